/*
 * Signs a user in with an e-mail address and password. Saripaar checks the two annotated fields in
 * rule order; on success the request is built with a platform tag and, when one is selected, the
 * current community id, then sent through RequestTask on the activity's handler. handleMessage
 * hides the loading dialog, treats any reply without a positive user id as bad credentials, and
 * otherwise stores the user, opens the home screen and closes itself. Buttons on the form open
 * password recovery and registration.
 */
package com.elrinia.xiaoqu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.helper.ToastHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.DialogHelper;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiLogonResult;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class LoginActivity extends BaseActivity implements Validator.ValidationListener{
	private final static String TAG = "LoginActivity";
	private final static int MSG_VALIDATE_LOGON = 17;
	/**
	 * Orders make the empty check (1) run before the address format check (2), and both before the
	 * password rules.
	 */
	@Email(message = "请填写真实邮箱地址", order = 2)
	@Required(message = "请填写邮箱", order = 1, trim = true)
	private EditText mUsername = null;
	/**
	 * With trim set, a password of only spaces counts as empty; minLength then rejects, for
	 * example, a five-character password with the order 4 message.
	 */
	@Required(message = "请填写密码", order = 3, trim = true)
	@TextRule(message = "密码至少要6位", minLength = 6, order = 4)
	private EditText mPassword = null;
	private Button mLogon = null;
	private Button mFindPassword = null;
	private Validator mValidator = null;
	private LoadingDialog mLoading = null;
	private Handler mHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
		
		mHandler = new DefaultMessageHandler<LoginActivity>(this);
		
		mLoading = new LoadingDialog(this);
		
		Button back = this.findButton(R.id.btn_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoginActivity.this.onBackPressed();
				}
			});
		}
		
		mFindPassword = (Button)findViewById(R.id.btn_find_password);
		if (mFindPassword != null) {
			mFindPassword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoginActivity.this.gotoFindPasswordStep1Activity();
					
				}
			});
		}
		
		mLogon = findButton(R.id.btnLogon);
		if (mLogon != null) {
			mLogon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mValidator.validate();
				}
			});
		}
		
		TextView registerLink = this.findTextView(R.id.textViewRegisterLink);
		if (registerLink != null) {
			registerLink.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, RegisterActivity.class);
					LoginActivity.this.startActivity(intent);
				}
			});
		}
		
		mUsername = (EditText)findViewById(R.id.editTextUsername);
		if (mUsername != null) {
			
		}
		
		mPassword = (EditText)findViewById(R.id.editTextPassword);
		if (mPassword != null) {
			
		}
	}
	
	@Override
	protected void onDestroy() {
		// Nulling the dialog here is the signal handleMessage uses to ignore replies that arrive
		// after the activity is gone.
		if (mLoading != null) {
			mLoading.dismiss();
			mLoading = null;
		}
		super.onDestroy();
	}

	public void preValidation() {
		
	}

	@Override
	public void onValidationSucceeded() {
		// Reached only after every rule passed, so both fields hold non-empty text that met the
		// checked rules.
		Request req = Request.me(ApiConfig.LOGIN);
		req.addParameter("username", mUsername.getText().toString());
		req.addParameter("password", mPassword.getText().toString());
		req.addParameter("platform", "android");
		// The community id is optional: with no current community the request goes out without it.
		ApiCommunity community = EditorConfig.getCurrentCommunity(this);
		if (community != null) {
			req.addParameter("community_id", String.valueOf(community.getId()));
		}
		
		mLoading.show();
		
		RequestTask task = new RequestTask(this, mHandler, MSG_VALIDATE_LOGON);
		task.execute(req);
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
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
	
	public void gotoFindPasswordStep1Activity(){
		Intent intent = new Intent();
		intent.setClass(this, FindPasswordStep1Activity.class);
		startActivity(intent);
	}

	@Override
	public void handleMessage(Message msg) {
		// A reply that comes after onDestroy is dropped; otherwise the dialog is hidden for every
		// message, including the failure path that returns early below.
		if (mLoading == null) return;
		mLoading.hide();
		switch (msg.what) {
		case MSG_VALIDATE_LOGON:
			Response resp = (Response)msg.obj;
			ApiLogonResult logon = ApiLogonResult.parse(resp.getBody(), ApiLogonResult.class);
			// Logs the raw reply body only when logging is enabled.
			if (LogHelper.isLogEnabled()) {
				LogHelper.d(TAG, new String(resp.getBody()));
			}
			// A missing user, a null id or an id of 0 or below all count as a failed logon; for
			// example id 0 shows the wrong-credentials alert and the screen stays open.
			if (logon == null 
					|| logon.getApiUser() == null 
					|| logon.getApiUser().getId() == null
					|| logon.getApiUser().getId().intValue() <= 0
					) {
				DialogHelper.alert(this, "用户名或密码错误");
				return;
			}
			
			// The user is stored before the home screen is opened, and finish() removes the login
			// screen from the back stack.
			UserConfig.setCurrentUser(this, logon.getApiUser()); // 登陆成功
			ActivityHelper.gotoHomeActivity(this);
			finish();
			break;
		default:
			break;
		}
	}
}
