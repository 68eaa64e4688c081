/*
 * Each method builds, shows and returns the dialog in one step, so callers get a dialog already on
 * screen.
 */
package org.velvolix.android.tools.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message and confirmation dialogs with the system's OK and Cancel buttons.
 */
public class DialogHelper {

	public static AlertDialog alert(Context context, String message) {
		// A null listener means OK only dismisses.
		return alert(context, message, null);
	}

	public static AlertDialog alert(Context context, String message, DialogInterface.OnClickListener onOk) {
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, onOk).show();
	}

	/**
	 * Cancel has no listener, so it only closes the dialog.
	 */
	public static AlertDialog confirm(Context context, String title, String message,
			DialogInterface.OnClickListener onOk) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, onOk)
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
