/*
 * Binds a mobile number to the current user through an SMS code. "Next" asks the server to send a
 * code. A success reply sets mMinutes to 60, which a background task lowers once a second, and
 * RetryHandler keeps the next button disabled until it reaches zero. "Finish" sends the 4-digit
 * code with the number and user id. On success it stores the returned user and closes with
 * RESULT_OK, and cancel closes with RESULT_CANCELED. Requests run in RequestTask, and replies come
 * back through mHandler to handleMessage, keyed by the two message codes.
 */
package com.elrinia.xiaoqu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.MobileHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.AndroidHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiBindMobileResult;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class BindMobileActivity extends BaseActivity {

	/**
	 * Message codes given to RequestTask and matched in handleMessage. Code 68 serves both
	 * validation paths, the checked request and the SMS-code request.
	 */
	private static final int MSG_REQUEST_MOBILE_VALIDATE_SMS = 51;
	private static final int MSG_VALIDATE_MOBILE_CHECK_SMS = 68;
	
	private EditText mMobileEditText = null;
	private EditText mValidateCodeEditText = null;
	private Button mNextButton = null;
	private Button mCancelButton2 = null;
	private Button mFinishButton = null;
	
	/**
	 * Used only to prefill the number field in onCreate.
	 */
	private String mPhoneNumber = "";
	/**
	 * Reloaded in every onResume; its id is sent as user_id with every request.
	 */
	private ApiUser mCurrentUser = null;
		
	private Handler mHandler = null;
	
	private LinearLayout mLoading = null;
	private TextView mLoadingText = null;
	
	ScheduledExecutorService mExecService = null;
	
	/**
	 * Seconds left in the resend countdown. handleMessage sets it on the main thread and the
	 * executor task lowers it on its own thread.
	 */
	int mMinutes = 0;
	
	private RetryHandler mRetryHandler = new RetryHandler();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bind_mobile);
		
        // The task runs off the UI thread and only posts to mRetryHandler, which was created on
        // the main thread and therefore updates the button there. onDestroy shuts the executor down.
        mExecService = Executors.newScheduledThreadPool(1); 
        // The first run comes after 1 second, then 1 second between runs. While mMinutes is 0 the
        // task sends nothing, so RetryHandler stays idle until a code has been requested.
        mExecService.scheduleWithFixedDelay(new Runnable(){
			@Override
			public void run() {
				if(mMinutes > 0) {
					mMinutes--;
					mRetryHandler.sendEmptyMessage(0);
				}
			}
        }, 1, 1, TimeUnit.SECONDS);
		
        // Task results posted to this handler are delivered to handleMessage below.
        mHandler = new DefaultMessageHandler<>(this);
        
        mLoading = (LinearLayout) findViewById(R.id.loading_layout);
        mLoadingText = (TextView) findViewById(R.id.text_loading);
        // Hidden until a request starts; handleMessage hides it again for any reply.
        mLoading.setVisibility(View.GONE);
		
		mMobileEditText = (EditText) this.findViewById(R.id.edit_text_mobile);
		mNextButton = (Button) this.findViewById(R.id.btn_next);
		mNextButton.setPadding(10, 5, 10, 5);
		mCancelButton2 = (Button) this.findViewById(R.id.btn_cancel2);
		
		// The device number is the default, a non-empty "mobile" extra overrides it, and a null or
		// shorter-than-11-character result becomes empty. A 7-character extra therefore leaves the
		// field blank.
		mPhoneNumber = AndroidHelper.getTelNumber(this);
		String mobile = getIntent().getStringExtra("mobile");
		if(mobile != null && mobile.length() > 0) mPhoneNumber = mobile;
		if(mPhoneNumber == null || mPhoneNumber.length() < 11) mPhoneNumber = "";
		mMobileEditText.setText(mPhoneNumber);
		
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = mMobileEditText.getText().toString().trim();

				// A number must pass MobileHelper.isMobileNumber and also be exactly 11
				// characters. Only then is an SMS code requested, with checked set to false.
				if(!MobileHelper.isMobileNumber(tel)) {
					ConfirmDialog.alert(BindMobileActivity.this, "请输入正确的手机号码.");
				} else if(tel.length() != 11) {
					ConfirmDialog.alert(BindMobileActivity.this, "请输入正确的手机号码.");
				} else {
					doCheckedUserMobile(tel, false);
				}
			}
		});
		
		mValidateCodeEditText = (EditText) this.findViewById(R.id.edit_text_validate_code);
		
		mCancelButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindMobileActivity.this.setResult(RESULT_CANCELED);
				BindMobileActivity.this.finish();
			}
		});
		
		mFinishButton = (Button) this.findViewById(R.id.btn_finish);
		// findViewById returns null when the layout has no btn_finish view, so the listener is
		// attached only when the button exists.
		if(mFinishButton != null) {
			mFinishButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Connectivity is checked first, then the trimmed code must be exactly 4
					// characters before the validation request is sent.
					if(!NetWorkHelper.isNetworkConnected(BindMobileActivity.this)) ConfirmDialog.network(BindMobileActivity.this);
					else {
						String sms = mValidateCodeEditText.getText().toString().trim();
						if(sms.length() != 4) {
							ConfirmDialog.alert(BindMobileActivity.this, "请输入4位的手机验证码.");
						} else {
							doValidateMobileBySMS(mMobileEditText.getText().toString().trim(), sms, mCurrentUser.getId());
						}	
					}
				}
			});
		}
    }

    @Override 
    protected void onResume() {
    	super.onResume();

    	mCurrentUser = UserConfig.getCurrentUser(this);
    }

    @Override 
    protected void onDestroy() {
    	mExecService.shutdownNow();
    	super.onDestroy();
    }

    /**
     * With checked set, it calls USER_MOBILE_VALIDATE with checked=1 and the reply arrives as
     * MSG_VALIDATE_MOBILE_CHECK_SMS. Otherwise it requests an SMS and the reply arrives as
     * MSG_REQUEST_MOBILE_VALIDATE_SMS. The next-button handler passes false.
     */
    private void doCheckedUserMobile(String mobile, boolean checked) {
		mLoading.setVisibility(View.VISIBLE);
    	if(checked) {
        	mLoadingText.setText("正在进行手机验证与绑定,请稍候 ...");
    		Request req = Request.me(ApiConfig.USER_MOBILE_VALIDATE);
			req.addParameter("mobile", mobile);
			req.addParameter("checked", "1");
			req.addParameter("user_id", String.valueOf(mCurrentUser.getId()));
			RequestTask task = new RequestTask(BindMobileActivity.this, mHandler, MSG_VALIDATE_MOBILE_CHECK_SMS);
			task.execute(req);
    	} else {
        	mLoadingText.setText("正在申请手机验证码,请稍候 ...");
			Request req = Request.me(ApiConfig.USER_REQUEST_MOBILE_VALIDATE_SMS);
			req.addParameter("mobile", mobile);
			req.addParameter("user_id", String.valueOf(mCurrentUser.getId()));
			RequestTask task = new RequestTask(BindMobileActivity.this, mHandler, MSG_REQUEST_MOBILE_VALIDATE_SMS);
			task.execute(req);
    	}
    }

    /**
     * Uses the same endpoint and reply code as the checked path but sends sms_code in place of
     * checked, with user_id taken from mCurrentUser.
     */
    private void doValidateMobileBySMS(String mobile, String sms, Integer user_id) {
		mLoading.setVisibility(View.VISIBLE);
    	mLoadingText.setText("正在进行手机验证与绑定,请稍候 ...");
		Request req = Request.me(ApiConfig.USER_MOBILE_VALIDATE);
		req.addParameter("sms_code", sms);
		req.addParameter("mobile", mobile);
		req.addParameter("user_id", String.valueOf(mCurrentUser.getId()));
		RequestTask task = new RequestTask(BindMobileActivity.this, mHandler, MSG_VALIDATE_MOBILE_CHECK_SMS);
		task.execute(req);
    }

	@Override
	public void handleMessage(Message msg) {
		// Every reply ends the loading state, whatever its code.
		mLoading.setVisibility(View.GONE);
		
		switch(msg.what) {
		case MSG_REQUEST_MOBILE_VALIDATE_SMS: //发送验证码
		{
			Response resp = (Response) msg.obj;
			if(resp != null && resp.getBody() != null) {
				ApiStatus result = ApiStatus.parse(resp.getBody(), ApiStatus.class);
				if(result != null && result.getStatus() != null) {
					// SUCCESS starts the countdown and 101 or 102 show the server's message. Any
					// other status, or an empty or unparsable reply, shows nothing.
					switch(result.getStatus()) {
					case ApiStatus.SUCCESS: //申请成功
						// Worked trace: one second later the task lowers this to 59 and the button
						// reads "重发验证码(59)"; after 60 ticks it is 0 and the button is enabled
						// again.
						mMinutes = 60;
						break;
					case 101:
						ConfirmDialog.alert(BindMobileActivity.this, result.getMessage());
						break;
					case 102:
						ConfirmDialog.alert(BindMobileActivity.this, result.getMessage());
						break;	
					}
				}
			}
		}
		break;
		case MSG_VALIDATE_MOBILE_CHECK_SMS: //检验验证码
		{
			Response resp = (Response) msg.obj;
			if(resp != null && resp.getBody() != null) {
				ApiBindMobileResult result = ApiBindMobileResult.parse(resp.getBody(), ApiBindMobileResult.class);
				if(result != null && result.getApiStatus() != null) {
					ApiStatus status = result.getApiStatus();
					ApiUser user = result.getApiUser();
					// Both a success status and a returned user are required; otherwise only the
					// server's message is shown and the stored user is unchanged.
					if(status.isSuccess() && user != null) {
						UserConfig.setCurrentUser(BindMobileActivity.this, user);
						ConfirmDialog.alert(BindMobileActivity.this, "提示", status.getMessage(), 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										BindMobileActivity.this.setResult(RESULT_OK);
										BindMobileActivity.this.finish();
									}
						});
					} else {
						ConfirmDialog.alert(BindMobileActivity.this, status.getMessage());
					}
					// Return so the generic network-error alert below is shown only when the body
					// is missing, cannot be parsed or holds no status.
					return;
				}
			}	
			// Reached when the response or its body is null, or when parsing yields no result or
			// no status.
			ConfirmDialog.alert(BindMobileActivity.this, "绑定手机过程中发生网络通讯错误");
		}
		break;
		}
	}

	/**
	 * Redraws the next button from mMinutes on the main thread. At 0 it is enabled with the close
	 * background; above 0 it shows the seconds left and is disabled with close_1. Padding is set
	 * again after each setBackgroundResource because a new background can replace the view's
	 * padding with the drawable's own.
	 */
	class RetryHandler extends Handler {
		
		public RetryHandler() {
			super();
		}
		
		public RetryHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(mMinutes == 0) {
               mNextButton.setText(String.format("重发验证码", mMinutes));
               mNextButton.setBackgroundResource(R.drawable.close);
               mNextButton.setPadding(10, 5, 10, 5);
               mNextButton.setEnabled(true);				
			} else {
                mNextButton.setText(String.format("重发验证码(%s)", mMinutes));
                mNextButton.setBackgroundResource(R.drawable.close_1);
                mNextButton.setPadding(10, 5, 10, 5);
                mNextButton.setEnabled(false);				
			}
		}
	}
	
}
