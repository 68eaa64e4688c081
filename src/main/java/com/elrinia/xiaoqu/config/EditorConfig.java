/*
 * Saves and reads the currently selected province, city, district and community as JSON strings in
 * the preferences that ConfigHelper supplies. Each setter serializes its object and commits it
 * under a fixed key, and does nothing when given null. Each getter reads its key back and parses
 * it, returning null when the stored text is two characters or shorter.
 */
package com.elrinia.xiaoqu.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrinia.xiaoqu.helper.ConfigHelper;

import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;

/**
 * 当前选择的省、市、区及小区的保存与读取
 */
public class EditorConfig {
	/**
	 * The getters and setters here read and write only PROVINCE, CITY, DISTRICT and COMMUNITY.
	 */
	public static final String PROVINCE = "province";
	public static final String PROVINCE_ID = "province_id";
	public static final String SELECTED_PROVINCE = "selected_province";
	public static final String SELECTED_PROVINCE_ID = "selected_province_id";
	
	public static final String CITY = "city";
	public static final String CITY_ID = "city_id";
	public static final String SELECTED_CITY = "selected_city";
	public static final String SELECTED_CITY_ID = "selected_city_id";
	
	public static final String DISTRICT = "district";
	public static final String DISTRICT_ID = "district_id";
	public static final String SELECTED_DISTRICT = "selected_district";
	public static final String SELECTED_DISTRICT_ID = "selected_district_id";
	
	public static final String COMMUNITY = "community";
	public static final String COMMUNITY_ID = "community_id";
	public static final String SELECTED_COMMUNITY = "selected_community";
	public static final String SELECTED_COMMUNITY_ID = "selected_community_id";
	

	public static final ApiProvince getCurrentProvince(Context context) {
		ApiProvince current = null;
		String p = ConfigHelper.config(context).getString(PROVINCE, "");
		// Text of two characters or fewer, such as the empty default or "{}", is treated as no
		// selection and is not parsed.
		if(p.length() > 2) {
			current = ApiProvince.parse(p, ApiProvince.class);
		}
		return current;
	}
	
	
	/**
	 * Null is ignored, so this method cannot clear an earlier selection.
	 */
	public static final void setCurrentProvince(Context context,
			ApiProvince province) {
		if (province != null) {
			SharedPreferences.Editor editor = ConfigHelper.edit(context);
			editor.putString(PROVINCE, ApiProvince.json(province));
			// commit writes synchronously, so the caller waits until the value is saved.
			editor.commit();
		}
	}
	


	/**
	 * Same length rule and null result as getCurrentProvince, applied to the CITY key.
	 */
	public static final ApiCity getCurrentCity(Context context) {
		ApiCity current = null;
		String p = ConfigHelper.config(context).getString(CITY, "");
		if(p.length() > 2) {
			current = ApiCity.parse(p, ApiCity.class);
		}
		return current;
	}
	
	
	public static void setCurrentCity(Context context,
			ApiCity city) {
		if (city != null) {
			SharedPreferences.Editor editor = ConfigHelper.edit(context);
			editor.putString(CITY, ApiCity.json(city));
			editor.commit();
		}
	}
	

	
	/**
	 * Same two-character threshold as the other getters, applied to the DISTRICT key.
	 */
	public static final ApiDistrict getCurrentDistrict(Context context) {
		ApiDistrict current = null;
		String p = ConfigHelper.config(context).getString(DISTRICT, "");
		if(p.length() > 2) {
			current = ApiDistrict.parse(p, ApiDistrict.class);
		}
		return current;
	}
	
	
	public static final void setCurrentDistrict(Context context,
			ApiDistrict district) {
		if (district != null) {
			SharedPreferences.Editor editor = ConfigHelper.edit(context);
			editor.putString(DISTRICT, ApiCity.json(district));
			editor.commit();
		}
	}
	
	
	/**
	 * Returns null when no usable community JSON is stored; otherwise returns a freshly parsed
	 * object on each call.
	 */
	public static final ApiCommunity getCurrentCommunity(Context context) {
		ApiCommunity current = null;
		String p = ConfigHelper.config(context).getString(COMMUNITY, "");
		if(p.length() > 2) {
			current = ApiCommunity.parse(p, ApiCommunity.class);
		}
		return current;
	}
	
	
	/**
	 * Stores under the COMMUNITY key and, like the other setters, skips null.
	 */
	public static final void setCurrentCommunity(Context context,
			ApiCommunity community) {
		if (community != null) {
			SharedPreferences.Editor editor = ConfigHelper.edit(context);
			editor.putString(COMMUNITY, ApiCity.json(community));
			editor.commit();
		}
	}
	
}
