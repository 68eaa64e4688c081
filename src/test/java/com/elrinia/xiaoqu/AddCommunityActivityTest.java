/*
 * Drives the add-community screen under Robolectric with a stored province and city. A filled-in
 * name is saved as the current community along with the district loaded for that city. A district
 * reply that is not a list leaves the picker empty. A reply that arrives after the screen has been
 * destroyed breaks nothing.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.helper.ConfigHelper;

import org.sybero.webwind.lang.Response;

@RunWith(RobolectricTestRunner.class)
public class AddCommunityActivityTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@org.junit.Before
	public void setUp() {
		backend();
		// Store the chosen province (11) and city (1101) both as JSON and as ids, since the screen
		// reads the city from this configuration to load its districts.
		ConfigHelper.config(context()).edit()
				.putString("selected_province", "{\"provinceId\":11,\"provinceName\":\"浙江\"}").putInt("selected_province_id", 11)
				.putString("selected_city", "{\"cityId\":1101,\"cityName\":\"杭州\",\"provinceId\":11}").putInt("selected_city_id", 1101)
				.commit();
	}

	@Test
	public void anEmptyNameIsRefusedAndANewCommunityIsAddedStoredAndShown() {
		final AddCommunityActivity activity = start(AddCommunityActivity.class,
				new Intent(context(), AddCommunityActivity.class).putExtra("keyword", ""));
		final TextView district = (TextView) activity.findViewById(R.id.mDistrict);
		// The district label fills in asynchronously after the district list for city 1101
		// arrives; 西湖区 is the expected default.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "西湖区".equals(district.getText().toString());
			}
		});
		EditText name = (EditText) activity.findViewById(R.id.mCommunityName);
		activity.findViewById(R.id.btn_add_community).performClick();
		assertEquals("小区名称必须填写", name.getError().toString());

		name.setText("新建测试小区");
		activity.findViewById(R.id.btn_add_community).performClick();
		// The success dialog's OK button leads on to MainActivity, and the new community and
		// district 110101 are then stored as current.
		dialog().findViewById(R.id.btn_ok).performClick();
		next(activity, MainActivity.class);
		assertEquals("新建测试小区", EditorConfig.getCurrentCommunity(activity).getName());
		assertEquals(Integer.valueOf(110101), EditorConfig.getCurrentDistrict(activity).getDistrictId());
	}

	@Test
	public void aDistrictReplyThatIsNoListOrComesAfterTheScreenIsLeftBreaksNothing() {
		ActivityController<AddCommunityActivity> controller = Robolectric.buildActivity(AddCommunityActivity.class,
				new Intent(context(), AddCommunityActivity.class).putExtra("keyword", "")).setup();
		// The district list (message 34) comes back as something that is no list: the picker is empty.
		Response noList = new Response();
		noList.setBody("{}".getBytes());
		// Handled directly on the activity so a body the backend would not send reaches the
		// district parser.
		controller.get().handleMessage(Message.obtain(null, 34, noList));
		controller.get().findViewById(R.id.mDistrict).performClick();
		// Clicking the district opens a picker alert whose list has zero rows.
		assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		// The screen is left before the reply that onResume asked for comes.
		controller.pause().stop().destroy();
		// Settle lets the reply from onResume arrive after destroy; the test passes if handling it
		// throws nothing.
		TestHelper.settle();
	}
}
