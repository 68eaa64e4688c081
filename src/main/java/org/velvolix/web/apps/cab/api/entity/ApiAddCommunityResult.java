/*
 * Holds the reply to an add-community call: a numeric result with a message, two score figures,
 * and the province, city, district and community objects. The field initializers give the state
 * seen before anything is filled in.
 */
package org.velvolix.web.apps.cab.api.entity;

public class ApiAddCommunityResult extends ApiBase {
    private static final long serialVersionUID = 4000039225315060257L;

    /**
     * Starts at -1, so an instance whose result was never set can be told apart from one set to
     * any other value.
     */
    private int result = -1;

    private String message = "";

    private Integer willAddScore = 0;
    private Integer realAddScore = 0;


    /**
     * All four location objects stay null unless set, so readers must check each one before use.
     */
    private ApiProvince province = null;
    private ApiCity city = null;
    private ApiDistrict district = null;
    private ApiCommunity community = null;

    public Integer getWillAddScore() {
        return willAddScore;
    }

    public void setWillAddScore(Integer willAddScore) {
        this.willAddScore = willAddScore;
    }

    public Integer getRealAddScore() {
        return realAddScore;
    }

    public void setRealAddScore(Integer realAddScore) {
        this.realAddScore = realAddScore;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ApiProvince getProvince() {
        return province;
    }

    public void setProvince(ApiProvince province) {
        this.province = province;
    }

    public ApiCity getCity() {
        return city;
    }

    public void setCity(ApiCity city) {
        this.city = city;
    }

    public ApiDistrict getDistrict() {
        return district;
    }

    public void setDistrict(ApiDistrict district) {
        this.district = district;
    }

    public ApiCommunity getCommunity() {
        return community;
    }

    public void setCommunity(ApiCommunity community) {
        this.community = community;
    }
}
