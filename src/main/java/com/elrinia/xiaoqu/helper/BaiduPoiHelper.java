/*
 * Builds Request objects for the Baidu Place API v2 without sending them: three keyword searches
 * and a detail lookup by uid. The three searches share one parameter set and differ only in the
 * query text. The host comes from the xiaoqu.map.url system property when it is set, and from the
 * public Baidu endpoint otherwise. Every request carries AK as the ak parameter and asks for JSON
 * output.
 */
package com.elrinia.xiaoqu.helper;

import com.baidu.location.BDLocation;

import org.sybero.webwind.lang.Request;

public class BaiduPoiHelper {
	
	private static final String AK = "YOUR_BAIDU_AK";
	
	public static Request search_poi(String key, String city, boolean sug, BDLocation mCurrentLocation){
		String url = System.getProperty("xiaoqu.map.url", "http://api.map.baidu.com") + "/place/v2/search";
		
		Request mRequest = Request.me(url);
		mRequest.addParameter("query", key);
		mRequest.addParameter("scope", "2");
		mRequest.addParameter("page_size", "20");
		mRequest.addParameter("ak", AK);
		mRequest.addParameter("output", "json");
		
		// The search is centred only when a location is known, with latitude first in "lat,lng":
		// 31.2 and 121.5 give "31.2,121.5". An 800 radius and a distance-sorted filter go with it;
		// without a location all three parameters are left out.
		if(mCurrentLocation != null){
			mRequest.addParameter("location", String.format("%s,%s", mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
			mRequest.addParameter("radius", "800");
			mRequest.addParameter("filter", "industry_type:life|sort_name:distance|sort_rule:1");
		}
		
		// The millisecond timestamp is added last to every search request; the detail request has
		// none.
		mRequest.addParameter("timestamp", String.valueOf(System.currentTimeMillis()));
		return mRequest;
	}
	
	public static Request buildCommunityPoiSearchRequest(BDLocation mCurrentLocation){
		String url = System.getProperty("xiaoqu.map.url", "http://api.map.baidu.com") + "/place/v2/search";
		
		Request mRequest = Request.me(url);
		// Identical to search_poi, with the query fixed to this keyword.
		mRequest.addParameter("query", "小区");
		mRequest.addParameter("scope", "2");
		mRequest.addParameter("page_size", "20");
		mRequest.addParameter("ak", AK);
		mRequest.addParameter("output", "json");
		
		if(mCurrentLocation != null){
			mRequest.addParameter("location", String.format("%s,%s", mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
			mRequest.addParameter("radius", "800");
			mRequest.addParameter("filter", "industry_type:life|sort_name:distance|sort_rule:1");
		}
		
		mRequest.addParameter("timestamp", String.valueOf(System.currentTimeMillis()));
		return mRequest;
	}
	
	public static Request buildSellerPoiSearchRequest(String name_keyword, BDLocation mCurrentLocation){
		String url = System.getProperty("xiaoqu.map.url", "http://api.map.baidu.com") + "/place/v2/search";
		
		Request mRequest = Request.me(url);
		// Identical to search_poi; the three search builders differ only in what they put in
		// query.
		mRequest.addParameter("query", name_keyword);
		mRequest.addParameter("scope", "2");
		mRequest.addParameter("page_size", "20");
		mRequest.addParameter("ak", AK);
		mRequest.addParameter("output", "json");
		
		if(mCurrentLocation != null){
			mRequest.addParameter("location", String.format("%s,%s", mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
			mRequest.addParameter("radius", "800");
			mRequest.addParameter("filter", "industry_type:life|sort_name:distance|sort_rule:1");
		}
		
		mRequest.addParameter("timestamp", String.valueOf(System.currentTimeMillis()));
		return mRequest;
	}
	
	public static Request buildSellerPoiDetailRequest(String uid){
		String url = System.getProperty("xiaoqu.map.url", "http://api.map.baidu.com") + "/place/v2/detail";
		
		Request mRequest = Request.me(url);
		// Looks up one place by its uid, with no paging, location or timestamp parameters.
		mRequest.addParameter("uid", uid);
		mRequest.addParameter("scope", "2");
		mRequest.addParameter("ak", AK);
		mRequest.addParameter("output", "json");
		
		return mRequest;
	}
}
