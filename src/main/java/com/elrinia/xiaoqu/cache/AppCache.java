/*
 * Loads the app's configuration from a raw resource once and answers province, city and district
 * lookups from it. getConfiguration parses the resource text on its first call and keeps the
 * result in a static field. Every lookup method goes through getConfiguration, so the first lookup
 * triggers the read. The init methods copy province and city lists into separate static caches.
 */
package com.elrinia.xiaoqu.cache;

import android.content.Context;

import com.elrinia.xiaoqu.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiConfiguration;
import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;
import org.sybero.webwind.lang.Lang;

public class AppCache {
	/**
	 * Null until the first getConfiguration call parses the resource.
	 */
	private static ApiConfiguration CONFIG = null;
	
	private static final List<ApiProvince> PROVINCE_LIST_CACHE = Lang.factory.list();
	private static final List<ApiCity> CITY_LIST_CACHE = Lang.factory.list();
	public static List<ApiCommunity> SelectedCityCommunityListCache = Lang.factory.list();
	
	
	/**
	 * Reads the whole resource in 20 KB chunks and decodes it with the platform default charset.
	 * If reading fails, it prints the stack trace and returns the initial empty content.
	 */
	private static final String read(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.configuration);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buf = new byte[20*1024];
        String content = "";
        try {
            int len = 0;
            while ((len = is.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, len);
            }
            content = new String(baos.toByteArray());
            baos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return content;
    }
	
	
	public static ApiConfiguration getConfiguration(Context contex) {
		if (CONFIG == null) {
			CONFIG = ApiConfiguration.parse(read(contex), ApiConfiguration.class);

			if(LogHelper.isLogEnabled()) {
				LogHelper.d("Application", String.format("province_list.size=%d,city_list.size=%d,district_list.size=%d",
						CONFIG.getProvinceList().size(),
						CONFIG.getCityList().size(),
						CONFIG.getDistrictList().size()));
			}
		}
		return CONFIG;
	}
	
	
	public static List<ApiProvince> getProvinceList(Context context) {
		return getConfiguration(context).getProvinceList();
	}
	
	
	/**
	 * Linear scan for the first province whose id matches. Returns null when the list is null,
	 * empty or has no match.
	 */
	public static ApiProvince findProvince(Context context, Integer id) {
		List<ApiProvince> ps = getProvinceList(context);
		if(ps == null || ps.size() <= 0) {
			return null;
		} else {
			for (ApiProvince p : ps) {
				if(p.getProvinceId() == id) {
					return p;
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * The id argument is compared with the province name, ignoring case. Returns the first hit or
	 * null.
	 */
	public static ApiProvince findProvince(Context context, String id) {
		List<ApiProvince> ps = getProvinceList(context);
		if(ps == null || ps.size() <= 0) {
			return null;
		} else {
			for (ApiProvince p : ps) {
				if(p.getProvinceName().equalsIgnoreCase(id)) {
					return p;
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * Builds a new list of the cities whose province id equals province_id, in configuration
	 * order. A null province_id yields an empty list.
	 */
	public static List<ApiCity> getProvinceCityList(Context context, Integer province_id) {
		List<ApiCity> list = Lang.factory.list();
		for (ApiCity c : getConfiguration(context).getCityList()) {
			if(province_id != null && c.getProvinceId().intValue() == province_id) {
				list.add(c);
			}
		}
		
		return list;
	}
	
	
	/**
	 * The name match ignores case and is limited to the given province's cities, so a same-named
	 * city in another province is not returned.
	 */
	public static ApiCity findProvinceCity(Context context, String city_name, Integer province_id) {
		List<ApiCity> citys = getProvinceCityList(context, province_id);
		for (ApiCity city : citys) {
			if(city.getCityName().equalsIgnoreCase(city_name)) {
				return city;
			}
		}
		
		return null;
	}

	
	/**
	 * Same filter as getProvinceCityList, applied to districts by city id.
	 */
	public static List<ApiDistrict> getCityDistrictList(Context context, Integer city_id) {
		List<ApiDistrict> list = Lang.factory.list();
		for (ApiDistrict c : getConfiguration(context).getDistrictList()) {
			if(city_id != null && c.getCityId().intValue() == city_id) {
				list.add(c);
			}
		}
		
		return list;
	}
	
	
	/**
	 * Replaces the cache contents only when the input has at least one element. Null or empty
	 * input keeps the previous entries.
	 */
	public static void initProvinceListCache(List<ApiProvince> provinces) {
		if(provinces != null && provinces.size()>0) {
			PROVINCE_LIST_CACHE.clear();
			for (ApiProvince p : provinces) {
				PROVINCE_LIST_CACHE.add(p);
			}
		}
	}
	
	
	/**
	 * Same replace-if-non-empty rule, applied to cities.
	 */
	public static void initCityListCache(List<ApiCity> provinces) {
		if(provinces != null && provinces.size()>0) {
			CITY_LIST_CACHE.clear();
			for (ApiCity p : provinces) {
				CITY_LIST_CACHE.add(p);
			}
		}
	}
}
