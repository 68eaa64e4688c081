/*
 * Dialog without a title that shows the confirm layout and, when it is built, reads the device's
 * phone number into mPhoneNumber.
 */
package com.elrinia.xiaoqu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.elrinia.xiaoqu.R;

import org.velvolix.android.tools.helper.AndroidHelper;

/**
 * 要用户绑定手机的提示框。
 *
 */
public class BindMobileDialog extends Dialog {
	/* 当前默认号码 */
	private String mPhoneNumber = "";
	/* 用户输入的号码 */
	private String mInputPhoneNumber = "";

	public BindMobileDialog(Context context) {
		super(context, R.style.NoTitleDialog);
		mPhoneNumber = AndroidHelper.getTelNumber(context);
		// A null number, or one shorter than 3 characters, is stored as an empty string, so
		// mPhoneNumber is never null.
		if(null == mPhoneNumber || mPhoneNumber.length() < 3){
			mPhoneNumber = "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
	}

}
