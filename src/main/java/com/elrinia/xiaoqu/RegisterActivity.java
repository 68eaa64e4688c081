/*
 * Runs the sign-up screen: it collects an e-mail, a password entered twice, a nickname, a mobile
 * number, a referrer, a gender and agreement to the service terms. Tapping register runs the
 * Saripaar rules on the annotated fields. On success the activity checks the network and the
 * nickname, then posts the form through RequestTask. The response comes back through the handler
 * as MSG_REGISTER. handleMessage parses it, stores the new user, swaps the form for the success
 * layout and opens mobile binding. onCreate must assign every field before validate() can run.
 */
package com.elrinia.xiaoqu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.helper.EncodingHelper;
import com.elrinia.xiaoqu.helper.ValidatorHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Checked;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.AndroidHelper;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiRegisterResult;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class RegisterActivity extends BaseActivity implements Validator.ValidationListener {
    private static final String TAG = "RegisterActivity";
    /**
     * The message code RequestTask posts with its Response; handleMessage acts only on this value.
     */
    private static final int MSG_REGISTER = 0x0002;
    /**
     * Saripaar checks the annotated rules in their order values and passes the failing view and
     * rule to onValidationFailed.
     */
    @Required(order = 1, message = "请填写邮箱")
    @Email(order = 2, message = "请填写邮箱")
    private EditText mEditTextRegisterUsername;
    @Password(order = 3, message = "请填写密码")
    @TextRule(order = 4, minLength = 6, message = "密码至少6位")
    private EditText mEditTextRegisterPassword;
    @Required(order = 5, message = "请填写重复密码")
    @ConfirmPassword(order = 6, message = "重复密码应该与密码相同")
    private EditText mEditTextRegisterPassword2;


    /**
     * Has no validation rules; onCreate only pre-fills it from the device number.
     */
    private EditText mEditTextRegisterMobile;
    @Required(order = 6, message = "请填写昵称")
    private EditText mEditTextRegisterNickName;
    /**
     * Checked with checked=true passes only while the box is ticked, and onCreate ticks it by
     * default.
     */
    @Required(order = 7, message = "同意用户服务协议才能够注册会员")
    @Checked(order = 8, message = "同意用户服务协议才能够注册会员", checked = true)
    private CheckBox mChecked = null;
    /**
     * Selects model.sex in the request: "0" when checked, "1" otherwise.
     */
    private RadioButton mMen = null;
    private TextView mServiceLink = null;
    private Validator mValidator = null;
    private LoadingDialog mLoading = null;
    private Handler mHandler = null;
    private Button mRegisterButton = null;
    private Button mFinishButton = null;
    private Button mBackButton = null;
    private LinearLayout mRegisterFormLayout = null;
    private LinearLayout mRegisterSuccessLayout = null;
    private EditText mRecommendBy = null;
    public static final int REQUEST_CODE_VALIDATE_PHONE_NUMBER = 2457;

    /**
     * The pattern must match the whole string, so "2024" gives true and "ab12" gives false;
     * onValidationSucceeded uses it to reject all-digit nicknames.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceProvider) {
        super.onCreate(savedInstanceProvider);
        this.setContentView(R.layout.activity_register);
        mLoading = new LoadingDialog(this);
        // RequestTask is given this handler and posts the register response to it under
        // MSG_REGISTER, where handleMessage processes it.
        mHandler = new DefaultMessageHandler<RegisterActivity>(this);
        // The validator reads the annotated fields of this activity, which are assigned further
        // down in onCreate before any click can call validate().
        mValidator = new Validator(this);
        mValidator.setValidationListener(this);
        mRegisterFormLayout = (LinearLayout) this.findViewById(R.id.register_form_layout);
        mRegisterSuccessLayout = (LinearLayout) this.findViewById(R.id.register_success_layout);

        mEditTextRegisterUsername = (EditText) this.findViewById(R.id.editTextRegisterUsername);
        if (mEditTextRegisterUsername != null) {
            mEditTextRegisterUsername.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }


                @Override
                public void afterTextChanged(Editable edit) {
                    // Pre-fill an empty nickname with the part of the e-mail before '@'
                    String nick = mEditTextRegisterNickName.getText().toString();
                    // Fills the nickname only while it is blank, so a nickname the user typed is
                    // never overwritten by later e-mail edits. "abc@def" gives "abc", and text
                    // without '@' leaves the nickname unchanged.
                    if (nick.trim().length()==0) {
                        nick = edit.toString();
                        if (nick.length() > 0 && nick.indexOf("@") != -1) {
                            nick = nick.substring(0, nick.indexOf("@"));
                            mEditTextRegisterNickName.setText(nick);
                        }
                    }
                }
            });
        }
        mEditTextRegisterPassword = (EditText) this.findViewById(R.id.editTextRegisterPassword);
        if (mEditTextRegisterPassword != null) {

        }
        mEditTextRegisterPassword2 = (EditText) this.findViewById(R.id.editTextRegisterPassword2);
        if (mEditTextRegisterPassword2 != null) {

        }
        mEditTextRegisterNickName = (EditText) this.findViewById(R.id.editTextRegisterNickName);
        if (mEditTextRegisterNickName != null) {

        }
        mEditTextRegisterMobile = (EditText) this.findViewById(R.id.editTextRegisterMobile);
        if (mEditTextRegisterMobile != null) {
            String tel = AndroidHelper.getTelNumber(this);
            // Uses the device number only when it is longer than 3 characters, so short or missing
            // values leave the field empty.
            if (tel != null && tel.length() > 3) {
                mEditTextRegisterMobile.setText(tel);
            }
        }
        mRecommendBy = (EditText) findViewById(R.id.editTextRecommendBy);
        mChecked = (CheckBox) this.findViewById(R.id.CheckBoxAgree);
        if (mChecked != null) {
            // Pre-ticked so the Checked rule passes unless the user clears it.
            mChecked.setChecked(true);
        }
        mMen = (RadioButton) this.findViewById(R.id.radioMen);

        mServiceLink = this.findTextView(R.id.textViewServiceLink);
        if (mServiceLink != null) {
            mServiceLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the agreement address with a VIEW intent in whatever app handles it.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(ApiConfig.URL_AGREEMENT);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
        }
        mBackButton = this.findButton(R.id.btn_back);
        if (mBackButton != null) {
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        mRegisterButton = this.findButton(R.id.btn_register);
        // Validation results arrive asynchronously in onValidationSucceeded or onValidationFailed,
        // and only success sends a request.
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mValidator.validate();
            }
        });
        mFinishButton = (Button) this.findViewById(R.id.btn_finish);
        mFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish button belongs to the success layout shown after registration.
                ActivityHelper.gotoLoginActivity(RegisterActivity.this, true);
            }
        });
    }

    public void preValidation() {
    }

    @Override
    public void onValidationSucceeded() {
        // These checks run after the annotation rules pass: no network or an all-digit nickname
        // stops the request with an alert.
        if (!NetWorkHelper.isNetworkConnected(this)) {
            ConfirmDialog.alert(this, "注册新会员需要网络，请开启网络连接.");
            return;
        } else if (isNumeric(mEditTextRegisterNickName.getText().toString())) {
            ConfirmDialog.alert(this, "昵称不能够使用纯数字，请用字母、数字、汉字等组合.");
            return;
        }
        ApiCommunity current_community = EditorConfig.getCurrentCommunity(this);
        Request req = Request.me(ApiConfig.REGISTER).asPost();
        req.addParameter("model.username", mEditTextRegisterUsername.getText().toString());
        req.addParameter("model.password", mEditTextRegisterPassword.getText().toString());
        req.addParameter("model.nickName", mEditTextRegisterNickName.getText().toString());
        // A community is sent only when its id is present and positive. Otherwise the id "0" and
        // an empty name are posted, so both parameters are always present.
        if (current_community != null && current_community.getId() != null && current_community.getId() > 0) {
            req.addParameter("model.communityId", String.valueOf(current_community.getId()));
            req.addParameter("model.communityName", String.valueOf(current_community.getName()));
        } else {
            req.addParameter("model.communityId", "0");
            req.addParameter("model.communityName", "");
        }
        // Sent as typed, even when empty.
        req.addParameter("recommend_by", mRecommendBy.getText().toString());
        if (mMen.isChecked()) {
            req.addParameter("model.sex", "0");
        } else {
            req.addParameter("model.sex", "1");
        }
        // The loading dialog stays up until handleMessage dismisses it when the response arrives.
        mLoading.show();
        RequestTask task = new RequestTask(this, mHandler,
                MSG_REGISTER);
        task.execute(req);
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Delegates display of the failed rule's message for the failed view to ValidatorHelper.
        ValidatorHelper.onFailure(this, failedView, failedRule);
    }

    public void onValidationCancelled() {
    }

    @Override
    public void handleMessage(Message msg) {
        Response response = null;
        switch (msg.what) {
            case MSG_REGISTER:
                // Dismissed before parsing so the dialog closes on both success and error.
                mLoading.dismiss();
                response = (Response) msg.obj;
                // The raw body is converted and logged only when logging is enabled.
                if (LogHelper.isLogEnabled())
                    LogHelper.d(TAG, EncodingHelper.convert(response.getBody()));
                ApiRegisterResult result = ApiRegisterResult.parse(response.getBody(),
                        ApiRegisterResult.class);
                // A null result means the body could not be parsed into ApiRegisterResult, which
                // leads to the generic communication error. A parsed failure instead shows the
                // server's own status message.
                if (result != null) {
                    if (result.getStatus().getStatus() == ApiStatus.SUCCESS) {
                        // On success the user is saved first, then the back button and form are
                        // hidden and the success layout with the finish button is shown.
                        UserConfig.setCurrentUser(this, result.getApiUser());
                        mBackButton.setVisibility(View.GONE);
                        mRegisterFormLayout.setVisibility(View.GONE);
                        mRegisterSuccessLayout.setVisibility(View.VISIBLE);
                        // The mobile number comes from the server's user record, trimmed, not from
                        // the form field.
                        gotoBindMobileActivity(result.getApiUser().getMobile().trim(), result.getApiUser().getId());
                    } else {
                        ConfirmDialog.alert(this, result.getStatus().getMessage());
                    }
                } else {
                    ConfirmDialog.alert(this, "与远程服务器通讯发生错误，请重试。");
                }
                break;
        }
    }

    /**
     * Packs mobile, user_id and the caller's class name under "from" for the binding screen.
     * user_id is unboxed by putInt, so it must not be null.
     */
    public void gotoBindMobileActivity(String mobile, Integer user_id) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putInt("user_id", user_id);
        bundle.putString("from", RegisterActivity.class.getName());
        ActivityHelper.gotoBindMobileActivity(this, bundle);
    }
}
