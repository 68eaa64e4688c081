/*
 * Shows a dialog that checks whether the server offers a newer version of the installed app and
 * lets the user start an upgrade. onCreate wires the buttons, reads the installed version from the
 * package manager, shows a progress layout and starts a RequestTask that is given this dialog's
 * handler and MSG_CHECK_VERSION. The reply comes back through handleMessage, which hides the
 * progress, parses an ApiVersion and, when its version code is higher, shows the new version and
 * the upgrade button. The upgrade click hands the parsed download URL to the hosting context, when
 * that context implements OnUpgradeVersion.
 */
package com.elrinia.xiaoqu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.listener.OnUpgradeVersion;
import com.elrinia.xiaoqu.task.RequestTask;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.handler.MessageHandler;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiVersion;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class VersionCheckDialog extends Dialog implements MessageHandler {
	
	/**
	 * Message id given to RequestTask and matched in handleMessage to recognise the version-check
	 * reply.
	 */
	private static final int MSG_CHECK_VERSION = 0x11;
	
	private static final String TAG = "VersionCheckDialog";
	
	private Handler mHandler = null;
	
	/**
	 * Stays 1 until onCreate reads the installed versionCode; it is sent to the server and
	 * compared with the returned code.
	 */
	private Integer mCurrentVersionCode = 1;
	
	private TextView mCheckResult = null;
	
	private Button mUpgrade = null;
	
	private Button mCancel = null;
	
	private LinearLayout mProgress;
	
	/**
	 * Null until a reply parses; while it is null the upgrade click only dismisses the dialog.
	 */
	private ApiVersion mVersion = null;
	
	/**
	 * Set only when the constructing Context implements OnUpgradeVersion; otherwise upgrading just
	 * closes the dialog.
	 */
	private OnUpgradeVersion mOnUpgradeVersion = null;
	
	public VersionCheckDialog(Context context) {
		super(context, R.style.VersionCheckDialog);
		// The handler is built around this dialog, which implements MessageHandler, so RequestTask
		// replies reach handleMessage.
		mHandler = new DefaultMessageHandler<VersionCheckDialog>(this);
		if (context instanceof OnUpgradeVersion) {
			mOnUpgradeVersion = (OnUpgradeVersion) context;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_version_check);
		mCheckResult = (TextView) findViewById(R.id.textViewCheckVersionResult);
		mUpgrade = (Button) findViewById(R.id.btn_upgrade);
		if (mUpgrade != null) {
			mUpgrade.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mVersion != null && mOnUpgradeVersion != null) {
						mOnUpgradeVersion.onUpgradeVersion(mVersion.getDownloadUrl());
					}
					dismiss();
				}
			});
		}
		mCancel = (Button) findViewById(R.id.btn_cancel);
		if (mCancel != null) {
			mCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		// The upgrade button stays hidden until handleMessage finds a higher server version.
		mUpgrade.setVisibility(View.GONE);
		PackageManager pm = getContext().getPackageManager();
		PackageInfo info = null;
		try {
			// Looks up this app's own package; if the lookup fails, info stays null, no request is
			// sent and no progress is shown.
			info = pm.getPackageInfo(getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			String versionName = info.versionName;
			mCurrentVersionCode = info.versionCode;
			TextView currentVersion = (TextView) findViewById(R.id.textViewCurrentVersion);
			currentVersion.setText(versionName);
			
			mProgress = (LinearLayout) findViewById(R.id.layout_check_version);
			mProgress.setVisibility(View.VISIBLE);
			
			Request req = Request.me(ApiConfig.VERSION_CHECK);
			req.addParameter("version_code", String.valueOf(mCurrentVersionCode));
			req.addParameter("type", "0");
			req.addParameter("platform", "android");
			// The task is given the handler and the message id so its Response arrives as msg.obj
			// of a MSG_CHECK_VERSION message.
			RequestTask task = new RequestTask(getContext(), mHandler, MSG_CHECK_VERSION);
			task.execute(req);
		}
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_CHECK_VERSION:
				// Progress is hidden before any checks, so it also goes away when the reply is
				// null or does not parse; in that case the result text is left unchanged.
				mProgress.setVisibility(View.GONE);
				Response resp = (Response) msg.obj;
				if (resp != null) {
					mVersion = ApiVersion.parse(resp.getBody(), ApiVersion.class);
					if (mVersion != null) {
						// Example: installed code 5 and server code 6 show the new-version text
						// and the upgrade button; a server code of 5 or lower shows the
						// no-new-version text.
						if (mVersion.getVersionCode() > mCurrentVersionCode) {
							String message = String.format("发现新版本: %s %s", 
									mVersion.getClientName(),
									mVersion.getVersionName());
							if (LogHelper.isLogEnabled()) {
								LogHelper.d(TAG, message);
							}
							mCheckResult.setText(message);
							mUpgrade.setVisibility(View.VISIBLE);
						} else {
							mCheckResult.setText("还没有发现新版本哦!");
						}
					}
				}
				break;
		}
	}

}
