package org.velvolix.web.apps.cab.api.entity;

public class ApiRequestMobileValidateCodeResult extends ApiBase {
    private static final long serialVersionUID = -4368638839621927384L;

    /**
     * Package-private and without accessors, so only code in this package can read it.
     */
    ApiStatus apiSendSmsResult = ApiStatus.me();
}
