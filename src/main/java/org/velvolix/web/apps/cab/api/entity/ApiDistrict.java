/*
 * Each field is bound by @Column to a column of t_district. The accessors only read and write
 * those fields.
 */
package org.velvolix.web.apps.cab.api.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Mapped to the t_district table and to JSON at once.
 */
@Entity(name="t_district")
public class ApiDistrict extends ApiBase {
    private static final long serialVersionUID = -4164085783316910859L;

    /**
     * Primary key; null until it is assigned or loaded.
     */
    @Id
    @Column(name="district_id")
    private Integer districtId = null;

    @Column(name="district_name")
    private String districtName = "";

    /**
     * Holds a value of the key column of ApiCity. It starts at 0 rather than null.
     */
    @Column(name="city_id")
    private Integer cityId = 0;

    public Integer getDistrictId() {
        return districtId;
    }

    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }
}
