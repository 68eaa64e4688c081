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

	private ListView page(MainActivity main, int which) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(which);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (ListView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + which).getView().findViewById(R.id.listViewSellerList);
	}

	private void favorite(ApiUser user, int sellerId, boolean on) {
		call(ApiStatus.class, on ? ApiConfig.FAVORITE_THE_SELLER : ApiConfig.UNFAVORITE_THE_SELLER,
				"user_id", String.valueOf(user.getId()), "seller_id", String.valueOf(sellerId));
	}

	@Test
	public void listsTheCommunitysSellersAndARowOpensTheSeller() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView community = page(main, 0);
		waitForText(main, R.id.radio0, "小区商家(4)");
		assertEquals("外婆家", ((ApiSellerListItem) community.getAdapter().getItem(0)).getSellerName());
		clickItem(community, 0);
		Intent seller = shadowOf(main).getNextStartedActivity();
		assertEquals(SellerActivity.class.getName(), seller.getComponent().getClassName());
		assertEquals(1, seller.getIntExtra("seller_id", 0));
	}

	@Test
	public void hotSellersComeMostCalledFirst() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView hot = page(main, 1);
		waitForRows(hot);
		assertEquals("肯德基文三店", ((ApiSellerListItem) hot.getAdapter().getItem(0)).getSellerName());
	}

	@Test
	public void favouritesNeedALogInAndOfflineShowOnlyTheUsersCurrentOnes() {
		MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
		page(guest, 2);
		assertTrue(text(dialog().findViewById(R.id.text_message)).contains("请先登录"));

		ApiUser a = logIn(register("secret1"), "secret1");
		favorite(a, 1, true);
		waitForRows(page(Robolectric.buildActivity(MainActivity.class).setup().get(), 2));
		favorite(a, 1, false);
		favorite(a, 7, true);
		ListView list = page(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
		waitFor(() -> list.getAdapter().getCount() == 1 && ((ApiSellerListItem) list.getAdapter().getItem(0)).getId() == 7);

		online(false);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForText(offline, R.id.radio2, "我的收藏(1)");
		assertEquals(Integer.valueOf(7), ((ApiSellerListItem) page(offline, 2).getAdapter().getItem(0)).getId());

		logIn(register("secret1"), "secret1");
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForText(other, R.id.radio2, "我的收藏(0)");
	}

}
