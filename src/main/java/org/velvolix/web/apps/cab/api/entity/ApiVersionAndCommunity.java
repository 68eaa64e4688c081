/*
 * Pairs a version record with a community record so both can travel as one ApiBase payload; each
 * part stays null until it is set.
 */
package org.velvolix.web.apps.cab.api.entity;

public class ApiVersionAndCommunity extends ApiBase {
    private static final long serialVersionUID = -6324667593887402130L;
    ApiVersion version = null;
    ApiCommunity community = null;

    public ApiVersion getVersion() {
        return version;
    }

    public void setVersion(ApiVersion version) {
        this.version = version;
    }

    public ApiCommunity getCommunity() {
        return community;
    }

    public void setCommunity(ApiCommunity community) {
        this.community = community;
    }
}
