/*
 * Shows one coupon ticket passed in through the intent extras "ticket" and "ticket_id", then
 * fetches more detail from the server in the background and fills in the seller, the counts and
 * the description when the reply arrives in handleMessage. RequestTask is given mHandler and a
 * message code, and handleMessage switches on that code. The exchange button runs a chain of
 * checks before it opens ExchangeTicketActivity. Request code 0 (bind mobile) and request code 1
 * (exchange) return through onActivityResult. A successful binding goes on to the exchange, and a
 * finished exchange refreshes the counts. mLoading is shown by load, hidden after every handled
 * message, and dismissed in onDestroy.
 */
package com.elrinia.xiaoqu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.helper.LevelHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiSeller;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.velvolix.web.apps.cab.api.entity.ApiTicket;
import org.velvolix.web.apps.cab.api.entity.ApiTicketDetail;
import org.velvolix.web.apps.cab.api.entity.ApiTicketExchangeResult;
import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class TicketActivity extends BaseActivity {

	/**
	 * Taken from the "ticket_id" extra and defaulting to 0 when the extra is absent; load sends it
	 * as the request's ticket_id.
	 */
	private Integer mTicketId = 0;
	/**
	 * Taken from the "ticket" extra; most of the screen setup and the detail fetch happen only
	 * when it is non-null.
	 */
	private ApiTicket mTicket = null;
	private Handler mHandler = null;
	private LoadingDialog mLoading = null;

	private static final int MSG_LOAD_TICKET_DETAIL = 0x11;

	protected final static int MSG_EXCHANGE_RESULT = 0x22;

	private TextView mTicketName = null;
	private TextView mSellerName = null;
	private ImageView mCertificated = null;
	private ImageView mSellerLevel = null;
	private TextView mTicketScore = null;
	private TextView mValidateTime = null;
	private TextView mDescription = null;

	private TextView mBalance = null;
	private TextView mExchanged = null;

	private Button mExchange = null;
	private LinearLayout mExchangeInfoLayout = null;

	private TextView mExchangeId = null;

	private Button mDownloadSMSButton = null;

	private LinearLayout mTicketExchangeActionLayout = null;
	private LinearLayout mScoreLayout = null;
	private LinearLayout mUnderScoreLayout = null;

	private TextView mTicketConfirmed = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ticket);

		mLoading = new LoadingDialog(this);
		mHandler = new DefaultMessageHandler<TicketActivity>(this);

		mTicketId = getIntent().getIntExtra("ticket_id", 0);

		// A null result here skips the whole setup block below, so no detail request is sent at
		// all.
		mTicket = (ApiTicket) getIntent().getSerializableExtra("ticket");

		mTicketName = (TextView) findViewById(R.id.text_ticket_name);
		mSellerName = (TextView) findViewById(R.id.text_seller_name);

		mCertificated = (ImageView) findViewById(R.id.image_certificated);
		mSellerLevel = (ImageView) findViewById(R.id.image_seller_level);

		mTicketScore = (TextView) findViewById(R.id.text_ticket_score);

		mValidateTime = (TextView) findViewById(R.id.text_validate_time);
		mDescription = (TextView) findViewById(R.id.text_description);

		mBalance = (TextView) findViewById(R.id.text_left_count);

		mExchanged = (TextView) findViewById(R.id.text_exchange_count);

		mExchange = (Button) findViewById(R.id.btn_exchange);

		mExchangeInfoLayout = (LinearLayout) findViewById(R.id.layout_exchanged_info);

		mExchangeId = (TextView) findViewById(R.id.text_exchange_id);

		mDownloadSMSButton = (Button) findViewById(R.id.button_download_sms);

		mTicketExchangeActionLayout = (LinearLayout) findViewById(R.id.layout_ticket_exchange_action);
		
		mScoreLayout = (LinearLayout) findViewById(R.id.score_layout);
		mUnderScoreLayout = (LinearLayout) findViewById(R.id.under_score_layout);

		mTicketConfirmed = (TextView) findViewById(R.id.text_ticket_confirmed);

		// All text set in this block comes from the passed-in ticket; updateTicketDetailInfo later
		// overwrites the counts with server values.
		if (mTicket != null) {
			load();
			mTicketName.setText(mTicket.getTicketName());
			// Remaining count is total minus exchanged, e.g. 100 total and 30 exchanged shows 70.
			mBalance.setText(String.valueOf(mTicket.getTotalCount()
					- mTicket.getTotalExchanged()));
			mExchanged.setText(String.valueOf(mTicket.getTotalExchanged()));

			mTicketScore.setText(String.valueOf(mTicket.getExchangeScore()));
			
			// A ticket that costs 0 score hides both score rows.
			if (mTicket.getExchangeScore() == 0) {
				mScoreLayout.setVisibility(View.GONE);
				mUnderScoreLayout.setVisibility(View.GONE);
			}
			
			String time;

			// Both dates give "start至end"; only an end date shows that date alone; any other case,
			// including a start date with no end, shows "不限".
			if (mTicket.getStartTime() != null && mTicket.getEndTime() != null) {
				time = String.format("%s至%s",
						Lang.date.date_string(mTicket.getStartTime()),
						Lang.date.date_string(mTicket.getEndTime()));
			} else if (mTicket.getEndTime() != null) {
				time = String.format("%s",
						Lang.date.date_string(mTicket.getEndTime()));
			} else {
				time = "不限";
			}

			mValidateTime.setText(time);

			// Only the value 1 counts as consumed; every other value shows "未消费".
			if (mTicket.getConfirmed() == 1) {
				mTicketConfirmed.setText("已消费");
			} else {
				mTicketConfirmed.setText("未消费");
			}

			// A ticket counts as already exchanged only when it has an exchange time and a
			// positive exchange id; that branch shows the exchange info and hides the exchange
			// action layout.
			if (mTicket.getExchangeTime() != null
					&& mTicket.getExchangeId() > 0) {
				mExchangeInfoLayout.setVisibility(View.VISIBLE);
				mExchangeId.setText(String.valueOf(mTicket.getExchangeId()));
				mDownloadSMSButton.setTag(mTicket.getExchangeId());
				mDownloadSMSButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The SMS screen receives the whole ticket, not just the exchange id
						// stored in the tag.
						if (!NetWorkHelper.isNetworkConnected(TicketActivity.this)) {
							ConfirmDialog.network(TicketActivity.this);
						} else {
							Bundle arguments = new Bundle();

							arguments.putSerializable("ticket", mTicket);
							ActivityHelper.gotoSendTicketExchangeSMSActivity(
									TicketActivity.this, arguments);
						}
					}
				});

				// The SMS button is hidden for consumed tickets and for ticket type 0, while the
				// exchange info stays visible.
				if (mTicket.getConfirmed() == 1 || mTicket.getTicketType() == 0) {
					mDownloadSMSButton.setVisibility(View.GONE);
				}

				if (mTicket.getConfirmed() == 1) {
				}
				mTicketExchangeActionLayout.setVisibility(View.GONE);
			} else {
				mExchangeInfoLayout.setVisibility(View.GONE);

				// For a ticket not yet exchanged, type 0 hides the exchange action layout, so only
				// other types can be exchanged from here.
				if (mTicket.getTicketType() == 0) {
					mTicketExchangeActionLayout.setVisibility(View.GONE);
				}
			}
		}

		// findButton may return null, so the back handler is attached only when the layout has
		// that button.
		Button back = findButton(R.id.btn_back);

		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		// The listener is attached even when no ticket extra was given.
		mExchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doExchangeTheTicket();
			}
		});
	}

	/**
	 * Checks run in a fixed order: network, then login, then a bound mobile number, then score
	 * balance. Each failing check shows a dialog and stops. For example, a balance of 50 against a
	 * cost of 80 shows the shortage alert with both numbers. Only when all checks pass is
	 * ExchangeTicketActivity started with request code 1.
	 */
	private void doExchangeTheTicket() {
		if (!NetWorkHelper.isNetworkConnected(this)) {
			ConfirmDialog.network(this);
		} else if (!UserConfig.isLogin(this)) {
			ConfirmDialog.confirm(this, "提示", "要兑换优惠券请先登录.", "登录",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityHelper.gotoLoginActivity(TicketActivity.this,
									false);
						}
					});
		} else {
			ApiUser user = UserConfig.getCurrentUser(this);

			if (user.getMobileChecked() == 0) {
				ConfirmDialog
						.confirm(this, "提示",
								"兑换优惠券需要绑定您的手机号码，以接收兑换券短信。现在就要绑定手机吗？",
								"现在绑定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Request code 0 makes onActivityResult go on to the
										// exchange screen once binding returns RESULT_OK.
										Intent intent = new Intent();
										intent.setClass(TicketActivity.this,
												BindMobileActivity.class);
										startActivityForResult(intent, 0);
									}
								}, "放弃返回", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
			} else if (user.getScoreBalance() < mTicket.getExchangeScore()) {
				ConfirmDialog.alert(this, String.format(
						"积分余额不足。您现在有%s积分,不够兑换%s积分的优惠券.",
						user.getScoreBalance(), mTicket.getExchangeScore()));
			} else {
				Intent intent = new Intent();

				intent.putExtra("ticket", mTicket);
				intent.setClass(this, ExchangeTicketActivity.class);
				// Request code 1 makes onActivityResult refresh the counts from the ticket that
				// the exchange screen returns.
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Sends the detail request in the background and shows the loading dialog right after it;
	 * handleMessage hides the dialog when the reply arrives.
	 */
	public void load() {
		Request req = Request.me(ApiConfig.TICKET_DETAIL);

		req.addParameter("ticket_id", String.valueOf(mTicketId));

		RequestTask task = new RequestTask(this, mHandler,
				MSG_LOAD_TICKET_DETAIL);

		task.execute(req);

		if (mLoading != null) {
			mLoading.show();
		}
	}

	/**
	 * A null response or body leaves the screen unchanged. The loading dialog is hidden after
	 * every message, including codes not listed here.
	 */
	@Override
	public void handleMessage(Message msg) {
		Response resp;

		switch (msg.what) {
		case MSG_LOAD_TICKET_DETAIL:
			resp = (Response) msg.obj;

			if (resp != null && resp.getBody() != null) {
				ApiTicketDetail detail = ApiTicketDetail.parse(resp.getBody(),
						ApiTicketDetail.class);

				if (detail != null) {
					updateTicketDetailInfo(detail);
				}
			}

			break;
		case MSG_EXCHANGE_RESULT:
			resp = (Response) msg.obj;

			if (resp != null && resp.getBody() != null) {
				ApiTicketExchangeResult exchangeResult = ApiTicketExchangeResult.parse(resp.getBody(), ApiTicketExchangeResult.class);
				
				if (exchangeResult != null) {
					ApiStatus status = exchangeResult.getApiStatus();
					
					if (status != null) {
						// On success, the user returned with the result replaces the stored
						// current user, so later balance checks in doExchangeTheTicket read the
						// new score. A missing status shows nothing.
						if (status.getStatus() == ApiStatus.SUCCESS) {
							ConfirmDialog.alert(this, "兑换成功!您将收到兑换优惠券详细信息的短信，请妥善保管.");
						
							ApiUser user = exchangeResult.getUser();
							
							UserConfig.setCurrentUser(this, user);
						} else {
							ConfirmDialog.alert(this, status.getMessage());
						}
					}
				}
			}
			
			break;
		}

		if (mLoading != null) {
			mLoading.hide();
		}
	}

	@Override
	protected void onDestroy() {
		// Setting the field to null also stops handleMessage from calling hide on the dismissed
		// dialog.
		if (mLoading != null) {
			mLoading.dismiss();
			mLoading = null;
		}

		super.onDestroy();
	}

	/**
	 * Only the non-null parts of the detail are applied; the description is set whatever its
	 * value.
	 */
	private void updateTicketDetailInfo(ApiTicketDetail detail) {
		ApiSeller seller = detail.getApiSeller();
		ApiTicket ticket = detail.getApiTicket();

		if (seller != null) {
			mSellerName.setText(seller.getSellerName());
			mSellerLevel.setImageResource(LevelHelper.getSellerLevelResId(seller
					.getStarLevel()));
			mSellerLevel.setVisibility(View.VISIBLE);

			// Uncertified sellers get INVISIBLE rather than GONE, so the icon's space stays in the
			// layout.
			if (seller.getCertificated().intValue() > 0) {
				mCertificated.setVisibility(View.VISIBLE);
			} else {
				mCertificated.setVisibility(View.INVISIBLE);
			}
		}

		if (ticket != null) {
			int balance = ticket.getTotalCount() - ticket.getTotalExchanged();
			mBalance.setText(String.valueOf(balance));
			mExchanged.setText(String.valueOf(ticket.getTotalExchanged()));

			// A sold-out ticket disables the button; this method never enables it again.
			if (balance <= 0) {
				mExchange.setEnabled(false);
			}
		}

		mDescription.setText(detail.getDescription());
	}
	
	/**
	 * Enables the exchange button when ticket is null or still has some left.
	 */
	public void updateTicketUI(ApiTicket ticket) {
		// Unlike updateTicketDetailInfo, this can enable the button again. For example, a total of
		// 10 with 10 exchanged disables it, and with 9 exchanged it stays enabled.
		if (ticket != null) {
			int balance = ticket.getTotalCount() - ticket.getTotalExchanged();
			mBalance.setText(String.valueOf(balance));
			mExchanged.setText(String.valueOf(ticket.getTotalExchanged()));
		}
		
		mExchange.setEnabled(ticket == null || ticket.getTotalCount() > ticket.getTotalExchanged());
	}

	@Override
	protected void onActivityResult(int request_code, int result_code,
			Intent intent) {
		super.onActivityResult(request_code, result_code, intent);

		if (request_code == 0 && result_code == Activity.RESULT_OK) {	// 绑定手机成功后，进入兑换优惠券
			Intent i = new Intent();

			Bundle args = new Bundle();

			// The bound-mobile path passes both the id and the ticket, whereas doExchangeTheTicket
			// passes only the ticket.
			args.putInt("ticket_id", mTicket.getId());
			args.putSerializable("ticket", mTicket);
			i.putExtras(args);
			
			i.setClass(this, ExchangeTicketActivity.class);

			startActivityForResult(i, 1);
		}
		
		if (request_code == 1 && result_code == Activity.RESULT_OK) {
			// The exchange screen is expected to put the updated ticket under "ticket"; a null
			// value leaves the counts as they are and enables the button.
			ApiTicket ticket = (ApiTicket) intent.getSerializableExtra("ticket");
			
			this.updateTicketUI(ticket);
		}
	}

}
