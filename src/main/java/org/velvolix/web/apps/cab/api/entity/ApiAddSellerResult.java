/*
 * Carries the reply to an add-seller call: a status, the seller in two forms (ApiSeller and
 * ApiSellerListItem) and a favorited flag.
 */
package org.velvolix.web.apps.cab.api.entity;

public class ApiAddSellerResult extends ApiBase {
    private static final long serialVersionUID = 1923556877192289793L;

    /**
     * These fields have package access, so classes in this package can read and write them without
     * the accessors; the objects start null and favorited starts false.
     */
    ApiStatus apiStatus = null;
    ApiSeller apiSeller = null;
    ApiSellerListItem apiSellerListItem = null;
    boolean favorited = false;

    public ApiStatus getApiStatus() {
        return apiStatus;
    }

    public void setApiStatus(ApiStatus apiStatus) {
        this.apiStatus = apiStatus;
    }

    public ApiSeller getApiSeller() {
        return apiSeller;
    }

    public void setApiSeller(ApiSeller apiSeller) {
        this.apiSeller = apiSeller;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public ApiSellerListItem getApiSellerListItem() {
        return apiSellerListItem;
    }

    public void setApiSellerListItem(ApiSellerListItem apiSellerListItem) {
        this.apiSellerListItem = apiSellerListItem;
    }
}
