/*
 * Robolectric tests drive MainActivity's three-page ViewPager of SellerListFragment lists: the
 * community's sellers, hot sellers and the user's favourites. Each page is reached through
 * fragment(), which selects the page, idles the main looper and finds the fragment by the tag
 * FragmentPagerAdapter gives its pages. Tests put data in place by calling backend endpoints with
 * call(), then wait for the radio tab texts, whose "(n)" counts follow what each list holds.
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
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.widget.PullToRefreshView;

import org.velvolix.web.apps.cab.api.entity.ApiAddCommunityResult;
import org.velvolix.web.apps.cab.api.entity.ApiAddSellerResult;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.velvolix.web.apps.cab.api.entity.ApiUser;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@Before
	public void setUp() {
		backend();
		chooseCommunity();
	}

	/**
	 * Idling the main looper lets the pager create and attach the page's fragment before the tag
	 * lookup runs.
	 */
	private SellerListFragment fragment(MainActivity main, int which) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(which);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (SellerListFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + which);
	}

	/**
	 * The lookup goes through fragment(), so reading a page's list also switches the pager to that
	 * page.
	 */
	private ListView page(MainActivity main, int which) {
		return (ListView) fragment(main, which).getView().findViewById(R.id.listViewSellerList);
	}

	/**
	 * The favourite is set or cleared on the backend with the user's id, not through the UI, so
	 * only a newly built MainActivity is expected to show the change.
	 */
	private void favorite(ApiUser user, int sellerId, boolean on) {
		call(ApiStatus.class, on ? ApiConfig.FAVORITE_THE_SELLER : ApiConfig.UNFAVORITE_THE_SELLER,
				"user_id", String.valueOf(user.getId()), "seller_id", String.valueOf(sellerId));
	}

	@Test
	public void listsTheCommunitysSellersAndARowOpensTheSeller() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView community = page(main, 0);
		// The community tab shows 4 sellers. Row 0, 外婆家, has seller id 1, which the started intent
		// must carry.
		waitForText(main, R.id.radio0, "小区商家(4)");
		assertEquals("外婆家", ((ApiSellerListItem) community.getAdapter().getItem(0)).getSellerName());
		clickItem(community, 0);
		Intent seller = shadowOf(main).getNextStartedActivity();
		assertEquals(SellerActivity.class.getName(), seller.getComponent().getClassName());
		assertEquals(1, seller.getIntExtra("seller_id", 0));
	}

	@Test
	public void aFooterPullAppendsTheNextPageAndTheTabCountsIt() {
		// A nanoTime suffix gives the community a name no earlier run has used. Its 24 sellers are
		// more than the 20 a first load shows, so exactly one more page remains.
		int id = call(ApiAddCommunityResult.class, ApiConfig.COMMUNITY_ADD, "district_id", "110201",
				"community_name", "分页小区" + System.nanoTime()).getCommunity().getId();
		for (int i = 0; i < 24; i++)
			call(ApiAddSellerResult.class, ApiConfig.SELLER_ADD, "community_id", String.valueOf(id), "model.sellerName", "小店" + i,
					"model.primaryPhoneNumber", "13900000000", "model.smallCatalogId", "2001");
		chooseCommunity(id, "分页小区");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SellerListFragment community = fragment(main, 0);
		waitForText(main, R.id.radio0, "小区商家(20)");
		// onFooterRefresh is called directly with the fragment's own pull view, in place of a drag
		// gesture. The count goes from 20 to 24 as the last 4 sellers are appended.
		community.onFooterRefresh((PullToRefreshView) community.getView().findViewById(R.id.main_pull_refresh_view));
		waitForText(main, R.id.radio0, "小区商家(24)");
		assertEquals(24, page(main, 0).getAdapter().getCount());
		// A new first load, as a new view makes, starts the paging again.
		community.refresh();
		// After refresh() the tab is back at 20, and one more pull reaches 24 again, so the paging
		// restarted from the first page instead of asking past page 2.
		waitForText(main, R.id.radio0, "小区商家(20)");
		community.onFooterRefresh((PullToRefreshView) community.getView().findViewById(R.id.main_pull_refresh_view));
		waitForText(main, R.id.radio0, "小区商家(24)");
	}

	@Test
	public void hotSellersComeMostCalledFirst() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView hot = page(main, 1);
		// The first row is read only once rows have arrived. 肯德基文三店 must lead the hot page.
		waitForRows(hot);
		assertEquals("肯德基文三店", ((ApiSellerListItem) hot.getAdapter().getItem(0)).getSellerName());
	}

	@Test
	public void favouritesShowOnlyTheUsersCurrentOnesOnlineAndOffline() {
		MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
		page(guest, 2);
		// A guest starts with 我的收藏(0).
		waitForText(guest, R.id.radio2, "我的收藏(0)");

		ApiUser a = logIn(register("secret1"), "secret1");
		favorite(a, 1, true);
		// Waiting for rows on a fresh activity lets seller 1 show as a favourite before it is
		// cleared. The next list must then drop it and hold only seller 7.
		waitForRows(page(Robolectric.buildActivity(MainActivity.class).setup().get(), 2));
		favorite(a, 1, false);
		favorite(a, 7, true);
		ListView list = page(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
		waitFor(() -> list.getAdapter().getCount() == 1 && ((ApiSellerListItem) list.getAdapter().getItem(0)).getId() == 7);

		// Offline, a new activity still shows one favourite, seller 7.
		online(false);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForText(offline, R.id.radio2, "我的收藏(1)");
		assertEquals(Integer.valueOf(7), ((ApiSellerListItem) page(offline, 2).getAdapter().getItem(0)).getId());

		// A second registered user then sees 我的收藏(0), so favourites shown offline are not carried
		// over from another user.
		logIn(register("secret1"), "secret1");
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForText(other, R.id.radio2, "我的收藏(0)");
	}

}
