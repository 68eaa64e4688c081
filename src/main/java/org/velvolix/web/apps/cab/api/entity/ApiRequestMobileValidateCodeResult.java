/*
 * Holds the status of a request for a mobile validation code, starting from ApiStatus.me() rather
 * than null.
 */
package org.velvolix.web.apps.cab.api.entity;

public class ApiRequestMobileValidateCodeResult extends ApiBase {
    private static final long serialVersionUID = -4368638839621927384L;

    private ApiStatus apiSendSmsResult = ApiStatus.me();

    public ApiStatus getApiSendSmsResult() {
        return apiSendSmsResult;
    }

    public void setApiSendSmsResult(ApiStatus apiSendSmsResult) {
        this.apiSendSmsResult = apiSendSmsResult;
    }
}
