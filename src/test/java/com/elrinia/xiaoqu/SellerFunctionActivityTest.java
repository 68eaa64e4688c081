/*
 * Robolectric tests drive SellerFunctionActivity, whose which extra picks the page: 0 the seller's
 * coupons, 1 comments, 2 corrections. The comment tests check each validation message in turn, the
 * score reward and list reload after a valid comment, and the phone-binding and login gates. The
 * correction test checks the fields the backend records. Each submission answers with a dialog
 * whose message the test reads.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.elrinia.xiaoqu.config.UserConfig;

import org.velvolix.web.apps.cab.api.entity.ApiComment;
import org.velvolix.web.apps.cab.api.entity.ApiTicket;
import org.velvolix.web.apps.cab.api.entity.ApiUser;

/** The seller functions: comments, corrections and the seller's coupons. */
@RunWith(RobolectricTestRunner.class)
public class SellerFunctionActivityTest {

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
	 * Unlike SellerActivityTest.open, only the seller and the page index are passed, with no
	 * separate seller_id extra.
	 */
	private SellerFunctionActivity open(int sellerId, int which) {
		return start(SellerFunctionActivity.class, new Intent(context(), SellerFunctionActivity.class)
				.putExtra("seller", seller(sellerId)).putExtra("which", which));
	}

	/**
	 * Sets the rating, types the content and submits, then returns the dialog's message. The
	 * dialog is dismissed so the next submission's dialog is the one found.
	 */
	private String comment(SellerFunctionActivity activity, float rating, String content) {
		((RatingBar) activity.findViewById(R.id.rating_seller)).setRating(rating);
		type(activity, R.id.edit_text_comment_content, content);
		activity.findViewById(R.id.btn_ok).performClick();
		Dialog dialog = dialog();
		String message = text(dialog.findViewById(R.id.text_message));
		dialog.dismiss();
		return message;
	}

	@Test
	public void theCommentRulesHoldAndACommentRaisesTheScoreAndJoinsTheList() {
		ApiUser user = bindPhone(logIn(register("secret1"), "secret1"));
		SellerFunctionActivity activity = open(8, 1);
		// The rules are hit one at a time. 2.5 with no text asks for a reason. 水果新鲜 has 4
		// characters, under the minimum of 10. Rating 0 is refused even with long enough text. The
		// last text holds a blocked phrase.
		assertEquals("您的评分低于常值，要写下理由哦！", comment(activity, 2.5f, ""));
		assertEquals("不好意思， 商家评价语最少要10个字哦！", comment(activity, 4, "水果新鲜"));
		assertEquals("请评分后提交您的评价.", comment(activity, 0, "水果很新鲜，老板也很热情。"));
		assertEquals("您的评价含有敏感词汇,请调整内容!", comment(activity, 4, "这里可以代开发票，欢迎联系。"));

		// Paged to page 3, a new comment reloads the first page and the paging starts again there.
		SellerCommentFragment comments = (SellerCommentFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.layout_fragment_container);
		// mPageNo is set by hand to 3, as if two more pages had been loaded, to check that a new
		// comment resets it.
		comments.mPageNo = 3;
		assertEquals("感谢您的点评，获得2积分", comment(activity, 4, "水果很新鲜，老板也很热情。"));
		// The stored user's balance must be the login balance plus the 2 points the dialog
		// announces.
		assertEquals(user.getScoreBalance() + 2, UserConfig.getCurrentUser(activity).getScoreBalance().intValue());
		ListView list = (ListView) activity.findViewById(R.id.listViewComments);
		// The add form is the list's header row.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// With the form as header row, the one comment sits at position 1.
		ApiComment added = (ApiComment) list.getAdapter().getItem(1);
		// A newly registered user is shown as 新用户.
		assertEquals("新用户", added.getNickName());
		assertEquals("水果很新鲜，老板也很热情。", added.getContent());
		assertShown(list, R.id.text_nick_name, R.id.text_create_time, R.id.text_comment);
		// The reload after commenting put the page number back to 1.
		assertEquals(1, comments.mPageNo);
		// A row with a level, recycled for a comment without one, drops the level icon.
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertNotNull(((android.widget.TextView) row.findViewById(R.id.text_nick_name)).getCompoundDrawables()[2]);
		added.setStarLevel(null);
		row = list.getAdapter().getView(1, row, list);
		assertNull(((android.widget.TextView) row.findViewById(R.id.text_nick_name)).getCompoundDrawables()[2]);
	}

	@Test
	public void aCommentWithoutABoundPhoneAsksToBindOne() {
		// Logging in without bindPhone leaves the user with no bound phone. The comment is
		// stopped, and the dialog's ok opens BindMobileActivity.
		logIn(register("secret1"), "secret1");
		SellerFunctionActivity activity = open(8, 1);
		((RatingBar) activity.findViewById(R.id.rating_seller)).setRating(5);
		activity.findViewById(R.id.btn_ok).performClick();
		Dialog dialog = dialog();
		assertEquals("点评前请先绑定手机", text(dialog.findViewById(R.id.text_message)));
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(BindMobileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theCommentTabNeedsALogIn() {
		SellerActivity seller = SellerActivityTest.open(SellerActivity.class, seller(8));
		seller.findViewById(R.id.text_comments).performClick();
		// A guest tapping the comments link gets a dialog, and no activity is started.
		assertEquals("请先登录，才能点评商家！", text(dialog().findViewById(R.id.text_message)));
		assertNull(shadowOf(seller).getNextStartedActivity());
	}

	@Test
	public void aCorrectionSendsTheTickedErrorsAndTheCorrectedPhones() {
		logIn(register("secret1"), "secret1");
		// Page 2 is the correction form for seller 5. Ticking the phone error opens a dialog
		// listing the seller's phones.
		SellerFunctionActivity activity = open(5, 2);
		((CheckBox) activity.findViewById(R.id.check_correct_seller_name)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.check_correct_seller_phone)).setChecked(true);
		Dialog phones = dialog();
		ListView list = (ListView) phones.findViewById(R.id.listViewSellerPhone);
		((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.edit_phone)).setText("13900000055");
		phones.findViewById(R.id.btn_ok).performClick();
		// The count is taken after the phone dialog and before submitting, so index before is this
		// correction.
		int before = backend().corrections.size();
		activity.findViewById(R.id.btn_submit_correct_info).performClick();
		assertEquals("纠错商家成功,审核通过后您将获得5积分.", text(dialog().findViewById(R.id.text_message)));
		Map<String, String> sent = backend().corrections.get(before);
		assertEquals("1", sent.get("module.sellerNameError"));
		assertEquals("1", sent.get("module.sellerPhoneError"));
		// Ticked errors are sent as "1". The phones are each followed by ";", giving
		// 13900000055;0571-88880005; with a trailing separator. The unticked address error is not
		// sent at all.
		assertEquals("13900000055;0571-88880005;", sent.get("module.sellerPhoneCorrect"));
		assertNull(sent.get("module.sellerAddressError"));
	}

	@Test
	public void theCouponTabListsTheSellersCouponsWithScoreAndRemainingCount() {
		// Page 0 lists seller 1's two coupons. The first is 外婆家满100减20.
		SellerFunctionActivity activity = open(1, 0);
		ListView list = (ListView) activity.findViewById(R.id.listViewTickets);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("外婆家满100减20", ((ApiTicket) list.getAdapter().getItem(0)).getTicketName());
		String row = texts(list.getAdapter().getView(0, null, list));
		// The row text is the failure message. The row must show the 20分 score price and the
		// remaining count.
		assertTrue(row, row.contains("20分") && row.contains("剩余"));
		assertShown(list, R.id.text_score, R.id.text_ticket, R.id.text_ticket_count);
	}
}
