/*
 * Shows a modal dialog in one of three styles: confirm with OK and cancel, alert with only OK, or
 * input with a text field that is checked when OK is pressed. Callers set the title, message,
 * button texts, listeners and style through setters and then call show(), and onCreate copies
 * those fields into the layout once and wires both buttons. A button with no listener just
 * dismisses the dialog, while a listener receives the dialog and must dismiss it itself. The
 * static helpers build a dialog that back presses and outside touches cannot close, then show it
 * at once.
 */
package com.elrinia.xiaoqu.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

public class ConfirmDialog extends Dialog{
	
	private String mTitle="提示";
	
	private String mMessage="";
	
	private TextView mMessageText=null;
	
	private TextView mErrorText=null;

	private String mOkText="确定";
	
	private String mCancelText="取消";
	
	private Style mStyle=Style.CONFIRM;
	
	private EditText mInput = null;
	
	private String mDefaultInputString="";
	
	/**
	 * ALERT hides the cancel button, INPUT shows the input field and the error text, and CONFIRM
	 * shows both buttons with no input.
	 */
	public static enum Style{
		CONFIRM,ALERT,INPUT
	}
	
	private OnClickListener mOkListener=null;
	
	private OnClickListener mCancelListener=null;

	/**
	 * Set only in the constructor, from a Context that implements the interface; when it is null,
	 * an INPUT dialog accepts any text.
	 */
	private OnConfirmDialogInputValidateListener mListener=null;
	
	public interface OnConfirmDialogInputValidateListener{
		/**
		 * 确认输入
		 */
		boolean validateDialogInput(String input);
		
		/**
		 * 校验错误消息
		 * @return
		 */
		String getDialogInputErrorMessage();
	}
	
	/**
	 * The NoTitleDialog style leaves the title to the layout's text_title view, which onCreate
	 * fills.
	 */
	public ConfirmDialog(Context context) {
		super(context, R.style.NoTitleDialog);
		if(context instanceof OnConfirmDialogInputValidateListener){
			mListener=(OnConfirmDialogInputValidateListener)context;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		final Button _ok=(Button)findViewById(R.id.btn_ok);
		_ok.setText(mOkText);
		TextView _title=(TextView)findViewById(R.id.text_title);
		if(_title!=null){
			_title.setText(mTitle);
		}
		mMessageText=(TextView)findViewById(R.id.text_message);
		if(mMessageText!=null){
			mMessageText.setText(getMessage());
		}
		mInput=(EditText)findViewById(R.id.edit_text_input);
		mErrorText=(TextView)findViewById(R.id.text_error);
		// In INPUT style the field and the error text both become visible at once; the other
		// styles remove them from the layout with GONE.
		if(mStyle==Style.INPUT){
			mInput.setText(mDefaultInputString);
			mInput.setVisibility(View.VISIBLE);
			mErrorText.setVisibility(View.VISIBLE);
		}else{
			mInput.setVisibility(View.GONE);
			mErrorText.setVisibility(View.GONE);
		}
		if(_ok!=null){
			_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mOkListener!=null){
						//有监听,若是要求输入,则进行输入内容的校验
						if(mStyle==Style.INPUT && mListener!=null){
							// The text is trimmed before the check, so "  ab " reaches
							// validateDialogInput as "ab"; on success the OK listener gets which =
							// 0, and the dialog stays open unless that listener dismisses it.
							String input=mInput.getText().toString().trim();
							if(mListener.validateDialogInput(input)){
								mOkListener.onClick(ConfirmDialog.this, 0);
							}else{
								// A failed check leaves the dialog open and shows the listener's
								// message, so the user can edit the text and press OK again.
								mErrorText.setVisibility(View.VISIBLE);
								mErrorText.setText(mListener.getDialogInputErrorMessage());
							}
						}else{
							mOkListener.onClick(ConfirmDialog.this, 0);
						}
					}else{
						// With no OK listener the button only closes the dialog, and any input
						// check is skipped.
						dismiss();
					}
				}
			});
		}
		Button cancel=(Button)findViewById(R.id.btn_cancel);
		if(cancel!=null){
			cancel.setText(mCancelText);
			if(mStyle==Style.ALERT){
				cancel.setVisibility(View.GONE);
			}
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mCancelListener!=null){
						// The cancel listener gets which = 1, which tells it apart from OK's 0
						// when one listener serves both buttons.
						mCancelListener.onClick(ConfirmDialog.this, 1);
					}else{
						dismiss();
					}
				}
			});
		}
	}
	
	public void setStyle(Style style){
		mStyle=style;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public void setOnOkClick(DialogInterface.OnClickListener ok){
		this.mOkListener=ok;
	}
	
	public void setOnCancelClick(DialogInterface.OnClickListener cancel){
		this.mCancelListener=cancel;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setOkText(String ok) {
		this.mOkText = ok;
	}
	
	public void setCancelText(String cancel) {
		this.mCancelText = cancel;
	}
	
	public static final void confirm(Context context,String title,String message,OnClickListener ok){
		ConfirmDialog dialog=new ConfirmDialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnOkClick(ok);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();
	}
	
	public static final void confirm(Context context,String title,String message,String ok_text,OnClickListener ok){
		ConfirmDialog dialog=new ConfirmDialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnOkClick(ok);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setOkText(ok_text);
		dialog.show();
	}
	
	public static final void confirm(Context context,String title,String message,String ok_text,OnClickListener ok,String cancel_text,OnClickListener cancel){
		ConfirmDialog dialog=new ConfirmDialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setOkText(ok_text);
		dialog.setOnOkClick(ok);
		dialog.setCancelText(cancel_text);
		dialog.setOnCancelClick(cancel);
		dialog.show();
	}
	
	/**
	 * 网络不通
	 * @param context
	 */
	public static final void network(final Context context){
		confirm(context, "提示", "无法连接服务器，请检查网络设置！", "检查网络", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent;
				// On API levels above 10 the wireless-settings action is used; on older levels an
				// explicit component opens the settings app's WirelessSettings screen.
				if(Build.VERSION.SDK_INT >10 ){
					intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				}else{
					intent = new Intent();
					ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				context.startActivity(intent);
			}
		}, "放弃返回", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	public static final void alert(Context context,String message){
		// The null listener leaves mOkListener unset, so OK only dismisses the dialog.
		alert(context, "提示", message, null);
	}
	
	public static final void alert(Context context,String title,String message,String ok_text,OnClickListener ok){
		ConfirmDialog dialog=new ConfirmDialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		if(ok!=null){
			dialog.setOnOkClick(ok);
		}
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setOkText(ok_text);
		// ALERT style makes onCreate hide the cancel button, so OK is the only way to close the
		// dialog.
		dialog.setStyle(Style.ALERT);
		dialog.show();
	}
	
	public static final void alert(Context context,String title,String message,OnClickListener ok){
		alert(context, title, message, "确定", ok);
	}

	/**
	 * onCreate puts the default input text into the input field.
	 */
	public String getDefaultInputText() {
		return mDefaultInputString;
	}

	public void setDefaultInputText(String mDefaultInputString) {
		this.mDefaultInputString = mDefaultInputString;
	}
	
	/**
	 * 输入对话框
	 * @param context
	 * @param title
	 * @param ok
	 */
	public static final void input(Context context,String title,String message,String defaultInputText,OnClickListener ok,OnClickListener cancel){
		// The check comes from the context and not from these arguments, so input is validated
		// only when the context implements OnConfirmDialogInputValidateListener and ok is
		// non-null.
		ConfirmDialog dialog=new ConfirmDialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		if(ok!=null){
			dialog.setOnOkClick(ok);
		}
		if(cancel!=null){
			dialog.setOnCancelClick(cancel);
		}
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setDefaultInputText(defaultInputText);
		dialog.setStyle(Style.INPUT);
		dialog.show();
	}
}
