/*
 * Holds the figures reported after a call to a seller: the seller id and its call count, and the
 * user id with that user's total score and score balance, all Integer fields starting at 0.
 */
package org.velvolix.web.apps.cab.api.entity;

public class ApiSellerCalledResult extends ApiBase {
	private static final long	serialVersionUID	= -7018451726783155848L;

	/**
	 * These fields are package-private and carry no JSONField names, so fastjson names them from
	 * the getters, and other classes in this package can also set them directly.
	 */
	Integer						sellerId			= 0;
	Integer						totalCalled			= 0;
	Integer						userId				= 0;
	Integer						userTotalScore		= 0;
	Integer						userScoreBalance	= 0;

	public Integer getSellerId() {
		return sellerId;
	}

	public void setSellerId(Integer seller_id) {
		this.sellerId = seller_id;
	}

	public Integer getTotalCalled() {
		return totalCalled;
	}

	public void setTotalCalled(Integer total_called) {
		this.totalCalled = total_called;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer user_id) {
		this.userId = user_id;
	}

	public Integer getUserTotalScore() {
		return userTotalScore;
	}

	public void setUserTotalScore(Integer user_total_score) {
		this.userTotalScore = user_total_score;
	}

	public Integer getUserScoreBalance() {
		return userScoreBalance;
	}

	public void setUserScoreBalance(Integer user_score_balance) {
		this.userScoreBalance = user_score_balance;
	}
}
