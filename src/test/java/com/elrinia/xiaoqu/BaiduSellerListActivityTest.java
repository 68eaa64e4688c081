/*
 * Drives the nearby-search seller list under Robolectric. With a keyword, it lists nearby places
 * that have a phone, marked as map-sourced, with a distance under 800 m and the call dialog behind
 * their call icon. Without a keyword, the first footer tab's big catalog is searched, and another
 * tab switches the search.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import com.elrinia.xiaoqu.ui.CallSellerPhoneDialog;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

@RunWith(RobolectricTestRunner.class)
public class BaiduSellerListActivityTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@Test
	public void listsTheNearbyPlacesWithAPhoneNearestFirstAndTheirPhoneOpensTheCallDialog() {
		backend();
		BaiduSellerListActivity activity = start(BaiduSellerListActivity.class,
				new Intent(context(), BaiduSellerListActivity.class).putExtra("keyword", "维修"));
		ListView list = (ListView) activity.findViewById(R.id.listViewBaiduSellerList);
		waitForRows(list);
		assertEquals("定位搜索(维修)", text(activity, R.id.text_title));
		ApiSellerListItem first = (ApiSellerListItem) list.getAdapter().getItem(0);
		assertEquals("老李家电维修", first.getSellerName());
		assertEquals(ApiSellerListItem.SOURCE_FROM_BAIDU, first.getSource().intValue());
		assertEquals(2, first.getPhoneList().size());
		// The first row is the nearest place that has a phone; here it has two numbers and lies
		// between 0 and 800 m away.
		assertTrue(first.getDistance() > 0 && first.getDistance() < 800);
		// A row's text shows the distance in metres (米).
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("米"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.ImageViewCall).performClick();
		assertTrue(dialog() instanceof CallSellerPhoneDialog);
	}

	@Test
	public void aFooterTabSearchesItsBigCatalogNearby() {
		backend();
		BaiduSellerListActivity activity = start(BaiduSellerListActivity.class, new Intent(context(), BaiduSellerListActivity.class));
		ListView list = (ListView) activity.findViewById(R.id.listViewBaiduSellerList);
		// Without a keyword the first tab, 美食, is searched: the food places within 800 m, the
		// seed's four and any that other tests added.
		waitFor(() -> list.getAdapter().getCount() >= 4);
		assertEquals("定位搜索(美食)", text(activity, R.id.text_title));
		// The 购物 tab searches its big catalog, which gives exactly 2 nearby places.
		activity.findViewById(R.id.radio12).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2 && text(activity, R.id.text_title).equals("定位搜索(购物)"));
	}
}
