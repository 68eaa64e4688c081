/*
 * Exercises the coupon screens against the backend replacement: the community list, the detail
 * page, the exchange with its checks, the exchanged-coupon list, the SMS page and the password
 * guard. Before each test, the backend is started and community 1 is stored as the current
 * community. After each test, settle waits up to five seconds for the AsyncTask pool to drain and
 * runs what it posted, so no work spills into the next test. The ticket helper fetches a coupon as
 * the list shows it, and detail opens it. Logins and exchanges go straight through call, which
 * sends the app's own requests.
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
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.widget.PullToRefreshView;

import org.sybero.webwind.lang.Response;

import org.velvolix.web.apps.cab.api.entity.ApiTicket;
import org.velvolix.web.apps.cab.api.entity.ApiTicketExchangeResult;
import org.velvolix.web.apps.cab.api.entity.ApiUser;

/** Coupons: all of them, the detail, the exchange, an exchanged coupon and its SMS. */
@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest {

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
	 * Builds a new list screen on every call and waits for its rows. It returns the row whose id
	 * matches, or null if none does; detail would then fail on getId.
	 */
	private static ApiTicket ticket(int id) {
		TicketListActivity all = Robolectric.buildActivity(TicketListActivity.class).setup().get();
		ListView list = (ListView) all.findViewById(R.id.listViewTickets);
		waitForRows(list);
		// getId returns an Integer, which is unboxed here for the comparison with the int.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((ApiTicket) list.getAdapter().getItem(i)).getId() == id)
				return (ApiTicket) list.getAdapter().getItem(i);
		return null;
	}

	private static TicketActivity detail(ApiTicket ticket) {
		// The coupon travels both as the serialized "ticket" extra and as its int id under
		// "ticket_id".
		return start(TicketActivity.class, new Intent(context(), TicketActivity.class).putExtra("ticket", ticket).putExtra("ticket_id", ticket.getId().intValue()));
	}

	@Test
	public void allCouponsOfTheCommunityAreListed() {
		TicketListActivity all = Robolectric.buildActivity(TicketListActivity.class).setup().get();
		ListView list = (ListView) all.findViewById(R.id.listViewTickets);
		// 文三新村's sellers 外婆家 and 联华超市 have three coupons.
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void theDetailShowsTheSellerAndCountsAndAnEmptyCouponCannotBeExchanged() {
		// The member has the score for the only one of 肯德基早餐券.
		call(ApiTicketExchangeResult.class, ApiConfig.TICKET_EXCHANGE, "user_id", String.valueOf(logIn().getId()), "ticket_id", "4");
		// The current community changes before ticket(4) builds its list, so coupon 4 is looked up
		// in community 2's list.
		chooseCommunity(2, "翠苑一区");
		TicketActivity activity = detail(ticket(4));
		waitForText(activity, R.id.text_seller_name, "肯德基文三店");
		assertEquals("早餐套餐立减5元。", text(activity, R.id.text_description));
		// Exchanging the only copy at the start leaves 0, which is why the exchange button is
		// expected to be disabled.
		assertEquals("0", text(activity, R.id.text_left_count));
		assertFalse(activity.findViewById(R.id.btn_exchange).isEnabled());
	}

	@Test
	public void exchangingNeedsABoundPhoneEnoughScoreAndThePassword() {
		// A newly registered user has no phone bound, so the first tap gets the binding dialog.
		ApiUser unbound = logIn(register("secret1"), "secret1");
		TicketActivity activity = detail(ticket(2));
		activity.findViewById(R.id.btn_exchange).performClick();
		Dialog bind = dialog();
		assertTrue(text(bind.findViewById(R.id.text_message)).startsWith("兑换优惠券需要绑定您的手机号码"));
		bind.dismiss();

		// Once the phone is bound, the same user fails on score instead; each user state gets a
		// fresh detail screen.
		bindPhone(unbound);
		activity = detail(ticket(2));
		activity.findViewById(R.id.btn_exchange).performClick();
		Dialog poor = dialog();
		assertTrue(text(poor.findViewById(R.id.text_message)).startsWith("积分余额不足"));
		poor.dismiss();

		ApiUser member = logIn();
		// The balance is recorded from the login reply. For example, 200 is expected to drop to
		// 150 after the 50-point exchange.
		int balance = member.getScoreBalance();
		final TicketActivity rich = detail(ticket(2));
		waitForText(rich, R.id.text_seller_name, "外婆家");
		// The count is read before exchanging, so exactly one more exchange can be expected
		// afterwards.
		int exchanged = Integer.parseInt(text(rich, R.id.text_exchange_count));
		assertTrue(rich.findViewById(R.id.btn_exchange).isShown());
		rich.findViewById(R.id.btn_exchange).performClick();
		// Robolectric only records the start-for-result, so the exchange screen is built by hand
		// from the recorded intent.
		ShadowActivity.IntentForResult forResult = shadowOf(rich).getNextStartedActivityForResult();
		ExchangeTicketActivity exchange = start(ExchangeTicketActivity.class, forResult.intent);
		type(exchange, R.id.edit_text_password, "wrong1");
		exchange.findViewById(R.id.btn_ok).performClick();
		Dialog refused = dialog();
		assertEquals("密码错误，请重新输入.", text(refused.findViewById(R.id.text_message)));
		refused.dismiss();
		// A failed exchange request (message 34, no body) says so and gives the password form back.
		exchange.handleMessage(android.os.Message.obtain(null, 34, new Response()));
		Dialog failed = dialog();
		assertEquals("兑换过程中发生网络通讯错误,请重试.", text(failed.findViewById(R.id.text_message)));
		failed.dismiss();
		// After the failure message, the password form must still be visible so the user can
		// retry.
		assertTrue(exchange.findViewById(R.id.validate_password_layout).isShown());
		type(exchange, R.id.edit_text_password, "123456");
		exchange.findViewById(R.id.btn_ok).performClick();
		Dialog done = dialog();
		assertEquals("兑换成功，消耗50积分", text(done.findViewById(R.id.text_message)));
		done.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
		assertEquals(balance - 50, UserConfig.getCurrentUser(rich).getScoreBalance().intValue());
		// receiveResult passes the exchange screen's result back to the detail screen, as the
		// framework would. The exchange count then reads exchanged + 1.
		shadowOf(rich).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(exchange).getResultIntent());
		assertEquals(String.valueOf(exchanged + 1), text(rich, R.id.text_exchange_count));
	}

	@Test
	public void anExchangedCouponOpensWithItsExchangeAndItsSmsGoesToItsOwnerOnly() {
		// The coupon is exchanged through the API by a fresh user with a bound phone, so it is the
		// only row in that user's exchanged list.
		ApiUser user = bindPhone(logIn(register("secret1"), "secret1"));
		call(ApiTicketExchangeResult.class, ApiConfig.TICKET_EXCHANGE, "user_id", String.valueOf(user.getId()), "ticket_id", "3");
		MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
		center.findViewById(R.id.layout_my_ticket_exhcanged).performClick();
		// Idling runs the fragment transaction from the tap before the list view is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) center.findViewById(R.id.listViewTickets);
		waitForRows(list);
		// assertShown idles 100 ms and then requires the first view with each id under the list to
		// have nonzero width and height.
		assertShown(list, R.id.text_score, R.id.text_ticket, R.id.text_exchange_id, R.id.text_ticket_exchange_date);
		// A pull without network ends at once.
		TicketListExchangedFragment exchangedList = (TicketListExchangedFragment) center.getSupportFragmentManager()
				.findFragmentById(R.id.layout_fragment_container);
		// online(false) clears the active network info, so the app sees no connection.
		online(false);
		exchangedList.onFooterRefresh((PullToRefreshView) center.findViewById(R.id.main_pull_refresh_view));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertFalse(exchangedList.mRefresh);
		// The dialog from the failed pull is dismissed before the network is restored.
		dialog().dismiss();
		online(true);
		clickItem(list, 0);
		// next waits for the center to start an activity and fails unless that activity is
		// TicketActivity.
		TicketActivity detail = next(center, TicketActivity.class);
		assertEquals("联华超市10元代金券", text(detail, R.id.text_ticket_name));
		assertTrue(detail.findViewById(R.id.layout_exchanged_info).isShown());
		ApiTicket exchanged = (ApiTicket) detail.getIntent().getSerializableExtra("ticket");

		SendTicketExchangeSMSActivity sms = start(SendTicketExchangeSMSActivity.class,
				new Intent(context(), SendTicketExchangeSMSActivity.class).putExtra("ticket", exchanged));
		waitFor(() -> text(sms, R.id.text_message).length() > 0);
		// The number starts with 139 because bindPhone gives every bound number that prefix.
		assertTrue(text(sms, R.id.text_message).startsWith("兑换短信已发送到 139"));

		// A second, unrelated user is logged in, so the same exchange no longer belongs to the
		// current user.
		logIn(register("secret1"), "secret1");
		SendTicketExchangeSMSActivity other = start(SendTicketExchangeSMSActivity.class,
				new Intent(context(), SendTicketExchangeSMSActivity.class).putExtra("ticket", exchanged));
		waitForText(other, R.id.text_message, "没有找到您的这条兑换记录");
	}

	@Test
	public void anUnusedCouponOfTypeOneAsksForThePasswordBeforeItsDetail() {
		ApiUser member = logIn();
		call(ApiTicketExchangeResult.class, ApiConfig.TICKET_EXCHANGE, "user_id", String.valueOf(member.getId()), "ticket_id", "2");
		// Logging in again stores the member as the server returns it after the exchange.
		logIn();
		MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
		center.findViewById(R.id.layout_my_ticket).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) center.findViewById(R.id.listViewTickets);
		waitForRows(list);
		clickItem(list, 0);
		// The row tap starts ValidatePasswordActivity for a result instead of opening the detail
		// directly.
		Intent guard = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(ValidatePasswordActivity.class.getName(), guard.getComponent().getClassName());
		ValidatePasswordActivity validate = start(ValidatePasswordActivity.class, guard);
		type(validate, R.id.edit_text_password, "654321");
		validate.findViewById(R.id.btn_ok).performClick();
		assertEquals("密码不正确.", text(dialog().findViewById(R.id.text_message)));
		// 123456 is the seed member's password, the same one logIn() sends.
		type(validate, R.id.edit_text_password, "123456");
		validate.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
	}
}
