/*
 * Bundles an ApiSeller, an ApiTicket and a description string into one response object. Both
 * references start as null and the description as an empty string, so code that reads the seller
 * or ticket must handle null until they are set.
 */
package org.velvolix.web.apps.cab.api.entity;

public class ApiTicketDetail extends ApiBase {
	private static final long	serialVersionUID	= -5577356460362217601L;

	private ApiSeller			apiSeller			= null;
	private ApiTicket			apiTicket			= null;
	private String				description			= "";

	public ApiSeller getApiSeller() {
		return apiSeller;
	}

	public void setApiSeller(ApiSeller apiSeller) {
		this.apiSeller = apiSeller;
	}

	public ApiTicket getApiTicket() {
		return apiTicket;
	}

	public void setApiTicket(ApiTicket apiTicket) {
		this.apiTicket = apiTicket;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
