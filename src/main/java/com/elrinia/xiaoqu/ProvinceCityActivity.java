/*
 * Lists the provinces and the cities of the selected one, both from AppCache. Opening it restores
 * the stored province, or falls back to the first. Picking a city stores the province and the city
 * in the config, then asks in a dialog whether to find a community by search or by district.
 * Either choice opens that screen with the city id.
 */
package com.elrinia.xiaoqu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrinia.xiaoqu.adapter.CityAdapter;
import com.elrinia.xiaoqu.adapter.ProvinceAdapter;
import com.elrinia.xiaoqu.cache.AppCache;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.ui.ConfirmDialog;

import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;

/**
 * Picks a province, then one of its cities; the city is stored as the selected one and leads on
 * to finding a community in it, by search or by district.
 */
public class ProvinceCityActivity extends BaseActivity {

	private ProvinceAdapter mProvinceAdapter = null;
	private CityAdapter mCityAdapter = null;
	/**
	 * The province whose cities are listed. selectCity stores it, so it must be set before a city
	 * is picked. onCreate sets it whenever any province exists.
	 */
	private ApiProvince mProvince = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province_city);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mProvinceAdapter = new ProvinceAdapter(this, AppCache.getProvinceList(this));
		ListView provinces = (ListView) findViewById(R.id.listViewProvince);
		provinces.setAdapter(mProvinceAdapter);
		provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectProvince(mProvinceAdapter.getItem(position));
			}
		});

		// Starts with the list for a null province id, until a province is selected below.
		mCityAdapter = new CityAdapter(this, AppCache.getProvinceCityList(this, null));
		ListView cities = (ListView) findViewById(R.id.listViewCity);
		cities.setAdapter(mCityAdapter);
		cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(mCityAdapter.getItem(position));
			}
		});

		// Falls back to the first listed province when none is stored. With an empty list nothing
		// is selected.
		ApiProvince current = EditorConfig.getCurrentProvince(this);
		if (current == null && mProvinceAdapter.getCount() > 0) {
			current = mProvinceAdapter.getItem(0);
		}
		if (current != null) {
			selectProvince(current);
		}
	}

	private void selectProvince(ApiProvince province) {
		mProvince = province;
		// The adapter marks the province with this id, and the notify redraws the list.
		mProvinceAdapter.setSelectedProvinceId(province.getProvinceId());
		mProvinceAdapter.notifyDataSetChanged();
		mCityAdapter.refresh(AppCache.getProvinceCityList(this, province.getProvinceId()));
	}

	private void selectCity(final ApiCity city) {
		mCityAdapter.setSelectedCityId(city.getCityId());
		mCityAdapter.notifyDataSetChanged();
		// Stores both the province and the city twice: as JSON and as their ids.
		config().edit()
				.putString(EditorConfig.SELECTED_PROVINCE, ApiProvince.json(mProvince))
				.putInt(EditorConfig.SELECTED_PROVINCE_ID, mProvince.getProvinceId())
				.putString(EditorConfig.SELECTED_CITY, ApiCity.json(city))
				.putInt(EditorConfig.SELECTED_CITY_ID, city.getCityId())
				.commit();
		// The dialog offers two ways on: search opens SearchCommunityActivity, and by-district
		// opens DistrictCommunityActivity.
		ConfirmDialog.confirm(this, city.getCityName(), "请选择查找小区的方式", "搜索小区",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						findCommunity(SearchCommunityActivity.class, city);
					}
				}, "按区县选择", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						findCommunity(DistrictCommunityActivity.class, city);
					}
				});
	}

	private void findCommunity(Class<?> screen, ApiCity city) {
		Intent intent = new Intent(this, screen);
		// getCityId() is an Integer, unboxed here into an int extra.
		intent.putExtra("selected_city_id", city.getCityId().intValue());
		startActivity(intent);
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
