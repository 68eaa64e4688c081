/*
 * Holds the shorter seller summary used in list results. Beyond what ApiSeller has, it carries a
 * distance, a uid string and a source marker, but it has no catalog, certificate or photo data.
 * Fields with JSONField go out under their short names; most keys match ApiSeller, but
 * coreBusiness is written as "biz" and totalFavorited as "favorited". Strings start empty and
 * counters at 0, while id and the two hour dates start as null.
 */
package org.velvolix.web.apps.cab.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.sybero.webwind.lang.Lang;

public class ApiSellerListItem extends ApiBase {
	private static final long		serialVersionUID				= -886279540766877357L;

	/**
	 * Values for the source field. A new item is marked SOURCE_FROM_SERVER unless setSource
	 * changes it, and nothing here checks the value, so any Integer can be stored.
	 */
	public static final int			SOURCE_FROM_SERVER				= 0;
	public static final int			SOURCE_FROM_BAIDU				= 1;

	/**
	 * Unlike the other fields, id and sellerName are protected, so subclasses can reach them
	 * without the accessors.
	 */
	protected Integer				id								= null;
	@JSONField(name = "name")
	protected String				sellerName						= "";
	@JSONField(name = "addr")
	private String					address							= "";
	@JSONField(name = "hot")
	private String					hotMessage						= "";

	@JSONField(name = "biz")
	private String					coreBusiness					= "";
	@JSONField(name = "certify")
	private Integer					certificated					= 0;
	@JSONField(name = "star")
	private Integer					starLevel						= 0;
	@JSONField(name = "called")
	private Integer					totalCalled						= 0;
	@JSONField(name = "favorited")
	private Integer					totalFavorited					= 0;
	@JSONField(name = "tickets")
	private Integer					ticketBatchBalance				= 0;

	@JSONField(name = "open")
	private Date					openingTime						= null;
	@JSONField(name = "close")
	private Date					closingTime						= null;
	@JSONField(name = "is_open")
	private Integer					isOpen							= 1;

	/**
	 * Each element is an ApiSellerPhone, so each phone goes out as an object with "name" and "tel"
	 * keys; the getter hands back this same list.
	 */
	@JSONField(name = "phone")
	private List<ApiSellerPhone>	phoneList						= Lang.factory.list();
	/**
	 * Starts at zero, built from the double 0.0, which is exact; ApiSeller's call price defaults
	 * to 0.1 instead.
	 */
	private BigDecimal				callPrice						= new BigDecimal(0.0d);

	private String					uid								= "";

	/**
	 * A Long that starts at 0 and is written as "distance"; this class fixes no unit, and the
	 * value is whatever setDistance stores.
	 */
	private Long					distance						= 0L;

	private Integer					source							= SOURCE_FROM_SERVER;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHotMessage() {
		return hotMessage;
	}

	public void setHotMessage(String hotMessage) {
		this.hotMessage = hotMessage;
	}

	public Integer getCertificated() {
		return certificated;
	}

	public void setCertificated(Integer certificated) {
		this.certificated = certificated;
	}

	public Integer getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(Integer starLevel) {
		this.starLevel = starLevel;
	}

	public Integer getTotalCalled() {
		return totalCalled;
	}

	public void setTotalCalled(Integer totalCalled) {
		this.totalCalled = totalCalled;
	}

	public Integer getTotalFavorited() {
		return totalFavorited;
	}

	public void setTotalFavorited(Integer totalFavorited) {
		this.totalFavorited = totalFavorited;
	}

	public List<ApiSellerPhone> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(List<ApiSellerPhone> phoneList) {
		this.phoneList = phoneList;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Long getDistance() {
		return distance;
	}

	public void setDistance(Long distance) {
		this.distance = distance;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public Integer getTicketBatchBalance() {
		return ticketBatchBalance;
	}

	public void setTicketBatchBalance(Integer ticketBatchBalance) {
		this.ticketBatchBalance = ticketBatchBalance;
	}

	public Date getOpeningTime() {
		return openingTime;
	}

	public void setOpeningTime(Date openingTime) {
		this.openingTime = openingTime;
	}

	public Date getClosingTime() {
		return closingTime;
	}

	public void setClosingTime(Date closingTime) {
		this.closingTime = closingTime;
	}

	public String getCoreBusiness() {
		return coreBusiness;
	}

	public void setCoreBusiness(String coreBusiness) {
		this.coreBusiness = coreBusiness;
	}

	public BigDecimal getCallPrice() {
		return callPrice;
	}

	public void setCallPrice(BigDecimal callPrice) {
		this.callPrice = callPrice;
	}

	public Integer getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(Integer isOpen) {
		this.isOpen = isOpen;
	}
}
