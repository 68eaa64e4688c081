/*
 * Maps one row of t_hot_seller_list: a seller id and its create time, under a generated id.
 */
package com.elrinia.xiaoqu.cache;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A seller of the hot list, kept for offline reading.
 */
@Entity(name = "t_hot_seller_list")
public class HotSellerListCache implements Serializable {

	/**
	 * Fixes the serialized form of this class.
	 */
	private static final long serialVersionUID = -5532810046573392L;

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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
