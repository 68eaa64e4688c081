/*
 * Carries one seller's full details for the API's JSON payloads: identity, contact, catalog and
 * community placement, certificate data, photos, phone entries, counters and business hours. It
 * also holds the STATUS_NOT_FOUND status returned when a seller cannot be found. Fields marked
 * with JSONField are written and read under the short key in the annotation, and the rest under
 * fastjson's default naming from the getters. Every String field starts as an empty string and the
 * two lists start from Lang.factory.list(), while id, createTime and the two business-hour dates
 * start as null.
 */
package org.velvolix.web.apps.cab.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.sybero.webwind.lang.Lang;

public class ApiSeller extends ApiBase {
	private static final long		serialVersionUID				= -7299645575404563467L;

	/**
	 * A single shared instance with code -10, apart from ApiStatus.SUCCESS (0) and ERROR (-1).
	 * ApiStatus has public setters, so changing this object through set, setStatus, setMessage or
	 * addExtraInfo changes it for every later caller that returns it.
	 */
	public static final ApiStatus	STATUS_NOT_FOUND				= ApiStatus.me(-10, "商家信息没有找到.");

	/**
	 * Starts as null rather than 0, so a seller that has not been given an id can be told apart
	 * from one that has.
	 */
	private Integer					id								= null;
	@JSONField(name = "name")
	private String					sellerName						= "";
	@JSONField(name = "addr")
	private String					address							= "";
	@JSONField(name = "hot")
	private String					hotMessage						= "";
	@JSONField(name = "certify")
	private Integer					certificated					= 0;
	@JSONField(name = "star")
	private Integer					starLevel						= 0;
	@JSONField(name = "business")
	private String					coreBusiness					= "";
	@JSONField(name = "site")
	private String					website							= "";
	@JSONField(name = "called")
	private Integer					totalCalled						= 0;
	/**
	 * Serialized as "favorites", while ApiSellerListItem uses "favorited" for the same counter.
	 */
	@JSONField(name = "favorites")
	private Integer					totalFavorited					= 0;

	@JSONField(name = "tickets")
	private Integer					ticketBatchBalance				= 0;

	/**
	 * ApiSellerPhone.businessTimeString reads only the hour and minute of these two dates and
	 * formats them as HH:mm. If either one is null, it reports the whole day as "00:00 ~ 24:00".
	 */
	@JSONField(name = "open")
	private Date					openingTime						= null;
	@JSONField(name = "close")
	private Date					closingTime						= null;

	/**
	 * The getter returns this list itself and the setter stores the list it is given. Changes made
	 * through either reference therefore show up in the serialized seller.
	 */
	@JSONField(name = "phone")
	private List<ApiSellerPhone>	phoneList						= Lang.factory.list();
	private String					email							= "";
	private String					description						= "";
	private String					primaryPhoneName				= "";
	private String					primaryPhoneNumber				= "";
	private String					certificatePhoto1				= "";
	private String					certificatePhoto2				= "";
	private String					certificatePhoto3				= "";
	private String					certificatePhoto4				= "";

	/**
	 * Built from the string "0.1", so the value is exactly one tenth with scale 1;
	 * ApiSellerListItem defaults the same field to zero instead.
	 */
	private BigDecimal				callPrice						= new BigDecimal("0.1");
	private Integer					bigCatalogId					= 0;
	private String					bigCatalog						= "";
	private Integer					smallCatalogId					= 0;
	private String					smallCatalog					= "";
	private Integer					communityId						= 0;
	private String					communityName					= "";
	private List<ApiSellerPhoto>	photoList						= Lang.factory.list();
	private Date					createTime						= null;
	private Float					rating							= 0f;
	/**
	 * Defaults to 1 and is serialized as "is_open", the same key and default ApiSellerListItem
	 * uses.
	 */
	@JSONField(name = "is_open")
	private Integer					isOpen							= 1;
	private String					certificateCompanyLocation		= "";
	private String					certificateCompanyRegisterNo	= "";
	private String					certificatePersonName			= "";
	private String					certificatePersonCardNo			= "";

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrimaryPhoneName() {
		return primaryPhoneName;
	}

	public void setPrimaryPhoneName(String primaryPhoneName) {
		this.primaryPhoneName = primaryPhoneName;
	}

	public String getPrimaryPhoneNumber() {
		return primaryPhoneNumber;
	}

	public void setPrimaryPhoneNumber(String primaryPhoneNumber) {
		this.primaryPhoneNumber = primaryPhoneNumber;
	}

	public String getCertificatePhoto1() {
		return certificatePhoto1;
	}

	public void setCertificatePhoto1(String certificatePhoto1) {
		this.certificatePhoto1 = certificatePhoto1;
	}

	public String getCertificatePhoto2() {
		return certificatePhoto2;
	}

	public void setCertificatePhoto2(String certificatePhoto2) {
		this.certificatePhoto2 = certificatePhoto2;
	}

	public String getCertificatePhoto3() {
		return certificatePhoto3;
	}

	public void setCertificatePhoto3(String certificatePhoto3) {
		this.certificatePhoto3 = certificatePhoto3;
	}

	public String getCertificatePhoto4() {
		return certificatePhoto4;
	}

	public void setCertificatePhoto4(String certificatePhoto4) {
		this.certificatePhoto4 = certificatePhoto4;
	}

	public BigDecimal getCallPrice() {
		return callPrice;
	}

	public void setCallPrice(BigDecimal callPrice) {
		this.callPrice = callPrice;
	}

	public Integer getBigCatalogId() {
		return bigCatalogId;
	}

	public void setBigCatalogId(Integer bigCatalogId) {
		this.bigCatalogId = bigCatalogId;
	}

	public String getBigCatalog() {
		return bigCatalog;
	}

	public void setBigCatalog(String bigCatalog) {
		this.bigCatalog = bigCatalog;
	}

	public Integer getSmallCatalogId() {
		return smallCatalogId;
	}

	public void setSmallCatalogId(Integer smallCatalogId) {
		this.smallCatalogId = smallCatalogId;
	}

	public String getSmallCatalog() {
		return smallCatalog;
	}

	public void setSmallCatalog(String smallCatalog) {
		this.smallCatalog = smallCatalog;
	}

	public Integer getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Integer communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public List<ApiSellerPhoto> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<ApiSellerPhoto> photoList) {
		this.photoList = photoList;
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

	public List<ApiSellerPhone> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(List<ApiSellerPhone> phoneList) {
		this.phoneList = phoneList;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getCoreBusiness() {
		return coreBusiness;
	}

	public void setCoreBusiness(String coreBusiness) {
		this.coreBusiness = coreBusiness;
	}

	public Float getRating() {
		return rating;
	}

	public void setRating(Float rating) {
		this.rating = rating;
	}

	public Integer getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(Integer isOpen) {
		this.isOpen = isOpen;
	}

	public String getCertificateCompanyLocation() {
		return certificateCompanyLocation;
	}

	public void setCertificateCompanyLocation(String certificate_company_location) {
		this.certificateCompanyLocation = certificate_company_location;
	}

	public String getCertificateCompanyRegisterNo() {
		return certificateCompanyRegisterNo;
	}

	public void setCertificateCompanyRegisterNo(String certificate_company_register_no) {
		this.certificateCompanyRegisterNo = certificate_company_register_no;
	}

	public String getCertificatePersonName() {
		return certificatePersonName;
	}

	public void setCertificatePersonName(String certificate_person_name) {
		this.certificatePersonName = certificate_person_name;
	}

	public String getCertificatePersonCardNo() {
		return certificatePersonCardNo;
	}

	public void setCertificatePersonCardNo(String certificate_person_card_no) {
		this.certificatePersonCardNo = certificate_person_card_no;
	}
}
