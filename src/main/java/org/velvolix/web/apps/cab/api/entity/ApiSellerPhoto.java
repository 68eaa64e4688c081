/*
 * Describes one photo in ApiSeller's photo list, with a path, title and text written under the
 * JSON keys "path", "title" and "text".
 */
package org.velvolix.web.apps.cab.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ApiSellerPhoto extends ApiBase {

	private static final long	serialVersionUID	= 8204461293792354633L;

	/**
	 * Null until assigned, while the three strings start empty.
	 */
	private Integer				id					= null;
	@JSONField(name = "path")
	private String				photoPath			= "";
	@JSONField(name = "title")
	private String				photoTitle			= "";
	@JSONField(name = "text")
	private String				photoText			= "";

	public void setPhotoPath(String photo) {
		this.photoPath = photo;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public String getPhotoText() {
		return photoText;
	}

	public void setPhotoText(String text) {
		this.photoText = text;
	}

	public String getPhotoTitle() {
		return photoTitle;
	}

	public void setPhotoTitle(String photo_title) {
		this.photoTitle = photo_title;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
