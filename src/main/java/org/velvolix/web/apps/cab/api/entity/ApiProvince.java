/*
 * Each field is bound by @Column to a column of t_province. The accessors only read and write
 * those fields.
 */
package org.velvolix.web.apps.cab.api.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Mapped to the t_province table and to JSON at once.
 */
@Entity(name="t_province")
public class ApiProvince extends ApiBase {
    private static final long serialVersionUID = -4544561369443768324L;

    /**
     * Primary key; null until it is assigned or loaded, and ApiCity rows hold it in their
     * province_id column.
     */
    @Id
    @Column(name="province_id")
    private Integer provinceId = null;

    @Column(name="province_name")
    private String provinceName = "";

    public Integer getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Integer provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
