/*
 * Dialog subclass that adds nothing to the default Dialog constructor.
 */
package com.elrinia.xiaoqu.ui;

import android.app.Dialog;
import android.content.Context;

public class LoginDialog extends Dialog {

	public LoginDialog(Context context) {
		super(context);
	}
}
