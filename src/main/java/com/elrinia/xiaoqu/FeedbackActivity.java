/*
 * Collects feedback text and contact details, checks them with Saripaar annotations when Send is
 * pressed, and posts them to the feedback API. The request carries the current user's id, or "0"
 * when nobody is logged in. RequestTask sends the reply to handleMessage, which parses it as
 * ApiStatus and shows its message. When the status is 0, closing that dialog clears both fields.
 */
package com.elrinia.xiaoqu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ValidatorHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.DialogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiBase;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class FeedbackActivity  extends BaseActivity implements Validator.ValidationListener{
	/** 载入提示对话框 */
	private LoadingDialog mLoading = null;
	/** 消息处理者 */
	private Handler mHandler = null;
	/** 表单校验器 */
	private Validator mValidator = null;
	
	private Button mBack  = null;
	
	/**
	 * This is a field because the dialog callback reads the status after handleMessage has
	 * returned.
	 */
	private ApiStatus mApiStatus = null;
	
	
	private static final int MSG_SEND_FEEDBACK = 16;
	
	/**
	 * The order values run Required first, then TextRule; with trim on and minLength 1, input of
	 * only spaces fails the second rule.
	 */
	@Required(message="请填写您要反馈的意见内容.",order=1)
	@TextRule(message="请填写您要反馈的意见内容.",minLength=1,trim=true,order=2) 
	private EditText mContent = null;
	
	@Required(message="请填写您的QQ号码或手机号码,方便我们联系您.",order=3)
	@TextRule(message="请填写您要反馈的意见内容.",minLength=1,trim=true,order=4) 
	private EditText mContact = null;
		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);		
		mLoading = new LoadingDialog(this);		
		mHandler = new DefaultMessageHandler<FeedbackActivity>(this);
		// The Validator reads the annotated fields of this activity, and validate() reports back
		// through onValidationSucceeded or onValidationFailed.
		mValidator = new Validator(this);
		mValidator.setValidationListener(this);
		
		mContent = (EditText)findViewById(R.id.editTextFeedbackContent);
		if(mContent != null){
			
		}
		
		mContact = (EditText)findViewById(R.id.editTextFeedbackContact);
		if(mContact != null){
			
		}
		
		mBack = (Button)findViewById(R.id.btn_back);
		if(mBack != null){
			mBack.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		
		mSend = (Button)findViewById(R.id.btn_send);
		if(mSend != null){
			//提交意见反馈
			mSend.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mValidator.validate();
				}
			});
		}
	}
		
	private Button mSend = null;
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case MSG_SEND_FEEDBACK:
			//关闭载入进度提示对话框
			mLoading.dismiss();
			org.sybero.webwind.lang.Response resp = (Response)msg.obj;
			// A null response closes the loading dialog and shows nothing else, leaving the typed
			// text in place.
			if(resp != null){
				byte[] body = resp.getBody();
				mApiStatus = ApiBase.parse(body,ApiStatus.class);
				if(mApiStatus != null){
					//告知用户服务器返回的消息
					DialogHelper.alert(this, mApiStatus.getMessage(),
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// A status of 0 means success here; the fields are cleared
									// only after the user closes the alert, so the text stays
									// visible while the message is read.
									if(mApiStatus.getStatus().intValue() == 0){
										//若提交成功,清除内容
										mContent.setText("");
										mContact.setText("");
									}
								}
						});
				}
			}
			break;
		}
		
	}


	public void preValidation() {
	}

	@Override
	public void onValidationSucceeded() {
		// Without a connection no request is built and the loading dialog never appears.
		if(!NetWorkHelper.isNetworkConnected(this)){
			ConfirmDialog.alert(this,"请联网后再提交意见反馈。");
		}else{
			// asPost makes the request a POST, and the content and contact are sent untrimmed.
			Request req = Request.me(ApiConfig.FEEDBACK).asPost();
			req.addParameter("content", mContent.getText().toString());
			req.addParameter("contact",mContact.getText().toString());
			// Guests are sent with user_id "0".
			if(UserConfig.isLogin(this)){
				req.addParameter("user_id",String.valueOf(UserConfig.getCurrentUser(this).getId()));
			}else{
				req.addParameter("user_id","0");
			}	
			mLoading.show();		
			RequestTask task = new RequestTask(this,mHandler,MSG_SEND_FEEDBACK);	
			task.execute(req);
		}
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// Each failed rule is passed to the shared helper, which reports it to the user.
		ValidatorHelper.onFailure(this, failedView, failedRule);
	}

	public void onValidationCancelled() {
		
	}
}
