/*
 * Holds the reply to a comment call. It carries a status that starts as ApiStatus.error(), the
 * user id and star level, the score balance and total, a checked value, a comment type, and a
 * will-add and real-add score pair. Every numeric field starts at 0, and each accessor reads or
 * writes one field directly, with no checks.
 */
package org.velvolix.web.apps.cab.api.entity;

public class ApiCommentResult extends ApiBase {
    private static final long serialVersionUID = 2565932262226320015L;

    /**
     * Stored as an Integer rather than a boolean; it is 0 until set.
     */
    private Integer checked = 0;
    private ApiStatus status = ApiStatus.error();
    private Integer scoreBalance = 0;
    private Integer scoreTotal = 0;
    private Integer userId = 0;
    private Integer starLevel = 0;

    /**
     * The two scores are separate fields: setting one does not change the other, and neither
     * changes scoreBalance or scoreTotal.
     */
    private Integer willAddScore = 0;
    private Integer realAddScore = 0;

    private Integer commentType = 0;

    public ApiStatus getStatus() {
        return status;
    }

    public void setStatus(ApiStatus status) {
        this.status = status;
    }

    public Integer getScoreBalance() {
        return scoreBalance;
    }

    public void setScoreBalance(Integer scoreBonus) {
        this.scoreBalance = scoreBonus;
    }

    public Integer getScoreTotal() {
        return scoreTotal;
    }

    public void setScoreTotal(Integer scoreChance) {
        this.scoreTotal = scoreChance;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(Integer starLevel) {
        this.starLevel = starLevel;
    }

    public Integer getChecked() {
        return checked;
    }

    public void setChecked(Integer checked) {
        this.checked = checked;
    }

    public Integer getRealAddScore() {
        return realAddScore;
    }

    public void setRealAddScore(Integer addScore) {
        this.realAddScore = addScore;
    }

    public Integer getWillAddScore() {
        return willAddScore;
    }

    public void setWillAddScore(Integer willAddScore) {
        this.willAddScore = willAddScore;
    }

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }
}
