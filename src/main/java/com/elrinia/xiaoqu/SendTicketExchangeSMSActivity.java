/*
 * Asks the server to send the exchange SMS for the coupon given as the "ticket" extra and shows
 * the server's reply. Without a ticket it only shows an error alert that finishes the activity, so
 * the handler and views stay unset; otherwise it shows a loading layout, hides the OK button and
 * calls requestSendSMS, whose RequestTask answers in handleMessage under MSG_SEND_SMS.
 */
package com.elrinia.xiaoqu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.velvolix.web.apps.cab.api.entity.ApiTicket;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class SendTicketExchangeSMSActivity extends BaseActivity {
	
	/**
	 * Message code given to RequestTask and matched in handleMessage.
	 */
	private static final int MSG_SEND_SMS = 0x11;
	private LinearLayout mLoadingLayout = null;
	private TextView mLoadingText = null;
	private TextView mMessageText = null;
	private Button mOkButton = null;
	private Handler mHandler = null;
	private ApiTicket mTicket = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_ticket_exchange_sms);
		mTicket = (ApiTicket) getIntent().getSerializableExtra("ticket");
		if(mTicket == null){
			ConfirmDialog.alert(this, "错误", "没找到已兑换的优惠券", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}else{
			mHandler = new DefaultMessageHandler<SendTicketExchangeSMSActivity>(this);
			mLoadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
			mLoadingLayout.setVisibility(View.VISIBLE);
			mLoadingText = (TextView)findViewById(R.id.text_loading);
			mLoadingText.setText("正在下载兑换短信,请稍候 ...");
			mOkButton = (Button)findViewById(R.id.btn_ok);
			mMessageText = (TextView)findViewById(R.id.text_message);
			// INVISIBLE keeps the button's space in the layout while it waits for the server's
			// reply.
			mOkButton.setVisibility(View.INVISIBLE);
			mOkButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			requestSendSMS();
		}
	}
	
	private void requestSendSMS() {
		Request req = Request.me(ApiConfig.SEND_TICKET_EXCHANGED_SMS);
		// The request names the exchange by the ticket's exchange id and the current user's id.
		req.addParameter("exchange_id",String.valueOf(mTicket.getExchangeId()));
		// A current user must exist here, since its id is read directly.
		req.addParameter("user_id", String.valueOf(UserConfig.getCurrentUser(this).getId()));
		RequestTask task = new RequestTask(this, mHandler, MSG_SEND_SMS);
		task.execute(req);
	}

	@Override
	public void handleMessage(Message msg) {
		// The loading layout is hidden as soon as any message arrives.
		mLoadingLayout.setVisibility(View.GONE);
		switch(msg.what){
		case MSG_SEND_SMS:
			Response resp = (Response) msg.obj;
			if(resp != null && resp.getBody() != null){
				ApiStatus result = ApiStatus.parse(resp.getBody(), ApiStatus.class);
				// Success and failure both show the server's own message; if the body does not
				// parse into a status, the text stays empty and the OK button stays hidden.
				if(result != null){
					if(result.isSuccess()){
						mMessageText.setText(result.getMessage());
					}else{
						mMessageText.setText(result.getMessage());
					}
					mOkButton.setVisibility(View.VISIBLE);
				}
			}else{
				// With no response or body, a fixed error text is shown and the OK button appears
				// so the user can leave.
				mMessageText.setText("请求发送短信过程中发生错误,请稍后再试");
				mOkButton.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
