/*
 * Maps one row of t_favorite_seller_list: a seller id with the user it belongs to and a create
 * time, under a generated id.
 */
package com.elrinia.xiaoqu.cache;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A favourite seller of a user, kept so that the favourites list can be read offline.
 */
@Entity(name = "t_favorite_seller_list")
public class FavoriteSellerListCache implements Serializable {

	/**
	 * Fixes the serialized form of this class.
	 */
	private static final long serialVersionUID = 7725019934412871L;

	/**
	 * Generated on insert, so it stays null until the row is saved.
	 */
	@Id
	@GeneratedValue
	@Column(name = "id")
	private Integer id = null;

	@Column(name = "seller_id")
	private Integer sellerId = null;

	/**
	 * Rows are told apart by user, so each user has their own favourites.
	 */
	@Column(name = "user_id")
	private Integer userId = null;

	/**
	 * Stays 0 until it is set.
	 */
	@Column(name = "create_time")
	private long createTime = 0;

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

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
