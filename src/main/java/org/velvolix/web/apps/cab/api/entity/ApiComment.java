/*
 * Unlike ApiCity, it carries no table mapping. Its fields start as an empty string, 0 or null, and
 * the accessors only read and write them.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.Date;

/**
 * A comment on a seller with the commenting user's nickname and level.
 */
public class ApiComment extends ApiBase {
    private static final long serialVersionUID = -1819058143637363616L;

    /**
     * Null until it is set, so a new comment carries no id.
     */
    private Integer id = null;
    private String nickName = "";
    /**
     * Starts at 0 when no level has been set.
     */
    private Integer starLevel = 0;
    private String content = "";
    /**
     * Null until it is set; no time is filled in here.
     */
    private Date createTime = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(Integer starLevel) {
        this.starLevel = starLevel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
