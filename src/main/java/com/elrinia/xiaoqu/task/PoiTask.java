/*
 * Matches a Baidu location fix to the app's cached province, city and district. It saves each
 * match as JSON in the config preferences, then sends a community POI search for that location and
 * returns the raw response. Matching runs in order: province by name, then a city within that
 * province, then a district within that city. If a step finds nothing, the later keys are not
 * written, but the editor is still committed and the search is still sent. Without a location the
 * task returns null and does nothing.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.elrinia.xiaoqu.api.ApiClient;
import com.elrinia.xiaoqu.cache.AppCache;
import com.elrinia.xiaoqu.helper.BaiduPoiHelper;
import com.elrinia.xiaoqu.helper.ConfigHelper;

import java.util.List;
import java.util.Map;

import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class PoiTask extends BaseTask<Void, Void, Response>  {
    /**
     * Set only by the four-argument constructor; with the three-argument one it stays null and
     * doInBackground returns at once.
     */
    private BDLocation mLocation = null;
    
	public PoiTask(Context context, Handler handler, int msg) {
		super(context, handler, msg);
	}
	
	public PoiTask(Context context, Handler handler, int msg, BDLocation location) {
		this(context, handler, msg);
		mLocation = location;
	}


	@Override
	protected Response doInBackground(Void... requests) {
		Response response = null;
		if (null == mLocation) {
			return response;
		}
		
		SharedPreferences.Editor editor = ConfigHelper.config(getContext()).edit();
		
		// 当前省份和城市
		ApiProvince currentProvince = null;
		ApiCity currentCity = null;
		
		// 百度区县定位结果
		String baiduProvinceName = mLocation.getProvince();
		// replaceAll removes every "省" in the name, not just a trailing one, before the cache
		// lookup.
		baiduProvinceName = baiduProvinceName.replaceAll("省", "");
		String baiduCityName = mLocation.getCity();
		baiduCityName = baiduCityName.replaceAll("市", "");
		String baiduDistrictName = mLocation.getDistrict();
		// 首先定位省份
		currentProvince = AppCache.findProvince(getContext(), baiduProvinceName);
		
		if (null != currentProvince) {
			// 缓存当前位置所在省份信息
			editor.putString("province", ApiProvince.json(currentProvince));
			
			// 接着定位城市
			List<ApiCity> cityList = AppCache.getProvinceCityList(getContext(), currentProvince.getProvinceId());
			if (null != cityList) {
				for (ApiCity city : cityList) {
					// Case-insensitive match on the whole name; the first matching city wins.
					if (city.getCityName().equalsIgnoreCase(baiduCityName)) {
						currentCity = city;
						// 缓存当前位置所在城市信息
						editor.putString("city", ApiCity.json(city));
						break;
					}
				}
			}
			
			// 最后重定位地区
			if (null != currentCity) {
				Map<String, Object> params = Lang.factory.map();
				params.put("city_id", currentCity.getCityId());
				params.put("district_name", baiduDistrictName);

				List<ApiDistrict> districtList = AppCache.getCityDistrictList(getContext(), currentCity.getCityId());
				if (null != districtList) {
					for (ApiDistrict district : districtList) {
						// Same matching rule for districts, limited to the matched city's
						// districts.
						if (district.getDistrictName().equalsIgnoreCase(baiduDistrictName)) {
							// 缓存当前位置所在地区信息
							editor.putString("district", ApiDistrict.json(district));
							break;
						}
					}
				}
			}
		}
		
		// 同步修改到首选项
		editor.commit();
		
		// 定位到小区建筑物
		Request req = BaiduPoiHelper.buildCommunityPoiSearchRequest(mLocation);
		LogHelper.d(TAG, String.format("百度定位到的经纬度:经度(Longitude)=%s,纬度(Latitude)=%s",
				mLocation.getLongitude(), mLocation.getLatitude()));
		// The search is sent whether or not any province, city or district was matched.
		response = ApiClient.request(req);
		
		return response;
	}

}
