/*
 * Maps one community both to a JPA entity named "communities" and to JSON, where districtId
 * travels as "did" and spellCode as "py".
 */
package org.velvolix.web.apps.cab.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity(name="communities")
public class ApiCommunity extends ApiBase {
    private static final long serialVersionUID = -7299645575404563467L;

    /**
     * The primary key; it starts at 0 rather than null.
     */
    @Id
    @Column(name="id")
    private Integer id = 0;

    @Column(name="name")
    private String name = "";

    @Column(name="district_id")
    @JSONField(name="did")
    private Integer districtId = 0;

    @Column(name="spell_code")
    @JSONField(name="py")
    private String spellCode = "";

    private Integer sellers = 0;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDistrictId() {
        return districtId;
    }

    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }

    public String getSpellCode() {
        return spellCode;
    }

    public void setSpellCode(String spellCode) {
        this.spellCode = spellCode;
    }

    public Integer getSellers() {
        return sellers;
    }

    public void setSellers(Integer sellers) {
        this.sellers = sellers;
    }
}
