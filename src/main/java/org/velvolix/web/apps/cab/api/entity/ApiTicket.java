/*
 * A plain holder filled by setters. Counts and codes start at 0, text starts empty, and the id and
 * all dates start as null.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.Date;

/**
 * A coupon of a seller; the exchange fields are filled when it is listed as one the user exchanged.
 */
public class ApiTicket extends ApiBase {
    private static final long serialVersionUID = -3710871244426599503L;

    /**
     * Null until it is set, unlike the other Integer fields, which start at 0.
     */
    private Integer id = null;
    /**
     * Holds the seller's id. Starts at 0 rather than null.
     */
    private Integer sellerId = 0;
    private String ticketName = "";
    /**
     * A numeric code whose values are not defined in this class.
     */
    private Integer ticketType = 0;
    /**
     * Nothing here ties totalExchanged to totalCount or keeps it below totalCount.
     */
    private Integer totalCount = 0;
    private Integer totalExchanged = 0;
    /**
     * The score that one exchange of this coupon costs.
     */
    private Integer exchangeScore = 0;
    /**
     * Both ends of the validity window start as null, and nothing here checks that startTime comes
     * before endTime.
     */
    private Date startTime = null;
    private Date endTime = null;
    /**
     * On a plain listing the three exchange fields keep their defaults: 0, null and 0.
     */
    private Integer exchangeId = 0;
    private Date exchangeTime = null;
    /**
     * An Integer code rather than a boolean; its values are not defined in this class.
     */
    private Integer confirmed = 0;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSellerId() {
        return sellerId;
    }

    public void setSellerId(Integer sellerId) {
        this.sellerId = sellerId;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public Integer getTicketType() {
        return ticketType;
    }

    public void setTicketType(Integer ticketType) {
        this.ticketType = ticketType;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getTotalExchanged() {
        return totalExchanged;
    }

    public void setTotalExchanged(Integer totalExchanged) {
        this.totalExchanged = totalExchanged;
    }

    public Integer getExchangeScore() {
        return exchangeScore;
    }

    public void setExchangeScore(Integer exchangeScore) {
        this.exchangeScore = exchangeScore;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(Integer exchangeId) {
        this.exchangeId = exchangeId;
    }

    public Date getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(Date exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }
}
