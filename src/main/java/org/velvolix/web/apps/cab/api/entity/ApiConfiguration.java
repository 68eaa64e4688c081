/*
 * Carries the configuration sent to the client: a result string, a cache refresh interval, and the
 * province, city and district lists. The lists start from Lang.factory.list() rather than null,
 * though the setters accept any value, null included.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.List;

import org.sybero.webwind.lang.Lang;

public class ApiConfiguration extends ApiBase {
    private static final long serialVersionUID = -4520521454734258925L;

    private String result = "";
    /**
     * 1000 * 60 * 60 = 3,600,000. setCacheRefresh replaces it as given, with no range check.
     */
    private Integer cacheRefresh = 1000 * 60 * 60; // 默认一个小时刷新一次缓存
    private List<ApiProvince> provinceList = Lang.factory.list();
    private List<ApiCity> cityList = Lang.factory.list();
    private List<ApiDistrict> districtList = Lang.factory.list();

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ApiProvince> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<ApiProvince> provinceList) {
        this.provinceList = provinceList;
    }

    public List<ApiCity> getCityList() {
        return cityList;
    }

    public void setCityList(List<ApiCity> cityList) {
        this.cityList = cityList;
    }

    public List<ApiDistrict> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<ApiDistrict> districtList) {
        this.districtList = districtList;
    }

    public Integer getCacheRefresh() {
        return cacheRefresh;
    }

    public void setCacheRefresh(Integer cacheDuration) {
        this.cacheRefresh = cacheDuration;
    }
}
