/*
 * A plain holder: text fields start empty, while the id and the date start as null.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.Date;

/**
 * A searched keyword kept in the search history.
 */
public class ApiKeyWord extends ApiBase {
    private static final long serialVersionUID = 2885135244037337126L;

    /**
     * Null until it is set, so a new entry carries no id.
     */
    private Integer id = null;
    private String keyword = "";
    private Date createTime = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
