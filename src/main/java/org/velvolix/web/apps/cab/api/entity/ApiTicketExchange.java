/*
 * A plain holder filled by setters. It copies the coupon's name and score alongside the coupon's
 * id.
 */
package org.velvolix.web.apps.cab.api.entity;

import java.util.Date;

/**
 * One exchange of a coupon by a user.
 */
public class ApiTicketExchange extends ApiBase {
    private static final long serialVersionUID = -1721170731363833791L;

    /**
     * Null until it is set.
     */
    private Integer id = null;
    /**
     * Holds the id of an ApiTicket; starts at 0 rather than null.
     */
    private Integer ticketId = 0;
    /**
     * A copy of the coupon's name, so that a list can show it without loading the coupon.
     */
    private String ticketName = "";
    /**
     * The score charged for this exchange, kept with the record.
     */
    private Integer exchangeScore = 0;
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

    public Integer getTicketId() {
        return ticketId;
    }

    public void setTicketId(Integer ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public Integer getExchangeScore() {
        return exchangeScore;
    }

    public void setExchangeScore(Integer exchangeScore) {
        this.exchangeScore = exchangeScore;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
