/*
 * A plain holder with no table mapping. Numbers start at 0, text starts empty, and the id and the
 * date start as null.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.Date;

/**
 * One change of a user's score.
 */
public class ApiScoreLog extends ApiBase {
    private static final long serialVersionUID = -2634475588852995750L;

    private Integer id = null;
    /**
     * Display text for the action, kept apart from the numeric scoreType.
     */
    private String actionTypeName = "";
    private String remark = "";
    /**
     * A numeric code whose values are not defined in this class.
     */
    private Integer scoreType = 0;
    /**
     * Starts at 0. Nothing here limits its sign or size.
     */
    private Integer score = 0;
    /**
     * Null until it is set.
     */
    private Date createTime = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getActionTypeName() {
        return actionTypeName;
    }

    public void setActionTypeName(String actionTypeName) {
        this.actionTypeName = actionTypeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getScoreType() {
        return scoreType;
    }

    public void setScoreType(Integer scoreType) {
        this.scoreType = scoreType;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
