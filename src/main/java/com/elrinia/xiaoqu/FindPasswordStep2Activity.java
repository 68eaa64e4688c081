/*
 * Second step of password recovery: the user enters the check code from a mailed message and a new
 * password twice, and the activity sends them with the username carried in by the launching
 * Intent. Saripaar checks the annotated fields first, and only a successful validation leads to
 * onSetNewPasswordClick, which shows the loading dialog and runs a RequestTask on the shared
 * handler. A resend link asks the server to mail the code again. Both replies come back to
 * handleMessage, which closes the dialog, parses an ApiStatus into a field and alerts its message,
 * moving to the member centre only after a successful reset is acknowledged.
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
import android.widget.TextView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.helper.ToastHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.DialogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiBase;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class FindPasswordStep2Activity extends BaseActivity implements Validator.ValidationListener{
	/**
	 * Codes handed to RequestTask and matched in handleMessage; they must differ so each reply
	 * reaches its own branch.
	 */
	private static final int MSG_SEND_FIND_PASSWORD_CODE_MAIL = 17;
	private static final int MSG_VALIDATE_CODE_AND_SET_NEW_PASSWORD = 34;
	private Validator mValidator = null;
	private LoadingDialog mLoading = null;
	private Button mBack = null;
	private TextView mMailResent = null;
	private Button mSetNewPassword = null;
	/**
	 * Saripaar runs rules in ascending order across all fields and reports one failure at a time,
	 * so an empty code is flagged before any password problem.
	 */
	@Required(message = "请输入邮件中提供的验证码", order = 1)
	@TextRule(message = "请输入邮件中提供的验证码", order = 2)
	private EditText mEditTextMailCheckCode = null;
	@Required(message = "请输入新密码", order = 3)
	@Password(message = "请输入新密码", order = 4)
	@TextRule(message="密码至少6位", minLength = 6, order = 5)
	private EditText mEditTextNewPassword = null;
	/**
	 * Checked last (orders 6 and 7), so a mismatch is only reported once the new password itself
	 * is acceptable.
	 */
	@Required(message = "请再次输入新密码", order = 6)
	@ConfirmPassword(message = "确认密码要与新密码相同", order = 7)
	private EditText mEditTextNewPassword1 = null;
	private Handler mHandler = null;
	/**
	 * Holds the last parsed reply; the success dialog's button reads this field when pressed, not
	 * a copy taken when the dialog opened.
	 */
	private ApiStatus mApiStatus = null;
	/**
	 * Sent with both requests; the user does not type it on this screen.
	 */
	private String mUsername = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_step2);
		
		// Replaces the empty default; getStringExtra returns null when the launching Intent
		// carries no such extra.
		mUsername = this.getIntent().getStringExtra("username");
		
		// Created before any click can start a request, since both request paths hand this handler
		// to RequestTask.
		mHandler = new DefaultMessageHandler<FindPasswordStep2Activity>(this);
		
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
		
		mLoading = new LoadingDialog(this);
		
		mBack = (Button)findViewById(R.id.btn_back);
		if (mBack != null) {
			mBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FindPasswordStep2Activity.this.onBackPressed();
				}
			});
		}
		
		mEditTextMailCheckCode = (EditText)findViewById(R.id.editTextMailCheckCode);
		
		mEditTextNewPassword = (EditText)findViewById(R.id.editTextNewPassword);
		
		mEditTextNewPassword1 = (EditText)findViewById(R.id.editTextNewPassword1);
		if (mEditTextNewPassword1 != null) {
			
		}
		
		mSetNewPassword = (Button)findViewById(R.id.btn_set_new_password);
		if (mSetNewPassword != null) {
			mSetNewPassword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sending happens only through onValidationSucceeded, so the request is never made with
					// fields that failed a rule.
					mValidator.validate();
				}
			});
		}
		
		mMailResent = (TextView)findViewById(R.id.btn_mail_resent);
		if (mMailResent != null) {
			mMailResent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FindPasswordStep2Activity.this.onMailResentClick();
				}
			});
		}
	}
	
	/**
	 * Posts the username, the code and only the first password field; the confirmation field
	 * serves validation alone. The loading dialog stays up until handleMessage receives the reply.
	 */
	public void onSetNewPasswordClick(){
		mLoading.show();
		Request req = Request.me(ApiConfig.FIND_PASSWORD_AND_RESET_PASSWORD).asPost();
		req.addParameter("username", mUsername);
		req.addParameter("check_code", mEditTextMailCheckCode.getText().toString());
		req.addParameter("new_password", mEditTextNewPassword.getText().toString());
		
		RequestTask task = new RequestTask(this, mHandler, MSG_VALIDATE_CODE_AND_SET_NEW_PASSWORD);
		task.execute(req);
	}
	
	public void onMailResentClick(){
		mLoading.show();
		RequestTask task = new RequestTask(this, mHandler, MSG_SEND_FIND_PASSWORD_CODE_MAIL);
		// Unlike the reset request, this one is not marked asPost.
		Request req = Request.me(ApiConfig.FIND_PASSWORD_AND_SEND_VALIDATE_CODE_MAIL);
		req.addParameter("username", mUsername);
		task.execute(req);
	}

	public void preValidation() {
		
	}

	@Override
	public void onValidationSucceeded() {
		onSetNewPasswordClick();
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// Only the first failing rule arrives here; its message becomes the field's error with
		// focus moved there, or a toast for a non-text view.
		String msg = failedRule.getFailureMessage();
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(msg);
		}else{
			ToastHelper.show(this, msg);
		}
	}

	public void onValidationCancelled() {
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SEND_FIND_PASSWORD_CODE_MAIL:
			mLoading.dismiss();
			Response resp = (Response)msg.obj;
			// If the body cannot be parsed, mApiStatus stays null and no alert appears; the user
			// only sees the loading dialog close.
			mApiStatus = ApiBase.parse(resp.getBody(), ApiStatus.class);
			if (mApiStatus != null) {
				DialogHelper.alert(this, mApiStatus.getMessage());
			}
			break;
		case MSG_VALIDATE_CODE_AND_SET_NEW_PASSWORD:
			mLoading.dismiss();
			Response response = (Response)msg.obj;
			mApiStatus = ApiBase.parse(response.getBody(), ApiStatus.class);
			// Any parsed status shows its message, but only SUCCESS, checked when the alert's
			// button is pressed, leaves this screen.
			if (mApiStatus != null) {
				DialogHelper.alert(this, mApiStatus.getMessage(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mApiStatus.getStatus() == ApiStatus.SUCCESS) {
							gotoMemeberCenterActivity();
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * finish() takes this step off the back stack, so Back from the member centre does not return
	 * to the reset form.
	 */
	public void gotoMemeberCenterActivity(){
		Intent intent = new Intent();
		intent.setClass(this, MemberCenterActivity.class);
		startActivity(intent);
		finish();
	}

}
