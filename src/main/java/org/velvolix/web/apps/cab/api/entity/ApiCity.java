/*
 * Each field is bound by @Column to a column of the table named in @Entity. The getters and
 * setters only read and write those fields.
 */
package org.velvolix.web.apps.cab.api.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Mapped to the t_city table and to JSON at once.
 */
@Entity(name="t_city")
public class ApiCity extends ApiBase {
    private static final long serialVersionUID = 4160014023839853173L;

    /**
     * Primary key; null until it is assigned or loaded.
     */
    @Id
    @Column(name="city_id")
    private Integer cityId = null;

    @Column(name="city_name")
    private String cityName = "";

    /**
     * Holds a value of the key column of ApiProvince. It starts at 0 rather than null.
     */
    @Column(name="province_id")
    private Integer provinceId = 0;

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Integer getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }
}
