/*
 * Confirms a coupon exchange with the user's password before any points are spent. The ticket
 * arrives as the "ticket" intent extra. The OK button checks the typed password against the stored
 * user's MD5 hash and the user's score balance against the ticket price, then sends the exchange
 * request through RequestTask. handleMessage stores the returned user and sends back the returned
 * ticket with RESULT_OK, or RESULT_CANCELED when the status fails. Cancel and a shortfall in
 * points also finish with RESULT_CANCELED.
 */
package com.elrinia.xiaoqu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.velvolix.web.apps.cab.api.entity.ApiTicket;
import org.velvolix.web.apps.cab.api.entity.ApiTicketExchangeResult;
import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Md5;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class ExchangeTicketActivity extends BaseActivity {

	/**
	 * The handler delivers RequestTask results to handleMessage on the UI thread.
	 */
	private Handler mHandler;
	
	
	//加载提示
	private LinearLayout mLoadingLayout = null;
	private TextView mLoadingText = null;
	
	
	//验证密码
	private LinearLayout mValidatePasswordLayout = null;			
	private EditText mPasswordEditText = null;
	private Button mOkButton = null;
	private Button mCancelButton = null;
	
	/**
	 * This holds the incoming ticket at first. After a successful exchange it holds the server's
	 * ticket, which is what goes back to the caller.
	 */
	private ApiTicket mTicket = null;
	private Button mFindPasswordButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exchange_ticket);
		mHandler = new DefaultMessageHandler<ExchangeTicketActivity>(this);
		
		
		mLoadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
		mLoadingText = (TextView)findViewById(R.id.text_loading);
		mLoadingLayout.setVisibility(View.GONE);
		
		mValidatePasswordLayout = (LinearLayout)findViewById(R.id.validate_password_layout);
		mPasswordEditText = (EditText)findViewById(R.id.edit_text_password);
		mOkButton = (Button)findViewById(R.id.btn_ok);
		mCancelButton = (Button)findViewById(R.id.btn_cancel);
		mFindPasswordButton = (Button)findViewById(R.id.btn_find_password);
		
		// The caller passes the ticket as a Serializable extra under "ticket".
		mTicket = (ApiTicket)getIntent().getSerializableExtra("ticket");
		this.init();
	}
	
	private void init() {
	
		// The find-password button is optional in the layout, so it only gets a listener when it
		// is present.
		if(mFindPasswordButton != null){
			mFindPasswordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					ActivityHelper.gotoFindPasswordActivity(ExchangeTicketActivity.this, null);				
				}
			});
		}
		
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so a password of only spaces counts as empty and gets the
				// first alert.
				String password = mPasswordEditText.getText().toString().trim();
				if(password.length() == 0){
					ConfirmDialog.alert(ExchangeTicketActivity.this,"请输入您的账号密码.");
				}else if( !UserConfig.getCurrentUser(ExchangeTicketActivity.this).getPassword()
								  	.equalsIgnoreCase(Md5.md5(password)) ){
					ConfirmDialog.alert(ExchangeTicketActivity.this, "密码错误，请重新输入.");
				}else if(UserConfig.getCurrentUser(ExchangeTicketActivity.this).getScoreBalance()
						< mTicket.getExchangeScore()){ //如果积分不够，显示提示信息
					// For example, a balance of 80 against a price of 100 shows both numbers, and
					// closing the alert finishes with RESULT_CANCELED.
					ConfirmDialog.alert(ExchangeTicketActivity.this, "提示"
							, String.format("您现有%s积分无法兑换%s积分的优惠券."
								, UserConfig.getCurrentUser(ExchangeTicketActivity.this).getScoreBalance()
								, mTicket.getExchangeScore()
								)
							,new DialogInterface.OnClickListener() {					
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ExchangeTicketActivity.this.setResult(RESULT_CANCELED);
									ExchangeTicketActivity.this.finish();
								}
							}
					);
				}else{
					// This branch runs only when the MD5 of the typed text matches the stored
					// hash, ignoring case, and the balance is at least the price.
					doExchangeTicket();
				}
			}
		});
		
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExchangeTicketActivity.this.setResult(RESULT_CANCELED);
				ExchangeTicketActivity.this.finish();
			}
		});
		
	}

	

	/**
	 * When mTicket is null nothing happens and the password form stays on screen.
	 */
	private void doExchangeTicket() {
		if (mTicket != null) {
			// The loading panel replaces the password form until the reply arrives, which hides OK
			// so the exchange can't be sent twice.
			mLoadingLayout.setVisibility(View.VISIBLE);
			mLoadingText.setText("正在进行兑换券兑换,请稍候 ...");
			mValidatePasswordLayout.setVisibility(View.GONE);
			ApiUser currentUser = UserConfig.getCurrentUser(this);
			//1.兑换优惠券
			Request req = Request.me(ApiConfig.TICKET_EXCHANGE);
			req.addParameter("user_id", String.valueOf(currentUser.getId()));
			req.addParameter("ticket_id", String.valueOf(mTicket.getId()));
			RequestTask task = new RequestTask(this,
					mHandler, MSG_EXCHANGE_RESULT);
			task.execute(req);
		}
	}

	
	/**
	 * This code is given to RequestTask and matched in handleMessage to recognise the exchange
	 * reply.
	 */
	private static final int MSG_EXCHANGE_RESULT = 34;
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case MSG_EXCHANGE_RESULT:
			//停止进度条
			mLoadingLayout.setVisibility(View.GONE);
			Response response = (Response) msg.obj;
			// A null response or body skips parsing and falls through to the retry path below.
			if (response != null && response.getBody() != null) {
				ApiTicketExchangeResult result = ApiTicketExchangeResult.parse(
						response.getBody(), ApiTicketExchangeResult.class);
				if (result != null) {
					ApiStatus status = result.getApiStatus();
					ApiUser user = result.getUser();
					if (status != null) {
						// Success needs both a SUCCESS status and a returned user; a SUCCESS
						// without a user gets the failure dialog.
						if (status.getStatus() == ApiStatus.SUCCESS && user != null) {
							// The updated user is stored so that later balance checks use the new
							// score.
							UserConfig.setCurrentUser(this, user);//使用更新后的用户信息
							mTicket = result.getTicket();
							//退回到上一个界面.
							ConfirmDialog.alert(this, "提示", status.getMessage(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent data = new Intent();
											data.putExtra("ticket", mTicket);
											ExchangeTicketActivity.this.setResult(RESULT_OK,data);
											ExchangeTicketActivity.this.finish();
										}
									}
									);									
						}else{
							ConfirmDialog.alert(this, "提示", status.getMessage(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											ExchangeTicketActivity.this.setResult(RESULT_CANCELED);
											ExchangeTicketActivity.this.finish();
										}
									}
							);									
						}
						// Returning here skips the network-error path once any status dialog has
						// been shown.
						return;
					}
				}
			}
			// No reply, or one without a status: the password form comes back for another try.
			mValidatePasswordLayout.setVisibility(View.VISIBLE);
			ConfirmDialog.alert(this, "兑换过程中发生网络通讯错误,请重试.");
			break;
		}
	}


}
