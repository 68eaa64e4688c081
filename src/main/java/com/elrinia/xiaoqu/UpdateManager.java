/*
 * Shows a dialog for a newer version, with its name and change log, that cannot be dismissed
 * without choosing. Updating queues the package with the system DownloadManager. Later tells the
 * context, when it implements OnApkUpdateCanceled, that the update was declined.
 */
package com.elrinia.xiaoqu;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.elrinia.xiaoqu.listener.OnApkUpdateCanceled;

import org.velvolix.web.apps.cab.api.entity.ApiVersion;

/**
 * Offers a newer version: updating downloads its package in the background through the
 * DownloadManager, cancelling tells the context (an OnApkUpdateCanceled) to go on.
 */
public class UpdateManager {

	/**
	 * Used both to build the dialog and to reach the download service and the cancel callback.
	 */
	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdate(final ApiVersion version) {
		// The message is the version name, then the change log on the next line.
		new AlertDialog.Builder(mContext).setTitle("软件更新")
				.setMessage(String.format("检测到新版本 %s\n%s", version.getVersionName(), version.getChangeLog()))
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(version);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A context without this interface gets no signal.
						if (mContext instanceof OnApkUpdateCanceled) {
							((OnApkUpdateCanceled) mContext).onApkUpdateCanceled(true);
						}
					}
				}).show();
	}

	private void download(ApiVersion version) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getDownloadUrl()));
		// The download may use mobile data or Wi-Fi, but not roaming.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		request.setMimeType("application/vnd.android.package-archive");
		// Saved as XiaoQu.apk in the public Downloads folder. The id that enqueue returns is not
		// kept.
		request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "XiaoQu.apk");
		((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
