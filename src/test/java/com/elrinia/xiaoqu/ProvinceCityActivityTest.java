/*
 * Robolectric tests walk the location picker. ProvinceCityActivity lists provinces and cities, and
 * picking 杭州 stores city id 1101 in the app config. It then opens a dialog whose ok button leads
 * to a community search by name and whose cancel button leads to a district-then-community list.
 * Each path ends with the chosen places stored through EditorConfig, and next() returns the screen
 * that was started.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.helper.ConfigHelper;

import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;

@RunWith(RobolectricTestRunner.class)
public class ProvinceCityActivityTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	/** Picks 杭州 and answers the dialog with its ok (search) or cancel (districts) button. */
	private ProvinceCityActivity pickHangzhou(int button) {
		ProvinceCityActivity activity = Robolectric.buildActivity(ProvinceCityActivity.class).setup().get();
		// There are two provinces, and 杭州 is the first city listed.
		assertEquals(2, ((ListView) activity.findViewById(R.id.listViewProvince)).getAdapter().getCount());
		ListView cities = (ListView) activity.findViewById(R.id.listViewCity);
		assertEquals("杭州", ((ApiCity) cities.getAdapter().getItem(0)).getCityName());
		clickItem(cities, 0);
		dialog().findViewById(button).performClick();
		// City 1101 is stored whichever button answers the dialog, so both paths start from the
		// same city.
		assertEquals(1101, ConfigHelper.config(activity).getInt("selected_city_id", 0));
		return activity;
	}

	@Test
	public void searchingACommunityByNameAndPickingItStoresItsPlacesAndGoesHome() {
		backend();
		SearchCommunityActivity search = next(pickHangzhou(R.id.btn_ok), SearchCommunityActivity.class);
		((EditText) search.findViewById(R.id.editTextSearchCommunity)).setText("新村");
		search.findViewById(R.id.btn_search_community).performClick();
		ListView list = (ListView) search.findViewById(R.id.listViewSelectCommunity);
		waitForRows(list);
		// The row is found by name rather than by position. xueyuan stays -1 if no row is named
		// 学院新村.
		int xueyuan = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if ("学院新村".equals(((ApiCommunity) list.getAdapter().getItem(i)).getName()))
				xueyuan = i;
		// At least four communities contain 新村, so the search matches part of the name.
		assertTrue(list.getAdapter().getCount() >= 4);
		clickItem(list, xueyuan);
		// This path opens HomeActivity and stores the community with its district 西湖区 and province
		// 浙江.
		next(search, HomeActivity.class);
		assertEquals("学院新村", EditorConfig.getCurrentCommunity(search).getName());
		assertEquals("西湖区", EditorConfig.getCurrentDistrict(search).getDistrictName());
		assertEquals("浙江", EditorConfig.getCurrentProvince(search).getProvinceName());
	}

	@Test
	public void aSearchWithoutResultOffersToAddACommunity() {
		backend();
		SearchCommunityActivity search = next(pickHangzhou(R.id.btn_ok), SearchCommunityActivity.class);
		((EditText) search.findViewById(R.id.editTextSearchCommunity)).setText("没有这个小区");
		search.findViewById(R.id.btn_search_community).performClick();
		Dialog offer = dialog();
		// An empty result brings a dialog whose message offers to add the community after logging
		// in.
		assertTrue(((TextView) offer.findViewById(R.id.text_message)).getText().toString().contains("登录后添加"));
	}

	@Test
	public void pickingADistrictThenACommunityStoresItAndOpensTheSellerLists() {
		backend();
		// fillPlaces() adds to what backend() set up for this test. The district list then has two
		// rows, and row 1, 拱墅区, lists 和睦新村 first.
		fillPlaces();
		DistrictCommunityActivity districts = next(pickHangzhou(R.id.btn_cancel), DistrictCommunityActivity.class);
		ListView districtList = (ListView) districts.findViewById(R.id.listViewDistrict);
		waitForRows(districtList);
		assertEquals(2, districtList.getAdapter().getCount());
		clickItem(districtList, 1);
		ListView communities = (ListView) districts.findViewById(R.id.listViewCommunity);
		waitForRows(communities);
		assertEquals("和睦新村", ((ApiCommunity) communities.getAdapter().getItem(0)).getName());
		clickItem(communities, 0);
		// Unlike the search path, picking from the district list opens MainActivity.
		next(districts, MainActivity.class);
		assertEquals("和睦新村", EditorConfig.getCurrentCommunity(districts).getName());
		assertEquals("拱墅区", EditorConfig.getCurrentDistrict(districts).getDistrictName());
	}
}
