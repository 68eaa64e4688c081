/*
 * Drives the add-seller screen under Robolectric for a logged-in user in community 5. It checks
 * the required name and the phone-number rules through their refusal dialogs. It then adds a
 * seller with a chosen catalog and the default opening hours, and reads the new seller back from
 * the community's list to check the stored phone and time.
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
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Dialog;
import android.widget.EditText;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

@RunWith(RobolectricTestRunner.class)
public class AddSellerActivityTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	/**
	 * A fresh activity is built for each test in setUp, once its small-catalog spinner has loaded.
	 */
	private AddSellerActivity activity;

	@Before
	public void setUp() {
		// A freshly registered and logged-in user in community 5 is the one who adds the seller.
		chooseCommunity(5, "和睦新村");
		logIn(register("secret1"), "secret1");
		activity = Robolectric.buildActivity(AddSellerActivity.class).setup().get();
		// Waiting for "中餐" confirms the first big catalog's small catalogs have arrived before any
		// test touches the form.
		waitForText(activity, R.id.SpinnerSmallCatalog, "中餐");
	}

	/**
	 * Fills in a valid name so only the phone fields can cause the refusal, returns the alert's
	 * text, then dismisses it so the next call reads a new dialog.
	 */
	private String refusal(String prefix, String number) {
		type(activity, R.id.mSellerName, "测试小店");
		type(activity, R.id.mSellerPhoneNumberPrefix, prefix);
		type(activity, R.id.mSellerPhoneNumber, number);
		activity.findViewById(R.id.btn_add_seller).performClick();
		dialog();
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return message;
	}

	@Test
	public void theNameAndPhoneAreRequiredAndThePhoneRulesHold() {
		activity.findViewById(R.id.btn_add_seller).performClick();
		assertNotNull(((EditText) activity.findViewById(R.id.mSellerName)).getError());
		// A dashed number without an area code gets the "mobile in the number box, landline split
		// into area code and number" message.
		assertEquals("手机请直接填写到号码框，固话请分别填写区号及号码", refusal("", "0571-8888"));
		// A non-mobile number needs an area code: none, or "571" without the leading zero, both
		// get the same refusal.
		assertEquals("非手机号码请填写区号", refusal("", "88881234"));
		assertEquals("非手机号码请填写区号", refusal("571", "88881234"));
	}

	@Test
	public void aNewSellerWithItsCatalogsAndDefaultHoursJoinsTheCommunityList() {
		// Opening and closing times default to 08:00 and 22:00.
		assertEquals("08:00", text(activity, R.id.mOpeningTime));
		assertEquals("22:00", text(activity, R.id.mClosingTime));
		activity.findViewById(R.id.SpinnerBigCatalog).performClick();
		// Picking the second big catalog loads its small catalogs, whose first entry is 家政.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitForText(activity, R.id.SpinnerSmallCatalog, "家政");
		// An empty small-catalog list (message 33) keeps the catalogs shown.
		org.sybero.webwind.lang.Response empty = new org.sybero.webwind.lang.Response();
		empty.setBody("[]".getBytes());
		activity.handleMessage(android.os.Message.obtain(null, 33, empty));
		assertEquals("家政", text(activity, R.id.SpinnerSmallCatalog));
		activity.findViewById(R.id.SpinnerSmallCatalog).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("维修", text(activity, R.id.SpinnerSmallCatalog));

		// nanoTime keeps the name unique, so seller(name) finds this test's seller and not one
		// from an earlier run.
		String name = "新开修理铺" + System.nanoTime();
		type(activity, R.id.mSellerName, name);
		type(activity, R.id.mSellerPhoneNumberPrefix, "0571");
		type(activity, R.id.mSellerPhoneNumber, "88886666");
		activity.findViewById(R.id.btn_add_seller).performClick();
		Dialog done = dialog();
		assertTrue(text(done.findViewById(R.id.text_message)).contains("添加成功"));
		done.findViewById(R.id.btn_ok).performClick();
		next(activity, MainActivity.class);
		ApiSellerListItem seller = seller(name);
		// The stored phone joins prefix and number with a dash: "0571" and "88886666" become
		// "0571-88886666".
		assertEquals("0571-88886666", seller.getPhoneList().get(0).getPhoneNumber());
		// The default opening time reaches the server and comes back formatted as 08:00.
		assertEquals("08:00", new java.text.SimpleDateFormat("HH:mm").format(seller.getOpeningTime()));
	}
}
