/*
 * Robolectric tests open SellerActivity and related screens for sellers from the helper's data,
 * passing each seller as an extra together with its id. They check the detail fields and photo,
 * the comments link, favouriting for guests and logged-in users, the photo list's scaling on a
 * dense screen and the call dialog, which reports the call before dialling. They also check the
 * resting label outside opening hours and SMS forwarding. Backend counters are read before an
 * action and compared after it, so earlier records do not affect the checks.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.ui.CallSellerPhoneDialog;

import org.velvolix.web.apps.cab.api.entity.ApiAddSellerResult;
import org.velvolix.web.apps.cab.api.entity.ApiCommentResult;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiUser;

/** A seller's detail, favourites, photos, calling and forwarding. */
@RunWith(RobolectricTestRunner.class)
public class SellerActivityTest {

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
	 * Package-visible so SellerFunctionActivityTest can open a seller the same way. seller_id
	 * unboxes getId(), so a seller without an id throws NullPointerException here.
	 */
	static <T extends android.app.Activity> T open(Class<T> type, ApiSellerListItem seller) {
		return start(type, new Intent(context(), type).putExtra("seller", seller).putExtra("seller_id", seller.getId().intValue()));
	}

	@Test
	public void showsTheDetailAndTheFooterOpensTheSellerFunctions() {
		ApiUser user = bindPhone(logIn(register("secret1"), "secret1"));
		// The comment with rating 4 is added first so the seller's rating bar is above zero.
		call(ApiCommentResult.class, ApiConfig.COMMENT_ADD, "seller_id", "1", "module.rating", "4", "module.content", "味道很好，服务也不错。", "user_id", String.valueOf(user.getId()));
		SellerActivity activity = open(SellerActivity.class, seller(1));
		assertEquals("外婆家", text(activity, R.id.textViewSellerName));
		// The address arrives after the screen opens, so it is awaited.
		waitFor(() -> text(activity, R.id.text_address).equals("杭州西湖区文三路100号"));
		assertTrue(((RatingBar) activity.findViewById(R.id.rating_seller)).getRating() > 0);
		assertEquals("http://www.waipojia.example", text(activity, R.id.text_website));
		assertTrue(text(activity, R.id.text_certificate_company_location).contains("杭州市西湖区"));
		assertEquals("二十年老店，地道杭帮菜。", text(activity, R.id.text_description));
		// (1/2) marks the first of the seller's two photos, shown with its caption.
		assertEquals("(1/2)外婆家门面", text(activity, R.id.text_photo_title));
		waitFor(() -> ((ImageView) activity.findViewById(R.id.image_seller_photo)).getDrawable() instanceof BitmapDrawable);

		// The comments link opens SellerFunctionActivity on which 1, the comment page.
		activity.findViewById(R.id.text_comments).performClick();
		Intent function = shadowOf(activity).getNextStartedActivity();
		assertEquals(SellerFunctionActivity.class.getName(), function.getComponent().getClassName());
		assertEquals(1, function.getIntExtra("which", -1));
	}

	@Test
	public void aSellerWithoutHotMessageOrCertificationShowsItsDetail() {
		ApiSellerListItem bare = seller(5);
		// With the hot message and certification cleared, the detail must still load and show 未认证.
		bare.setHotMessage(null);
		bare.setCertificated(null);
		SellerActivity activity = open(SellerActivity.class, bare);
		waitForText(activity, R.id.text_certificated, "未认证");
	}

	@Test
	public void favouritingNeedsALogInAndUnfavouritingAConfirmation() {
		// A guest's favourite tap brings a dialog asking them to log in first.
		SellerActivity guest = open(SellerActivity.class, seller(3));
		guest.findViewById(R.id.btn_favorite_it).performClick();
		assertTrue(text(dialog().findViewById(R.id.text_message)).contains("请先登录"));

		ApiUser user = logIn(register("secret1"), "secret1");
		SellerActivity activity = open(SellerActivity.class, seller(3));
		activity.findViewById(R.id.btn_favorite_it).performClick();
		// Once favourited, the button reads 取消收藏 and the backend lists seller 3 for the user.
		waitForText(activity, R.id.btn_favorite_it, "取消收藏");
		assertTrue(backend().favorites(user.getId()).contains(3));
		// The dialog left open after favouriting is dismissed, so that the next dialog() finds the
		// unfavourite confirmation, which is answered with ok.
		dialog().dismiss();
		activity.findViewById(R.id.btn_favorite_it).performClick();
		dialog().findViewById(R.id.btn_ok).performClick();
		waitForText(activity, R.id.btn_favorite_it, "收藏");
		assertFalse(backend().favorites(user.getId()).contains(3));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "xhdpi")
	public void thePhotosAreListedWithTheirCaptions() {
		SellerPhotoListActivity activity = open(SellerPhotoListActivity.class, seller(1));
		ListView list = (ListView) activity.findViewById(R.id.sellerPhotosListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		android.view.View first = list.getAdapter().getView(0, null, list);
		// The row texts are compared after removing their " | " separators.
		assertEquals("外婆家门面", texts(first).replace(" | ", ""));
		assertEquals("外婆家", texts(list.getAdapter().getView(1, null, list)).replace(" | ", ""));
		ImageView photo = (ImageView) first.findViewById(R.id.image_seller_photo);
		// On a dense screen the photo is scaled to the screen's width, no wider. The loader shows
		// the bitmap as decoded first, so the wait is for the scaled one.
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// Two states are accepted before the check ends: the bitmap as first decoded and the one
		// scaled to the screen width. The wait holds out for the scaled bitmap.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == width);
		assertEquals(width, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void callingReportsTheCallAndDialsTheNumber() {
		SellerActivity activity = open(SellerActivity.class, seller(1));
		// The call count is read before tapping, so the check below looks for exactly one more.
		int before = backend().calls(1);
		activity.findViewById(R.id.btn_call).performClick();
		Dialog dialog = dialog();
		assertTrue(dialog instanceof CallSellerPhoneDialog);
		ListView phones = (ListView) dialog.findViewById(R.id.listViewSellerPhone);
		assertEquals(2, phones.getAdapter().getCount());
		android.view.View row = phones.getAdapter().getView(0, null, phones);
		// The first phone row starts with 订座:0571-88880001. The first " | " field is taken and its
		// spaces are removed before comparing.
		assertEquals("订座:0571-88880001", texts(row).split(" \\| ")[0].replace(" ", ""));
		row.findViewById(R.id.btn_call).performClick();
		// The call is reported to the backend and dialled with ACTION_CALL on a tel: URI of the
		// same number.
		waitFor(() -> backend().calls(1) == before + 1);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88880001", call.getData().toString());
	}

	@Test
	public void aSellerOutsideItsHoursShowsItsPhonesAsResting() {
		ApiUser user = bindPhone(logIn(register("secret1"), "secret1"));
		// Opening one hour from now and closing two hours from now puts the present outside the
		// seller's hours. At 10:00, for example, it opens 11:00 and closes 12:00.
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		long now = System.currentTimeMillis();
		call(ApiAddSellerResult.class, ApiConfig.SELLER_ADD, "model.sellerName", "夜宵摊", "model.primaryPhoneNumber", "13900009999",
				"model.smallCatalogId", "2002", "community_id", "2", "user_id", String.valueOf(user.getId()),
				"model.openingTime", hhmm.format(new Date(now + 3600000L)), "model.closingTime", hhmm.format(new Date(now + 7200000L)));
		ApiSellerListItem seller = seller("夜宵摊");
		// The dialog is built directly. The seller is set before show(), and init_data() is called
		// by hand to fill the phone list.
		CallSellerPhoneDialog dialog = new CallSellerPhoneDialog(context());
		dialog.setSeller(seller);
		dialog.show();
		dialog.init_data();
		ListView phones = (ListView) dialog.findViewById(R.id.listViewSellerPhone);
		assertTrue(texts(phones.getAdapter().getView(0, null, phones)).contains("休息"));
	}

	@Test
	public void forwardingSendsTheSellerBySmsAndReportsIt() {
		ApiUser user = logIn(register("secret1"), "secret1");
		// Forwarding is counted from the backend's list size before the tap.
		int before = backend().retransmissions.size();
		SellerActivity activity = open(SellerActivity.class, seller(1));
		activity.findViewById(R.id.text_retransmission).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String body = sms.getStringExtra("sms_body");
		// The SMS body carries the seller's name and first phone number.
		assertTrue(body.contains("外婆家") && body.contains("0571-88880001"));
		waitFor(() -> backend().retransmissions.size() == before + 1);
		// The new record is read at index before, the first entry added by this forwarding, and
		// must carry the user's id.
		assertEquals(String.valueOf(user.getId()), backend().retransmissions.get(before).get("user_id"));
	}
}
