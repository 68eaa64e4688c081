/*
 * Models a place-search response parsed from JSON bytes with fastjson and converts its result
 * entries into app objects. parse accepts only bodies that start with '{' and returns null
 * otherwise. The two converters accept that null and return an empty list. toCommunityList maps
 * every entry to a community. toSellerList keeps only entries with a non-blank telephone and
 * builds an uncertified seller with address, name, distance, and one phone per comma-separated
 * number.
 */
package org.velvolix.web.apps.cab.api.entity.baidu;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhone;
import org.sybero.webwind.lang.Lang;

/**
 * POI查询结果
 */
public class PoiResult implements Serializable {
    private static final long serialVersionUID = -54363781342162998L;
    // 执行状态
    private Integer status = null;
    private String message = "";
    // 小区列表
    List<PoiBasicInfo> results = null;
    private String name = "";
    // 地址
    private String address = "";
    /**
     * The top-level name, address, coordinates and distance default to empty or zero and are not
     * read by either converter, which use only the results list.
     */
    private double lat = 0;
    private double lng = 0;
    private int distance = 0;

    public static final PoiResult parse(byte[] body) {
        // Only the first byte is checked, so a body with leading whitespace or a JSON array yields
        // null, while a malformed object still reaches the parser.
        if (body != null && body.length > 0 && body[0] == '{') {
            return JSON.parseObject(body, PoiResult.class);
        } else {
            return null;
        }
    }

    public static final List<ApiCommunity> toCommunityList(PoiResult poi) {
        // The list stays empty when poi or its results are null.
        List<ApiCommunity> list = Lang.factory.list();
        if (poi != null && poi.getResults() != null) {
            for (PoiBasicInfo info : poi.getResults()) {
                ApiCommunity community = new ApiCommunity();
                // Only the name is copied, and the id is fixed at 0 for every entry.
                community.setId(0);
                community.setName(info.getName());
                list.add(community);
            }
        }
        return list;
    }

    /**
     * 将POI数据转换为卖家对象
     * 根据百度地图返回结果实现，默认产生的卖家不具有业务数据及认证
     */
    public static final List<ApiSellerListItem> toSellerList(PoiResult poi) {
        List<ApiSellerListItem> list = Lang.factory.list();
        if (poi != null && poi.getResults() != null) {
            for (PoiBasicInfo p : poi.getResults()) {
                // A telephone made only of whitespace counts as missing because of the trim.
                if (p.getTelephone() != null && p.getTelephone().trim().length() > 0) { // 找到电话才作为卖家
                    ApiSellerListItem seller = new ApiSellerListItem();
                    seller.setId(null);
                    seller.setAddress(p.getAddress());
                    seller.setSellerName(p.getName());
                    seller.setCertificated(0); // 未认证
                    seller.setSource(ApiSellerListItem.SOURCE_FROM_BAIDU); // 百度POI
                    // Each entry that has a telephone must carry detail info, since its distance
                    // is read unconditionally.
                    seller.setDistance(p.getDetail_info().getDistance());
                    // Example: " 123,456 " trims to "123,456" and splits into two phones; parts
                    // are not trimmed individually, so "123, 456" keeps a leading space on the
                    // second.
                    String[] tel_array = p.getTelephone().trim().split(",");
                    if (tel_array != null && tel_array.length > 0) {
                        List<ApiSellerPhone> phones = Lang.factory.list();
                        for (String tel : tel_array) {
                            ApiSellerPhone ph = new ApiSellerPhone();
                            // Every phone gets the same fixed label, and duplicate numbers are
                            // kept.
                            ph.setPhoneName("电话");
                            ph.setPhoneNumber(tel);
                            phones.add(ph);
                        }
                        seller.setPhoneList(phones);
                    }
                    list.add(seller);
                }
            }
        }
        return list;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PoiBasicInfo> getResults() {
        return results;
    }

    public void setResults(List<PoiBasicInfo> results) {
        this.results = results;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
