/*
 * Persistence entity for table t_seller, keyed by seller id, that caches one seller's item text
 * and detail text with a creation timestamp. Both text columns default to "{}" and createTime
 * defaults to the time the object is built. The accessors only get and set these fields, with no
 * parsing or checks, so callers must supply the stored text in the expected form.
 */
package com.elrinia.xiaoqu.cache;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import org.sybero.webwind.lang.Lang;

/**
 * 商家缓存
 */
@Entity(name = "t_seller")
public class SellerCache implements Serializable {

	private static final long serialVersionUID = -2611726401396736826L;

	/**
	 * 商家编号
	 */
	@Column(name = "seller_id")
	@Id
	private Integer sellerId = null;
	
	/**
	 * 商家条目
	 */
	@Column(name = "seller_item")
	private String sellerItem = "{}";

	/**
	 * 商家详细信息
	 */
	@Column(name = "seller_detail")
	private String sellerDetail = "{}";

	/**
	 * 创建时间
	 */
	@Column(name = "create_time")
	private Date createTime = Lang.date.now();

	
	public Integer getSellerId() {
		return sellerId;
	}

	
	public void setSellerId(Integer sellerId) {
		this.sellerId = sellerId;
	}

	
	public String getSellerItem() {
		return sellerItem;
	}

	
	public void setSellerItem(String sellerItem) {
		this.sellerItem = sellerItem;
	}

	
	public String getSellerDetail() {
		return sellerDetail;
	}

	
	public void setSellerDetail(String sellerDetail) {
		this.sellerDetail = sellerDetail;
	}

	
	public Date getCreateTime() {
		return createTime;
	}

	
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
