/*
 * Holds the reply to a register call, with a status that starts as ApiStatus.error() and a user
 * that stays null until set.
 */
package org.velvolix.web.apps.cab.api.entity;

public class ApiRegisterResult extends ApiBase {
    private static final long serialVersionUID = -2855352487553405443L;
    private ApiStatus status = ApiStatus.error();
    private ApiUser apiUser = null;

    public ApiStatus getStatus() {
        return status;
    }

    public void setStatus(ApiStatus status) {
        this.status = status;
    }

    public ApiUser getApiUser() {
        return apiUser;
    }

    public void setApiUser(ApiUser apiUser) {
        this.apiUser = apiUser;
    }
}
