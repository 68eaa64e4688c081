/*
 * Drives the catalog browser and a catalog's seller list under Robolectric with a stored
 * community. Picking a big catalog loads its small catalogs with seller counts, and picking a
 * small one opens its sellers or, when it came from nearby search, a nearby search. The seller
 * list pages by twenty, appends a page on a pull, retries a page after a failed offline pull and
 * answers from cache when offline. A short or empty page changes the screen: an empty first page
 * opens a nearby search and the add-seller area shows.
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
import android.view.View;
import android.widget.ListView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.widget.PullToRefreshView;

import org.velvolix.web.apps.cab.api.entity.ApiAddSellerResult;
import org.velvolix.web.apps.cab.api.entity.ApiCatalog;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

/** The catalog browser and a catalog's sellers. */
@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@Before
	public void setUp() {
		backend();
		// The default community is 文三新村, which a later test depends on having no 开锁 sellers.
		chooseCommunity();
	}

	/**
	 * Passes the catalog three ways: id, name and an ApiCatalog carrying its parent, which the
	 * list reads to know the big catalog.
	 */
	private CatalogSellerListActivity sellersOf(int id, String name, int parentId) {
		ApiCatalog catalog = new ApiCatalog(id, name);
		catalog.setParentId(parentId);
		return start(CatalogSellerListActivity.class, new Intent(context(), CatalogSellerListActivity.class)
				.putExtra("catalog_id", id).putExtra("catalog_name", name).putExtra("catalog", catalog));
	}

	@Test
	public void aBigCatalogListsItsSmallOnesWithCountsAndASmallOneOpensItsSellers() {
		CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
		ListView big = (ListView) activity.findViewById(R.id.listViewBigCatalog);
		ListView small = (ListView) activity.findViewById(R.id.listViewSmallCatalog);
		waitForRows(small);
		// The second big catalog lists three small ones starting with id 2001; row 0 shows a count
		// of 1 and row 1 offers a nearby search.
		clickItem(big, 1);
		waitFor(() -> small.getAdapter().getCount() == 3 && ((ApiCatalog) small.getAdapter().getItem(0)).getId() == 2001);
		assertTrue(texts(small.getAdapter().getView(0, null, small)).contains("1"));
		assertTrue(texts(small.getAdapter().getView(1, null, small)).contains("定位搜索"));
		clickItem(small, 0);
		Intent intent = next(activity, CatalogSellerListActivity.class).getIntent();
		assertEquals(2001, intent.getIntExtra("catalog_id", 0));
	}

	@Test
	public void fromTheNearbySearchASmallCatalogSearchesNearby() {
		// from_baidu is passed as the string "true", and a small catalog picked in this mode opens
		// a nearby search for its name.
		CatalogActivity activity = start(CatalogActivity.class, new Intent(context(), CatalogActivity.class).putExtra("from_baidu", "true"));
		ListView small = (ListView) activity.findViewById(R.id.listViewSmallCatalog);
		waitForRows(small);
		clickItem(small, 0);
		assertEquals("中餐", next(activity, BaiduSellerListActivity.class).getIntent().getStringExtra("keyword"));
	}

	@Test
	public void aShortPageEndsTheListAndMoreListsTheWholeCity() {
		CatalogSellerListActivity activity = sellersOf(2013, "开锁", 1001);
		ListView list = (ListView) activity.findViewById(R.id.listViewSellerList);
		// 文三新村 has no 开锁: an empty first page goes on to the nearby search.
		assertEquals("开锁", next(activity, BaiduSellerListActivity.class).getIntent().getStringExtra("keyword"));
		// The more button shows the whole city's count, 1, and loading it fills the list with that
		// one seller.
		waitForText(activity, R.id.btn_more, "更多(1)");
		activity.findViewById(R.id.btn_more).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The add-seller area is visible because the page holds fewer than twenty rows.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_add_seller).getVisibility());
	}

	@Test
	public void pagesOfTwentyAppendOnThePullAndOfflineTheCacheAnswers() {
		String name = register("secret1");
		String id = String.valueOf(bindPhone(logIn(name, "secret1")).getId());
		// Adds 21 sellers to community 3 in small catalog 2032 with unique phones: i=0 gives
		// 13900001000 and i=20 gives 13900001020.
		for (int i = 0; i < 21; i++)
			call(ApiAddSellerResult.class, ApiConfig.SELLER_ADD, "model.sellerName", "棋牌" + i, "model.primaryPhoneNumber",
					"1390000" + (1000 + i), "model.smallCatalogId", "2032", "community_id", "3", "user_id", id);
		chooseCommunity(3, "学院新村");
		CatalogSellerListActivity activity = sellersOf(2032, "棋牌", 1003);
		ListView list = (ListView) activity.findViewById(R.id.listViewSellerList);
		// The first page stops at 20 of the 21, and a full page hides the add-seller area.
		waitFor(() -> list.getAdapter().getCount() == 20);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_add_seller).getVisibility());
		// A pull that fails offline asks for the same page on the next one.
		online(false);
		activity.onFooterRefresh((PullToRefreshView) activity.findViewById(R.id.main_pull_refresh_view));
		// Idle the main looper for 200 ms so the failed pull finishes before the network is turned
		// back on.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		TestHelper.settle();
		online(true);
		activity.onFooterRefresh((PullToRefreshView) activity.findViewById(R.id.main_pull_refresh_view));
		// The retried pull appends the 21st seller, 棋牌20, at index 20.
		waitFor(() -> list.getAdapter().getCount() == 21);
		assertEquals("棋牌20", ((ApiSellerListItem) list.getAdapter().getItem(20)).getSellerName());

		online(false);
		// A new list opened offline shows the 20 rows cached from the earlier online load.
		CatalogSellerListActivity offline = sellersOf(2032, "棋牌", 1003);
		ListView cached = (ListView) offline.findViewById(R.id.listViewSellerList);
		waitFor(() -> cached.getAdapter().getCount() == 20);
	}

	@Test
	public void theFooterTabsSwitchBigCatalogs() {
		CatalogSellerListActivity activity = start(CatalogSellerListActivity.class,
				new Intent(context(), CatalogSellerListActivity.class).putExtra("which_tab", 0));
		ListView list = (ListView) activity.findViewById(R.id.listViewSellerList);
		assertEquals("美食", text(activity, R.id.text_title));
		waitFor(() -> list.getAdapter().getCount() == 2);
		activity.findViewById(R.id.radio11).performClick();
		assertEquals("服务", text(activity, R.id.text_title));
		waitFor(() -> list.getAdapter().getCount() == 1 && ((ApiSellerListItem) list.getAdapter().getItem(0)).getId() == 5);
		// radio14 opens the catalog browser rather than switching the list.
		activity.findViewById(R.id.radio14).performClick();
		assertEquals(CatalogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
