/*
 * Checks WizardActivity against the backend replacement. It lists the communities near the default
 * location, nearest first, and a tapped row is stored as the current community with its city and
 * district before HomeActivity opens. The manual button leads to ProvinceCityActivity. After each
 * test, settle drains the background work.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.widget.ListView;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.EditorConfig;

import org.velvolix.web.apps.cab.api.entity.ApiCommunity;

@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@Test
	public void listsTheCommunitiesNearTheLocationNearestFirstAndATapStoresItAndGoesHome() {
		backend();
		// The controller is kept so that the same activity can later be paused and resumed.
		ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class).setup();
		WizardActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.listViewBaidu);
		waitForRows(list);
		// Within 800 m of the default location: three of the seed's communities.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("文三新村", ((ApiCommunity) list.getAdapter().getItem(0)).getName());
		assertEquals("定位成功,正在搜寻周围小区...", ((TextView) activity.findViewById(R.id.textViewListItem)).getText().toString());
		// Back on the screen far from any community, the new search finds none and the rows stay.
		System.setProperty("xiaoqu.location.lat", "39.9000");
		try {
			controller.pause().resume();
			TestHelper.settle();
		} finally {
			// The property is cleared in finally, so later tests see the default location even if
			// resuming throws.
			System.clearProperty("xiaoqu.location.lat");
		}
		// Row 0 still giving community 1 shows that the earlier rows survived the empty search.
		clickItem(list, 0);
		// next fails unless the tap starts HomeActivity.
		next(activity, HomeActivity.class);
		assertEquals(Integer.valueOf(1), EditorConfig.getCurrentCommunity(activity).getId());
		// Baidu names the city "杭州市"; the wizard stores the configuration's 杭州.
		assertEquals("杭州", EditorConfig.getCurrentCity(activity).getCityName());
		assertEquals("西湖区", EditorConfig.getCurrentDistrict(activity).getDistrictName());
	}

	@Test
	public void theManualButtonOpensTheProvinceAndCityPicker() {
		backend();
		WizardActivity activity = Robolectric.buildActivity(WizardActivity.class).setup().get();
		activity.findViewById(R.id.ButtonManualLocation).performClick();
		next(activity, ProvinceCityActivity.class);
	}
}
