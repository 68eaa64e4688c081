package com.elrinia.xiaoqu.helper;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.Rule;

/**
 * Shows why a form was refused: on the field that failed, or as a toast for other views.
 */
public class ValidatorHelper {

	public static void onFailure(Context context, View failedView, Rule<?> failedRule) {
		String msg = failedRule.getFailureMessage();
		if (failedView instanceof EditText) {
			// Focus moves to the field first, so its error popup opens there instead of showing
			// only the icon.
			failedView.requestFocus();
			((EditText) failedView).setError(msg);
		} else {
			ToastHelper.show(context, msg);
		}
	}
}
