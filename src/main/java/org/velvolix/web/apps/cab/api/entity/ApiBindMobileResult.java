/*
 * Holds the reply to a bind-mobile call: a status that starts as ApiStatus.error() rather than
 * null, and a user that stays null until set.
 */
package org.velvolix.web.apps.cab.api.entity;

public class ApiBindMobileResult extends ApiBase {
    private static final long serialVersionUID = -6804654604987214233L;
    private ApiStatus apiStatus = ApiStatus.error();
    private ApiUser apiUser = null;

    public ApiStatus getApiStatus() {
        return apiStatus;
    }

    public void setApiStatus(ApiStatus apiStatus) {
        this.apiStatus = apiStatus;
    }

    public ApiUser getApiUser() {
        return apiUser;
    }

    public void setApiUser(ApiUser apiUser) {
        this.apiUser = apiUser;
    }
}
