/*
 * Holds the distance and detail-page URL of a point of interest, defaulting to 0 and an empty
 * string.
 */
package org.velvolix.web.apps.cab.api.entity.baidu;

/**
 * POI detail information
 */
public class PoiDetailInfo {
    private long distance = 0;
    private String detail_url = "";

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }
}
