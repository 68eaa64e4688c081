/*
 * A holder that callers fill field by field after me. Nothing here reads the device itself; the
 * values are only as current as the moment they were set.
 */
package org.velvolix.web.apps.cab.api.entity;

/**
 * The state of the device that the JSON tasks read: cache folder, network, user, community and version.
 */
public class ApiMobileConfig extends ApiBase {
    private static final long serialVersionUID = -3912619877874452333L;

    /**
     * Empty until it is set; this class does not check the path.
     */
    private String cacheDir = "";
    /**
     * The three network flags are set separately, and nothing here keeps them consistent with each
     * other.
     */
    private boolean networkConnected = false;
    private boolean wifiConnected = false;
    private boolean mobileConnected = false;
    /**
     * Null when no user has been set, so readers must check for null.
     */
    private ApiUser currentUser = null;
    /**
     * Null when no community has been set.
     */
    private ApiCommunity currentCommunity = null;
    /**
     * 0 until it is set. VersionHelper.getVersionCode falls back to 1, not 0, when the package
     * cannot be read.
     */
    private Integer versionCode = 0;
    private String versionName = "";
    /**
     * Returns a new, empty instance on each call; nothing is cached or shared.
     */
    public static ApiMobileConfig me() {
        return new ApiMobileConfig();
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public boolean isNetworkConnected() {
        return networkConnected;
    }

    public void setNetworkConnected(boolean networkConnected) {
        this.networkConnected = networkConnected;
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public boolean isMobileConnected() {
        return mobileConnected;
    }

    public void setMobileConnected(boolean mobileConnected) {
        this.mobileConnected = mobileConnected;
    }

    public ApiUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(ApiUser currentUser) {
        this.currentUser = currentUser;
    }

    public ApiCommunity getCurrentCommunity() {
        return currentCommunity;
    }

    public void setCurrentCommunity(ApiCommunity currentCommunity) {
        this.currentCommunity = currentCommunity;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
