/*
 * Carries one client application release record for fastjson output. Field annotations give the
 * members short JSON names: name, type, version, code, url, change_log, released and release_time.
 * Defaults make a new record read as version 1.0, code 1, type 0 and not released. Three getters
 * carry serialize=false, which tells fastjson to leave the client name, creation time and release
 * flag out when it writes JSON.
 */
package org.velvolix.web.apps.cab.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

/**
 * System Version information
 */
public class ApiVersion extends ApiBase {
    private static final long serialVersionUID = 3660903787154610209L;
    /**
     * id has no JSON name annotation, so it is written under its property name and stays null
     * until set.
     */
    private Integer id = null;

    // 客户端应用名称
    @JSONField(name = "name")
    private String clientName = "";

    // 客户端平台类型
    @JSONField(name = "type")
    private Integer clientType = 0;

    // 版本名称
    @JSONField(name = "version")
    private String versionName = "1.0";

    // 版本号
    @JSONField(name = "code")
    private Integer versionCode = 1;
    
    // 更新链接地址
    @JSONField(name = "url")
    private String downloadUrl = "";
    
    // 更新日志
    @JSONField(name = "change_log")
    private String changeLog = "";

    // 是否发布
    @JSONField(name = "released")
    private Integer released = 0;
    
    // 发布时间
    @JSONField(name = "release_time")
    private Date releaseTime = null;

    /**
     * createTime has no JSON name, and its getter is excluded from serialized output.
     */
    private Date createTime = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Only serialization is suppressed; the setter is unannotated.
     */
    @JSONField(serialize = false)
    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public Integer getClientType() {
        return clientType;
    }

    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String clientVersion) {
        this.versionName = clientVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @JSONField(serialize = false)
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * The integer release flag defaults to 0 and, like the client name, is omitted when writing
     * JSON.
     */
    @JSONField(serialize = false)
    public Integer getReleased() {
        return released;
    }

    public void setReleased(Integer released) {
        this.released = released;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    /**
     * Null until set; the field annotation writes it as release_time.
     */
    public Date getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(Date releaseTime) {
        this.releaseTime = releaseTime;
    }
}
