/*
 * Asks for the current user's password and reports the outcome to the caller: RESULT_OK on a match
 * and RESULT_CANCELED on cancel. TicketListFragment starts it with request code 100 before showing
 * exchange details. The OK button runs the Saripaar validator, and its @Required rule on the
 * password field must pass before onValidationSucceeded compares the input with the stored user.
 * The optional "title" and "message" intent extras replace the default texts.
 */
package com.elrinia.xiaoqu;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.helper.ValidatorHelper;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Md5;

public class ValidatePasswordActivity extends BaseActivity implements
		Validator.ValidationListener {

	private Validator mValidator = null;

	private Button mOkButton = null;
	private Button mCancelButton = null;
	private TextView mTitleText = null;
	private TextView mMessageText = null;

	private Button mFindPasswordButton = null;

	/**
	 * The validator reads this rule, so onCreate must assign the field from the layout before
	 * validate runs.
	 */
	@Required(message = "请输入您的密码", order = 1)
	private EditText mPasswordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_validate_password);
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);

		mPasswordEditText = (EditText) findViewById(R.id.edit_text_password);
		mTitleText = (TextView) findViewById(R.id.text_title);
		mMessageText = (TextView) findViewById(R.id.text_message);

		mOkButton = (Button) findViewById(R.id.btn_ok);

		mFindPasswordButton = (Button) findViewById(R.id.btn_find_password);
		// The find-password button is optional in the layout and is wired only when present.
		if (mFindPasswordButton != null) {
			mFindPasswordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityHelper.gotoFindPasswordActivity(
							ValidatePasswordActivity.this,
							null);
				}
			});
		}

		String title = getIntent().getStringExtra("title");
		if (title != null && title.length() > 0) {
			mTitleText.setText(title);
		}
		String message = getIntent().getStringExtra("message");
		if (message != null && message.length() > 0) {
			mMessageText.setText(message);
		}

		if (mOkButton != null) {
			mOkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mValidator.validate();
				}
			});
		}

		mCancelButton = (Button) findViewById(R.id.btn_cancel);
		if (mCancelButton != null) {
			mCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling returns RESULT_CANCELED, and the fragment then opens no detail
					// screen.
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}
	}

	@Override
	public void handleMessage(Message msg) {

	}

	public void onValidationCancelled() {

	}

	public void preValidation() {

	}

	@Override
	public void onValidationSucceeded() {
		ApiUser user = UserConfig.getCurrentUser(this);
		if (!UserConfig.isLogin(this) || user == null) {
			// Not logged in: an alert appears and the screen stays open with no result set.
			ConfirmDialog.alert(this, "请先登录.");
			return;
		}
		String password = mPasswordEditText.getText().toString();
		// The typed password is MD5-hashed and compared, ignoring case, with the password held on
		// the stored user; on a mismatch the screen stays open for another try.
		if (Md5.md5(password).equalsIgnoreCase(user.getPassword())) {
			setResult(RESULT_OK);
			finish();
		} else {
			ConfirmDialog.alert(this, "密码不正确.");
		}
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		ValidatorHelper.onFailure(this, failedView, failedRule);
	}
}
