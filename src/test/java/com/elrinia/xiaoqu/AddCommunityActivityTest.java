package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.helper.ConfigHelper;

@RunWith(RobolectricTestRunner.class)
public class AddCommunityActivityTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@Test
	public void anEmptyNameIsRefusedAndANewCommunityIsAddedStoredAndShown() {
		backend();
		ConfigHelper.config(context()).edit()
				.putString("selected_province", "{\"provinceId\":11,\"provinceName\":\"浙江\"}").putInt("selected_province_id", 11)
				.putString("selected_city", "{\"cityId\":1101,\"cityName\":\"杭州\",\"provinceId\":11}").putInt("selected_city_id", 1101)
				.commit();
		final AddCommunityActivity activity = start(AddCommunityActivity.class,
				new Intent(context(), AddCommunityActivity.class).putExtra("keyword", ""));
		final TextView district = (TextView) activity.findViewById(R.id.mDistrict);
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
		dialog().findViewById(R.id.btn_ok).performClick();
		next(activity, MainActivity.class);
		assertEquals("新建测试小区", EditorConfig.getCurrentCommunity(activity).getName());
		assertEquals(Integer.valueOf(110101), EditorConfig.getCurrentDistrict(activity).getDistrictId());
	}
}
