/*
 * Holds the reply to a logon call: the status starts as ApiStatus.error() rather than null, and
 * the user stays null until set.
 */
package org.velvolix.web.apps.cab.api.entity;

public class ApiLogonResult extends ApiBase {
    private static final long serialVersionUID = -6892437202855342734L;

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
