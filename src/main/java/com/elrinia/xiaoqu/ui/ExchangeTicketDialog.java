/*
 * Runs a ticket exchange as a sequence of steps inside one dialog. A user whose mobile is
 * unchecked or empty first enters a phone number, which requests an SMS code; a 4-character code
 * then binds the phone, and the exchange request follows. Each step sends a request through
 * RequestTask with mHandler and a message code, and handleMessage swaps the message text and the
 * OK listener for the next step when the reply comes back. The current user is read from
 * UserConfig and written back to it, and the result goes to the Context if it implements
 * ExchangeResultListener.
 */
package com.elrinia.xiaoqu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.task.RequestTask;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.handler.MessageHandler;
import org.velvolix.android.tools.helper.AndroidHelper;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.velvolix.web.apps.cab.api.entity.ApiTicket;
import org.velvolix.web.apps.cab.api.entity.ApiTicketExchangeResult;
import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class ExchangeTicketDialog extends Dialog implements MessageHandler {

	private ProgressBar mProgress=null;
	private TextView mTitle=null;
	private TextView mMessage=null;
	private EditText mInput=null;
	private TextView mTips=null;
	private Button mOk=null;
	private Button mCancel=null;

	private Handler mHandler;
	private ApiUser mCurrentUser=null;

	/**
	 * Must be set through setApiTicket before the exchange step runs, because doExchange reads its
	 * id.
	 */
	private ApiTicket mTicket=null;
	
	public interface ExchangeResultListener{
		void onNotifyExchangeResult(ApiTicketExchangeResult result);
	}
	
	private ExchangeResultListener mExchangeResultListener=null;
	
	public ExchangeTicketDialog(Context context) {
		super(context, R.style.NoTitleDialog);
		if(context instanceof ExchangeResultListener){
			mExchangeResultListener=(ExchangeResultListener) context;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exchange_ticket);
		mHandler=new DefaultMessageHandler<>(this);
		mProgress=(ProgressBar)findViewById(R.id.progress);
		mTitle=(TextView)findViewById(R.id.text_title);
		mTitle.setText("提示");
		mMessage=(TextView)findViewById(R.id.text_message);
		mInput=(EditText)findViewById(R.id.edit_text_input);
		mTips=(TextView)findViewById(R.id.text_tips);
		mOk=(Button)findViewById(R.id.btn_ok);
		mCancel=(Button)findViewById(R.id.btn_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The user is read once here and picks the first step: phone entry when getMobileChecked()
		// is 0 or the stored mobile is empty, otherwise a plain confirmation of the exchange.
		mCurrentUser=UserConfig.getCurrentUser(getContext());
		if(mCurrentUser.getMobileChecked()==0 || mCurrentUser.getMobile().length()==0){
			mMessage.setText("请填写您的手机号码进行验证:");
			String mobile=AndroidHelper.getTelNumber(getContext());
			// A missing device number, or one shorter than 2 characters, leaves the field empty
			// for the user to fill.
			if(mobile==null || mobile.length()<2){
				mobile="";
			}
			mInput.setText(mobile);
			//尚未验证手机的提示
			mOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String mobile=mInput.getText().toString();
					// Typed input has the same 2-character minimum; OK stays disabled while the
					// SMS request is pending and is enabled again when its reply is handled.
					if(mobile.length()<2){
						mInput.setError("请填写您的手机号码!");
					}else{
						mProgress.setVisibility(View.VISIBLE);
						mOk.setEnabled(false);
						requestValidateCode(mobile,mCurrentUser.getId());
					}
				}
			});
		}else{
			//进行兑换操作
			mMessage.setText("确认要兑换该优惠券吗？");
			mInput.setVisibility(View.GONE);
			mOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doExchange();
				}
			});
		}
	}
	
	/**
	 * 请求验证码
	 * @param mobile
	 * @param user_id
	 */
	private void requestValidateCode(String mobile,Integer user_id){
		Request req=Request.me(ApiConfig.USER_REQUEST_MOBILE_VALIDATE_SMS);
		req.addParameter("user_id", String.valueOf(user_id));
		req.addParameter("mobile", mobile);
		RequestTask task=new RequestTask(getContext(), mHandler, MSG_REQUEST_MOBILE_CHECK_SMS);
		task.execute(req);
	}
	
	/**
	 * The three codes route each RequestTask reply to the matching case in handleMessage, so they
	 * only need to differ from each other.
	 */
	protected static final int MSG_REQUEST_MOBILE_CHECK_SMS=51;
	
	protected static final int MSG_BIN_MOBILE=68;
	
	protected static final int MSG_EXCHANGE_RESULT=34;
	
	public void setApiTicket(ApiTicket ticket){
		mTicket=ticket;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch(msg.what){
			case MSG_EXCHANGE_RESULT :
				Response response=(Response)msg.obj;
				if(response!=null && response.getBody()!=null){
					ApiTicketExchangeResult result=ApiTicketExchangeResult.parse(response.getBody(),ApiTicketExchangeResult.class);
					if(result!=null){
						ApiStatus status=result.getApiStatus();
						if(status!=null){
							// On success the user returned by the exchange replaces the stored
							// one, cancel is hidden and OK becomes a plain close button.
							if(status.getStatus()==ApiStatus.SUCCESS){
								//兑换成功
								mMessage.setText("兑换成功.");
								ApiUser currentUser=result.getUser();
								UserConfig.setCurrentUser(getContext(), currentUser);
								mCancel.setVisibility(View.GONE);
								mOk.setVisibility(View.VISIBLE);
								mOk.setText("确定");
								mOk.setEnabled(true);
								mOk.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dismiss();
									}
								});
							}else{
								// On failure the server's status message is shown and OK stays
								// hidden, so cancel is the only way out.
								mMessage.setText(status.getMessage());
								mOk.setVisibility(View.GONE);
							}
							//通知监听者
							if(mExchangeResultListener!=null){
								// The listener hears every result that parses and has a status,
								// success or not, but nothing when the body fails to parse.
								mExchangeResultListener.onNotifyExchangeResult(result);
							}
						}
					}
				}
				break;
			case MSG_REQUEST_MOBILE_CHECK_SMS : 
				// Enabling OK again first lets the user resend the phone number when the reply is
				// missing or cannot be parsed.
				mOk.setEnabled(true);
				response=(Response)msg.obj;
				if(response!=null&& response.getBody()!=null){
					ApiUser user=ApiUser.parse(response.getBody(), ApiUser.class);
					if(user!=null){
						//给出输入信息
						mInput.setText("");
						mMessage.setText("请您输入您接收到的手机验证码。");
						mTips.setText("");
						mOk.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String code=mInput.getText().toString();
								if(code.length()!=4){
									mTips.setText("请输入您接收到的4位手机验证码");
								}else{
									mTips.setText("正在验证您的手机号码,请稍候...");
									mProgress.setVisibility(View.VISIBLE);
									mOk.setEnabled(false);
									//验证验证码
									doBindMobile(code,mCurrentUser.getId());
								}
							}
						});
					}else{
						// A body that does not parse as a user counts as a network error, and the
						// phone-entry listener stays in place so OK can send the number again.
						ConfirmDialog.alert(getContext(), "网络通讯错误.");
					}
				}
				break;
			case MSG_BIN_MOBILE : 
				// Re-enabled first, so a refused or empty reply lets the user try again.
				mOk.setEnabled(true);
				response=(Response)msg.obj;
				if(response!=null&& response.getBody()!=null){
					ApiUser user=ApiUser.parse(response.getBody(), ApiUser.class);
					if(user!=null){
						// A getMobileChecked() value above 0 means the bind worked; the user is
						// saved first because doExchange reads the user back from UserConfig.
						if(user.getMobileChecked()>0){
							UserConfig.setCurrentUser(getContext(), user);
							mInput.setVisibility(View.GONE);
							mTips.setVisibility(View.GONE);
							mMessage.setText("验证手机成功,正在进行兑换券兑换,请稍候 ...");
							mProgress.setVisibility(View.VISIBLE);
							doExchange();
							// The progress bar stays until the exchange replies.
							return;
						}else{
							// After a refused code the code-entry listener stays in place, so
							// another code can be tried.
							mMessage.setText("验证失败，请填写您的手机号码");
						}
					}
				}
				break;
		}
		// Runs after every message but a bind that starts the exchange, so the progress bar shown
		// in doExchange is hidden again when the exchange replies.
		if(mProgress!=null){
			mProgress.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 验证手机绑定
	 * @param code
	 * @param user_id
	 */
	public void doBindMobile(String code,Integer user_id){
		Request req=Request.me(ApiConfig.USER_MOBILE_VALIDATE);
		req.addParameter("user_id", String.valueOf(user_id));
		req.addParameter("sms_code", code);
		RequestTask task=new RequestTask(getContext(), mHandler, MSG_BIN_MOBILE);
		task.execute(req);
	}
	
	/**
	 * Reached from the confirm step or after a successful bind; hiding OK keeps the request from
	 * being sent again while it is pending, and the reply lands in the MSG_EXCHANGE_RESULT case.
	 */
	public void doExchange(){
		mOk.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mMessage.setText("正在进行兑换券兑换,请稍候 ...");
		ApiUser currentUser=UserConfig.getCurrentUser(getContext());
		Request req=Request.me(ApiConfig.TICKET_EXCHANGE);
		req.addParameter("user_id", String.valueOf(currentUser.getId()));
		req.addParameter("ticket_id", String.valueOf(mTicket.getId()));
		RequestTask task=new RequestTask(getContext(), mHandler,MSG_EXCHANGE_RESULT);
		task.execute(req);
	}
}
