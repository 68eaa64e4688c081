/*
 * Collects the parts of a ticket exchange response: an ApiStatus plus the seller id, ticket id,
 * user and ticket involved. The ids start at 0 and the status, user and ticket at null, so
 * apiStatus must be set before a caller reads it and calls methods on it.
 */
package org.velvolix.web.apps.cab.api.entity;

public class ApiTicketExchangeResult extends ApiBase {
	private static final long	serialVersionUID	= 7051241413133032080L;

	private ApiStatus			apiStatus			= null;
	private Integer				sellerId			= 0;
	private Integer				ticketId			= 0;
	private ApiUser				user				= null;
	private ApiTicket			ticket				= null;

	public ApiStatus getApiStatus() {
		return apiStatus;
	}

	public void setApiStatus(ApiStatus apiStatus) {
		this.apiStatus = apiStatus;
	}

	public Integer getSellerId() {
		return sellerId;
	}

	public void setSellerId(Integer sellerId) {
		this.sellerId = sellerId;
	}

	public Integer getTicketId() {
		return ticketId;
	}

	public void setTicketId(Integer ticketId) {
		this.ticketId = ticketId;
	}

	public ApiUser getUser() {
		return user;
	}

	public void setUser(ApiUser user) {
		this.user = user;
	}

	public ApiTicket getTicket() {
		return ticket;
	}

	public void setTicket(ApiTicket ticket) {
		this.ticket = ticket;
	}
}
