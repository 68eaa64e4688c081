/*
 * Holds the name, address and telephone of one place returned by a map place search, plus its
 * nested detail block. The strings start empty and the detail starts as an empty object, so reads
 * return empty values rather than null.
 */
package org.velvolix.web.apps.cab.api.entity.baidu;

/**
 * One place of a map place search; the underscore name matches the JSON key.
 */
public class PoiBasicInfo {
    private String name = "";
    private String address = "";
    private String telephone = "";
    /**
     * Starts as a new PoiDetailInfo, so getDetail_info returns null only after
     * setDetail_info(null).
     */
    private PoiDetailInfo detail_info = new PoiDetailInfo();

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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public PoiDetailInfo getDetail_info() {
        return detail_info;
    }

    public void setDetail_info(PoiDetailInfo detail_info) {
        this.detail_info = detail_info;
    }
}
