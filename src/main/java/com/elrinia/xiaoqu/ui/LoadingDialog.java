package com.elrinia.xiaoqu.ui;

import android.app.Dialog;
import android.content.Context;

import com.elrinia.xiaoqu.R;

/**
 * A spinner over the screen while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.dialog_loading);
		// Back dismisses the spinner; nothing here stops the request it covers.
		setCancelable(true);
	}
}
