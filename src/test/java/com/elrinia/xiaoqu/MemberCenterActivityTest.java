/*
 * Robolectric tests cover the member centre for a registered user with a bound phone: the score
 * and coupon figures, the coupon and score-log pages it swaps in, and logging out. They also cover
 * the feedback form and the version check. Set-up goes through the helper's backend, and the
 * backend's user record and stored feedback are read back to compare with what the screens show
 * and send.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;

import org.velvolix.web.apps.cab.api.entity.ApiScoreLog;
import org.velvolix.web.apps.cab.api.entity.ApiTicketExchangeResult;
import org.velvolix.web.apps.cab.api.entity.ApiUser;

/** The member centre and the screens it opens: feedback and the version check. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterActivityTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@Test
	public void showsTheMemberWithScoreCouponsAndScoreLogAndLogsOut() {
		String name = register("secret1");
		ApiUser user = bindPhone(logIn(name, "secret1"));
		// Exchanging coupon 3 through the API before the activity starts gives the member one
		// unused coupon, shown as 1张未使用.
		call(ApiTicketExchangeResult.class, ApiConfig.TICKET_EXCHANGE, "user_id", String.valueOf(user.getId()), "ticket_id", "3");
		final MemberCenterActivity activity = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
		assertTrue(text(activity, R.id.textCurrentUser).contains(name));
		// The coupon count loads after the screen is built, so it is polled rather than read once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, R.id.txt_exchanged_ticket_count).equals("1张未使用");
			}
		});
		// The balance shown is compared with what the backend holds for the user now, after the
		// exchange, not with the balance returned at login.
		assertEquals(String.valueOf(backend().user(user.getId()).getScoreBalance()), text(activity, R.id.textScoreBalance));
		assertShown(activity.getWindow().getDecorView(), R.id.textScoreBalance, R.id.textScoreTotal, R.id.txt_exchanged_ticket_count,
				R.id.layout_bind_mobile, R.id.btn_close, R.id.layout_feedback, R.id.layout_version_check, R.id.layout_fragment_container);

		activity.findViewById(R.id.layout_my_ticket).performClick();
		// Idling the main looper lets the posted page change run before the title and list are
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("我的优惠券", text(activity, R.id.text_title));
		ListView tickets = (ListView) activity.findViewById(R.id.listViewTickets);
		waitForRows(tickets);
		assertEquals(1, tickets.getAdapter().getCount());
		assertShown(tickets, R.id.text_ticket, R.id.text_ticket_end_time, R.id.text_ticket_exchange_date);

		activity.findViewById(R.id.layout_score_history).performClick();
		ListView log = (ListView) activity.findViewById(R.id.listView);
		waitForRows(log);
		// Logging in gives a 每日登录 entry in the score log, and the first row must contain it.
		assertTrue(texts(log.getAdapter().getView(0, null, log)).contains("每日登录"));
		assertShown(log, R.id.text_action, R.id.text_remark, R.id.text_date, R.id.text_score);
		// An afternoon entry shows its time on the 24-hour clock.
		ApiScoreLog entry = (ApiScoreLog) log.getAdapter().getItem(0);
		// GregorianCalendar months start at 0, so 4 is May. The expected text 14:30, not 02:30,
		// shows the row uses the 24-hour clock.
		entry.setCreateTime(new java.util.GregorianCalendar(2024, 4, 1, 14, 30).getTime());
		assertEquals("2024-05-01 14:30", text(log.getAdapter().getView(0, null, log).findViewById(R.id.text_date)));

		// btn_close logs the user out. The not-logged-in panel then shows, and its link opens
		// LoginActivity.
		activity.findViewById(R.id.btn_close).performClick();
		assertFalse(UserConfig.isLogin(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayoutNotLogon).getVisibility());
		activity.findViewById(R.id.textLogonLink).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackNeedsBothFieldsAndClearsThemOnceSent() {
		backend();
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		type(activity, R.id.editTextFeedbackContact, "13800000002");
		// Sending with only the contact filled sets an error on the content field instead of
		// sending.
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals("请填写您要反馈的意见内容.", ((EditText) activity.findViewById(R.id.editTextFeedbackContent)).getError().toString());
		type(activity, R.id.editTextFeedbackContent, "希望增加更多商家");
		activity.findViewById(R.id.btn_send).performClick();
		dialog();
		assertEquals("感谢您的反馈！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming the thank-you dialog empties the content field.
		clickAlert(android.app.Dialog.BUTTON_POSITIVE);
		assertEquals("", text(activity, R.id.editTextFeedbackContent));
		// Only the last stored feedback is checked, so feedback saved by other tests makes no
		// difference.
		assertEquals("希望增加更多商家", backend().feedbacks.get(backend().feedbacks.size() - 1).get("content"));
	}

	@Test
	public void aNewerVersionIsDownloadedAndTheSameVersionIsSaidToBeCurrent() {
		// With the backend at version 2, opening the check brings a dialog. Its positive button
		// queues one download whose URI ends in /app/XiaoQu.apk.
		backend().setVersionCode(2);
		VersionCheckActivity activity = Robolectric.buildActivity(VersionCheckActivity.class).setup().get();
		dialog();
		clickAlert(android.app.Dialog.BUTTON_POSITIVE);
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("/app/XiaoQu.apk"));

		// With the backend at version 1, no dialog is answered. The check is only the latest
		// toast, which may come later, hence the wait.
		backend().setVersionCode(1);
		Robolectric.buildActivity(VersionCheckActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "您当前使用的已经是最新版本了.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
