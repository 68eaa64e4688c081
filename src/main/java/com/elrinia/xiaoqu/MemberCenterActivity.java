/*
 * The member's own page. Each onResume shows the stored user and, when logged in, checks the login
 * with the server and asks for the count of unused exchanged coupons. Replies come back to
 * handleMessage through mHandler by their message code. The coupon pages are fragments in a
 * container, and the score log is a list that takes turns with them. Logging out clears both and
 * switches the page to the logged-out view.
 */
package com.elrinia.xiaoqu;

import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elrinia.xiaoqu.adapter.ScoreLogListAdapter;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.helper.LoginHelper;
import com.elrinia.xiaoqu.listener.OnNotifyUserLogout;
import com.elrinia.xiaoqu.task.RequestTask;

import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;
import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.web.apps.cab.api.entity.ApiCount;
import org.velvolix.web.apps.cab.api.entity.ApiScoreLog;
import org.velvolix.web.apps.cab.api.entity.ApiUser;

/**
 * The member's own page: who is logged in and the score, refreshed from the server; the coupons,
 * the exchanged coupons with the count not used yet, the score log, binding a phone, log out;
 * feedback and the version check. Logged out, it offers the login.
 */
public class MemberCenterActivity extends BaseActivity implements OnNotifyUserLogout {

	/**
	 * Message codes for replies to this screen's handler. They must differ from
	 * LoginHelper.MSG_GET_USER_INFO, since all of them are case labels of one switch.
	 */
	private static final int MSG_LOGOUT = 27;
	private static final int MSG_UNUSED_COUNT = 28;
	private static final int MSG_SCORE_LOG = 29;

	private Handler mHandler = null;
	/**
	 * Null until the count reply parses. The coupon page gets whatever value is held when it
	 * opens.
	 */
	private ApiCount mUnusedCount = null;
	private ListView mScoreLog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_center);
		// Handed to RequestTask and LoginHelper, whose replies are then dispatched in
		// handleMessage.
		mHandler = new DefaultMessageHandler<MemberCenterActivity>(this);
		mScoreLog = (ListView) findViewById(R.id.listView);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.textLogonLink).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.gotoLoginActivity(MemberCenterActivity.this, false);
			}
		});
		findViewById(R.id.layout_my_ticket).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(TicketListFragment.newInstance("我的优惠券", false, ApiConfig.TICKET_LIST_MINE, mUnusedCount));
			}
		});
		findViewById(R.id.layout_my_ticket_exhcanged).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(TicketListExchangedFragment.newInstance("已兑换的优惠券", false, ApiConfig.TICKET_LIST_EXCHANGED));
			}
		});
		findViewById(R.id.layout_score_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The log appears only when the reply parses, replacing any coupon fragment.
				request(ApiConfig.SCORE_LOG, MSG_SCORE_LOG);
			}
		});
		findViewById(R.id.layout_bind_mobile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.gotoBindMobileActivity(MemberCenterActivity.this);
			}
		});
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// afterLogout runs straight away, so the page turns logged-out without waiting for
				// a reply. MSG_LOGOUT itself falls to the default case.
				logout(MemberCenterActivity.this, mHandler, MSG_LOGOUT);
				afterLogout();
			}
		});
		findViewById(R.id.layout_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MemberCenterActivity.this, FeedbackActivity.class));
			}
		});
		findViewById(R.id.layout_version_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MemberCenterActivity.this, VersionCheckActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUser();
		// Both requests send the current user's id, so they run only when logged in.
		if (UserConfig.isLogin(this)) {
			LoginHelper.checkUserLogon(this, mHandler);
			request(ApiConfig.COUNT_OF_EXCHANGED_TICKET_UNUSED, MSG_UNUSED_COUNT);
		}
	}

	private void showUser() {
		ApiUser user = UserConfig.getCurrentUser(this);
		boolean login = UserConfig.isLogin(this);
		findViewById(R.id.LinearLayoutLogon).setVisibility(login ? View.VISIBLE : View.GONE);
		findViewById(R.id.LinearLayoutNotLogon).setVisibility(login ? View.GONE : View.VISIBLE);
		if (login) {
			// Only reached when logged in, where the stored user is read.
			findTextView(R.id.textCurrentUser).setText(string("%s (%s)", user.getNickName(), user.getUsername()));
			findTextView(R.id.textScoreBalance).setText(String.valueOf(user.getScoreBalance()));
			findTextView(R.id.textScoreTotal).setText(String.valueOf(user.getScoreTotal()));
		}
	}

	private void request(String url, int what) {
		Request req = Request.me(url);
		// Needs a current user, because its id is read here.
		req.addParameter("user_id", String.valueOf(UserConfig.getCurrentUser(this).getId()));
		new RequestTask(this, mHandler, what).execute(req);
	}

	private void show(Fragment fragment) {
		// The score log is hidden so that only the fragment shows in its place.
		mScoreLog.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment_container, fragment).commit();
	}

	private void removeFragment() {
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
		// Does nothing when no fragment is in the container.
		if (shown != null) {
			getSupportFragmentManager().beginTransaction().remove(shown).commit();
		}
	}

	@Override
	public void afterLogout() {
		removeFragment();
		// Clears the previous user's score log.
		mScoreLog.setAdapter(null);
		showUser();
	}

	@Override
	public void handleMessage(Message msg) {
		// Null when no reply body came, so each case checks it before parsing.
		Response resp = (Response) msg.obj;
		switch (msg.what) {
		case LoginHelper.MSG_GET_USER_INFO:
			LoginHelper.processCheckUserLogon(this, msg, this);
			showUser();
			break;
		case MSG_UNUSED_COUNT:
			// A missing or unparseable reply sets the count to null and leaves the label as it
			// was.
			mUnusedCount = resp == null ? null : ApiCount.parse(resp.getBody(), ApiCount.class);
			if (mUnusedCount != null) {
				findTextView(R.id.txt_exchanged_ticket_count).setText(string("%d张未使用", mUnusedCount.getCount()));
			}
			break;
		case MSG_SCORE_LOG:
			List<ApiScoreLog> logs = resp == null ? null : ApiScoreLog.parseArray(resp.getBody(), ApiScoreLog.class);
			if (logs != null) {
				removeFragment();
				mScoreLog.setAdapter(new ScoreLogListAdapter(this, logs));
				mScoreLog.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
