package com.elrinia.xiaoqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void firstRunShowsTheWelcomePagerWithTheStartButtonOnItsLastPage() {
		AppStart activity = Robolectric.buildActivity(AppStart.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((android.view.ViewGroup) activity.findViewById(R.id.viewGroup)).getChildCount());
		pager.setCurrentItem(2);
		View start = activity.findViewById(R.id.button_start);
		assertNotNull(start);
	}
}
