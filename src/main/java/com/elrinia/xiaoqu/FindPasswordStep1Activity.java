/*
 * First step of password recovery. It checks that the typed address is present and is a valid
 * email, then asks the server to mail a validation code to that username. handleMessage parses the
 * reply as ApiStatus and shows its message in an alert. On SUCCESS, closing the alert opens
 * FindPasswordStep2Activity with the same username in the extras.
 */
package com.elrinia.xiaoqu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.helper.ToastHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.DialogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiBase;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

//找回密码
public class FindPasswordStep1Activity extends BaseActivity implements Validator.ValidationListener{
	/**
	 * This code is given to RequestTask and matched in handleMessage to recognise the mail-request
	 * reply.
	 */
	private static final int MSG_SEND_FIND_PASSWORD_CODE_MAIL = 17;
	private Button mNext,mBack;
	
	private LoadingDialog mLoading = null;
	private Validator mValidator = null;
	private Handler mHandler = null;
	
	/**
	 * The order values check that the field is filled before checking the email format.
	 */
	@Required(message="请填写注册邮箱",order=1)
	@Email(message="邮箱格式不正确",order=2)
	private EditText mEditTextUsername;
	
	/**
	 * This is a field because the alert callback reads the status after handleMessage has
	 * returned.
	 */
	private ApiStatus mApiStatus = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_step1);
		mHandler = new DefaultMessageHandler<FindPasswordStep1Activity>(this);
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
		mLoading = new LoadingDialog(this);
		
		mNext = (Button)findViewById(R.id.btn_next);
		mEditTextUsername = (EditText)findViewById(R.id.editTextUsername);
		mBack = (Button)findViewById(R.id.btn_back);
		if(mBack != null){
			mBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();					
				}
			});
		}
		
		if(mNext != null){
			mNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mValidator.validate();
				}
			});
		}
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case MSG_SEND_FIND_PASSWORD_CODE_MAIL:
			mLoading.dismiss();
			Response resp = (Response)msg.obj;
			// If the body does not parse to an ApiStatus, no alert is shown and the user stays on
			// this screen.
			mApiStatus = ApiBase.parse(resp.getBody(), ApiStatus.class);
			if(mApiStatus != null){
				DialogHelper.alert(this, mApiStatus.getMessage(),
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Only SUCCESS moves on to step two; any other status just closes the
							// alert.
							if(mApiStatus.getStatus() == ApiStatus.SUCCESS)
							gotoFindPasswordStep2();
						}
				});
			}
			break;
		}
		
	}


	public void preValidation() {
		
	}


	@Override
	public void onValidationSucceeded() {
		mLoading.show();
		RequestTask task = new RequestTask(this, mHandler,
				MSG_SEND_FIND_PASSWORD_CODE_MAIL);
		Request req = Request
				.me(ApiConfig.FIND_PASSWORD_AND_SEND_VALIDATE_CODE_MAIL);
		// The username is sent as typed, without trimming.
		req.addParameter("username", mEditTextUsername.getText().toString());
		task.execute(req);
		
	}


	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		String msg = failedRule.getFailureMessage();

		// Failures on an EditText are shown inline with focus moved to the field; any other view
		// gets a toast.
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(msg);
		} else {
			ToastHelper.show(this, msg);
		}		
	}


	public void onValidationCancelled() {
	}

	
	public void gotoFindPasswordStep2(){
		Intent intent = new Intent();
		intent.setClass(this, FindPasswordStep2Activity.class);
		Bundle bundle = new Bundle();
		// The username is read from the field again when the alert closes, not taken from the
		// request that was sent.
		bundle.putString("username", mEditTextUsername.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
