/*
 * Provides the app's shared dialogs and the handling of a fetched user profile. The crash and exit
 * dialogs end the app through AppManager. The loading and progress builders return configured
 * dialogs that callers show themselves, and processUserInfo reconciles the server's copy of the
 * user with the one stored in UserConfig.
 */
package com.elrinia.xiaoqu.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;

import com.elrinia.xiaoqu.AppManager;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;

import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Response;

public class UIHelper {

	/**
	 * The crash report text is not shown in the dialog; it only goes into the email. Either button
	 * exits the app, and the positive one first opens an email chooser addressed to the report
	 * mailbox.
	 */
	public static void sendAppCrashReport(final Context cont,
			final String crashReport) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("应用程序崩溃报告");
		builder.setMessage("");
		builder.setPositiveButton("提交",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 发送异常报告
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("message/rfc822");
						i.putExtra(Intent.EXTRA_EMAIL,
								new String[] { "reports@support.example" });
						i.putExtra(Intent.EXTRA_SUBJECT, "小区通讯录 - 错误报告");
						i.putExtra(Intent.EXTRA_TEXT, crashReport);
						cont.startActivity(Intent.createChooser(i, "发送错误报告"));
						// 退出
						AppManager.getAppManager().AppExit(cont);
					}
				});
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 退出
						AppManager.getAppManager().AppExit(cont);
					}
				});
		builder.show();
	}

	/**
	 * Only the confirm button exits the app; cancel just closes the dialog.
	 */
	public static void Exit(final Context cont) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("确认要退出小区通讯录吗?");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 退出
						AppManager.getAppManager().AppExit(cont);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Back can cancel this dialog but a touch outside cannot; the caller must call show.
	 */
	public static LoadingDialog dialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);

		return dialog;
	}

	/**
	 * A null message leaves the dialog without text; like the loading dialog, it is returned
	 * unshown.
	 */
	public static ProgressDialog progressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setIndeterminate(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		if (message != null)
			dialog.setMessage(message);

		return dialog;
	}

	public static ProgressDialog progressDialog(Context context) {
		return progressDialog(context, null);
	}

	/**
	 * Acts only on an HTTP 200 response with a body, and only when someone is logged in and the
	 * stored and parsed ids are both positive and equal. Any other response leaves the stored user
	 * untouched.
	 */
	public static void processUserInfo(final Activity activity, Response resp) {
		if (resp != null && resp.getBody() != null
				&& resp.getHttpStatusCode() == 200) {
			ApiUser currentUser = ApiUser
					.parse(resp.getBody(), ApiUser.class);
			if (currentUser != null) {
				ApiUser oldUser = UserConfig.getCurrentUser(activity);

				if (UserConfig.isLogin(activity) && oldUser != null
						&& oldUser.getId() != null && currentUser != null
						&& currentUser.getId() != null
						&& oldUser.getId() > 0 && currentUser.getId() > 0) {
					// intValue compares the numbers; == on two Integer objects compares references
					// and can fail for equal ids outside the boxed cache range.
					if (oldUser.getId().intValue() == currentUser.getId().intValue()) {
						// Matching passwords, with case ignored, mean the session is still valid,
						// so the fresh profile replaces the stored one.
						if (currentUser.getPassword().equalsIgnoreCase(
								oldUser.getPassword())) {
							UserConfig.setCurrentUser(activity, currentUser);

							// A score that rises by exactly one, e.g. 10 stored and 11 fetched,
							// triggers the first-login-today bonus toast.
							if (currentUser.getScoreTotal()
									- oldUser.getScoreTotal() == 1)
								ToastHelper
										.show(activity, "恭喜！今天首次登录送1分哦");
						} else {
							// The stored user is cleared before the dialog appears, so the user
							// stays logged out whichever button is chosen.
							UserConfig.setCurrentUser(activity, null);

							ConfirmDialog.confirm(
									activity,
									"提示",
									"您的账户登录时密码出错，请重新登录。",
									"现在登录",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
											ActivityHelper.gotoLoginActivity(
													activity, false);
										}
									}, "放弃返回",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
					}
				}
			}
		}
	}

}
