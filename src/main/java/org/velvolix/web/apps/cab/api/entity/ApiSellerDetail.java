/*
 * A plain holder that is filled by setters. Text fields start empty, numbers start at zero, and
 * favorited starts false.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.List;
import org.sybero.webwind.lang.Lang;

/**
 * The details of a seller that the seller screen shows beside its list item.
 */
public class ApiSellerDetail extends ApiBase {
    private static final long serialVersionUID = 833932502395642246L;

    /**
     * Boxed and starting at 0f, so an unrated seller reads 0 rather than null. A setter can still
     * store null.
     */
    private Float rating = 0f;
    private Integer ratingCount = 0;
    private Integer ticketCount = 0;
    private String city = "";
    private String district = "";
    private String address = "";
    /**
     * A primitive, so unlike the boxed fields it can never be null.
     */
    private boolean favorited = false;
    private String website = "";
    /**
     * The four certificate fields are independent strings. Each starts empty and none is checked
     * here.
     */
    private String certificateCompanyLocation = "";
    private String certificateCompanyRegisterNo = "";
    private String certificatePersonName = "";
    private String certificatePersonCardNo = "";
    /**
     * Starts as whatever Lang.factory.list() returns.
     */
    private List<ApiSellerPhoto> photos = Lang.factory.list();
    private String sellerDescription = "";

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public Integer getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(Integer ratingCount) {
        this.ratingCount = ratingCount;
    }

    public Integer getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(Integer ticketCount) {
        this.ticketCount = ticketCount;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCertificateCompanyLocation() {
        return certificateCompanyLocation;
    }

    public void setCertificateCompanyLocation(String certificateCompanyLocation) {
        this.certificateCompanyLocation = certificateCompanyLocation;
    }

    public String getCertificateCompanyRegisterNo() {
        return certificateCompanyRegisterNo;
    }

    public void setCertificateCompanyRegisterNo(String certificateCompanyRegisterNo) {
        this.certificateCompanyRegisterNo = certificateCompanyRegisterNo;
    }

    public String getCertificatePersonName() {
        return certificatePersonName;
    }

    public void setCertificatePersonName(String certificatePersonName) {
        this.certificatePersonName = certificatePersonName;
    }

    public String getCertificatePersonCardNo() {
        return certificatePersonCardNo;
    }

    public void setCertificatePersonCardNo(String certificatePersonCardNo) {
        this.certificatePersonCardNo = certificatePersonCardNo;
    }

    /**
     * Returns the held list itself, so changes made through it show in this object.
     */
    public List<ApiSellerPhoto> getPhotos() {
        return photos;
    }

    /**
     * Stores the given list as is, without copying it, so later changes to that list show here;
     * null is stored too.
     */
    public void setPhotos(List<ApiSellerPhoto> photos) {
        this.photos = photos;
    }

    public String getSellerDescription() {
        return sellerDescription;
    }

    public void setSellerDescription(String sellerDescription) {
        this.sellerDescription = sellerDescription;
    }
}
