/*
 * Robolectric tests drive HomeActivity against the helper's backend, with community 4, 古荡新村,
 * chosen before each test. One test checks the catalog counts, the seller counts, the
 * small-catalog grid and the screen each tap opens. The other checks that a home built while
 * offline shows what an earlier online home loaded. Each tap is checked by taking the next started
 * intent from the activity's shadow, so every tap is followed by exactly one read.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.GridView;

import org.velvolix.web.apps.cab.api.entity.ApiTextItem;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Cleanup after every test goes through TestHelper.settle, which every test class here shares.
	 */
	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@Before
	public void setUp() {
		// The backend is prepared before the community is chosen, and community 4's name is what
		// the first assertion expects as the current community.
		backend();
		chooseCommunity(4, "古荡新村");
	}

	@Test
	public void showsTheCommunitysCatalogsAndCountsAndLeadsOn() {
		// setup() takes the activity through create, start and resume, so its loads have already
		// begun when the waits below start.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("古荡新村", text(home, R.id.TextViewCurrentCommunity));
		// 古荡新村 has one seller, 力美健身 (休闲 / 健身).
		waitForText(home, R.id.txt_big_catalog_3, "休闲(1)");
		// These checks come after the wait for catalog 3 because the "(n)" counts arrive later
		// than the layout. 美食(0) shows that an empty catalog still gets a count.
		assertEquals("美食(0)", text(home, R.id.txt_big_catalog_0));
		assertEquals("本小区1家商家 ›", text(home, R.id.text_community_sellers));
		// The city-wide count gets a wait of its own, and only its 全城 prefix is checked, not its
		// number.
		waitFor(() -> text(home, R.id.txt_all_sellers).startsWith("全城"));
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		// The grid holds two small catalogs. Position 0 is 健身, whose id 2031 is checked after the
		// tap below.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("健身", ((ApiTextItem) grid.getAdapter().getItem(0)).getText());
		assertShown(home.getWindow().getDecorView(), R.id.TextViewCurrentCommunity, R.id.text_community_sellers, R.id.txt_all_sellers,
				R.id.txt_favorite_seller_count, R.id.txt_ticket_count, R.id.txt_my_ticket_count, R.id.gridView, R.id.layout_goto_member_center);

		// layout_catalog_1 is the second big catalog, and its index 1 reaches the seller list as
		// which_tab.
		home.findViewById(R.id.layout_catalog_1).performClick();
		Intent big = shadowOf(home).getNextStartedActivity();
		assertEquals(CatalogSellerListActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(1, big.getIntExtra("which_tab", -1));
		// performItemClick with a null view and id 0 goes straight to the grid's item listener.
		// Position 0 sends catalog_id 2031, and position 1 opens CatalogActivity.
		grid.performItemClick(null, 0, 0);
		Intent small = shadowOf(home).getNextStartedActivity();
		assertEquals(2031, small.getIntExtra("catalog_id", 0));
		grid.performItemClick(null, 1, 0);
		assertEquals(CatalogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.EditTextFakeSearch).performClick();
		assertEquals(SearchSellerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.text_community_sellers).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.layout_goto_member_center).performClick();
		assertEquals(MemberCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.LayoutCurrentCommunity).performClick();
		assertEquals(ProvinceCityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineTheCachedHomeIsShown() {
		HomeActivity online = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitForText(online, R.id.txt_big_catalog_3, "休闲(1)");
		// The network is turned off only after the online home has shown its counts, so there is
		// loaded data for the offline home to show again. That home must then reach the same 休闲(1)
		// and both grid items.
		online(false);
		HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitForText(offline, R.id.txt_big_catalog_3, "休闲(1)");
		assertEquals(2, ((GridView) offline.findViewById(R.id.gridView)).getAdapter().getCount());
	}
}
