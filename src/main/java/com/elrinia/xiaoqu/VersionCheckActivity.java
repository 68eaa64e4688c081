/*
 * Checks the server for a newer app build as soon as the screen opens and offers to download it.
 * onCreate shows a loading dialog and sends one version request. handleMessage closes the dialog,
 * parses the reply and compares its version code with the installed one. A newer code brings up a
 * confirm dialog whose OK queues the file with the system DownloadManager; otherwise a toast says
 * no update is needed.
 */
package com.elrinia.xiaoqu;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.helper.ToastHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.LoadingDialog;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.DialogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiVersion;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class VersionCheckActivity extends BaseActivity {
	private static final int MSG_VERSION_CHECK = 1;

	private DownloadManager downloadManager;
	private Handler mHandler = null;
	private LoadingDialog mLoading = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_check);
		// Kept in a field because the confirm dialog's listener queues the download later.
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		mLoading = new LoadingDialog(this);
		mHandler = new DefaultMessageHandler(this);

		mLoading.show();

		Request req = Request.me(ApiConfig.VERSION_CHECK);
		RequestTask task = new RequestTask(this, mHandler, MSG_VERSION_CHECK);
		task.execute(req);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_VERSION_CHECK:
			mLoading.dismiss();
			Response resp = (Response) msg.obj;
			final ApiVersion version = ApiVersion.parse(resp.getBody(),
					ApiVersion.class);
			PackageManager pm = getPackageManager();
			// Falls back to 1 if the package lookup fails, so any server version code above 1 then
			// counts as newer.
			int versionCode = 1;
			try {
				versionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (version != null) {
				// Strictly greater: an equal code, e.g. 5 against an installed 5, shows the
				// up-to-date toast.
				if (version.getVersionCode() > versionCode) {
					DialogHelper.confirm(this, "更新", "检测到新版本 "
							+ version.getVersionName() + ".点击确定后台下载更新.",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri resources = Uri.parse(version
											.getDownloadUrl());
									DownloadManager.Request request = new DownloadManager.Request(
											resources);
									//设置下载网络类型
									request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
									//漫游网络是否可以下载
									request.setAllowedOverRoaming(false);

									MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
									// The MIME type comes from the file extension in the download
									// URL.
									String mimeString = mimeTypeMap
											.getMimeTypeFromExtension(MimeTypeMap
													.getFileExtensionFromUrl(version.getDownloadUrl()));

									// The request allows mobile and Wi-Fi but not roaming, and the
									// download shows in the notification bar and the Downloads
									// app.
									request.setMimeType(mimeString);
									//在通知栏中显示
									request.setShowRunningNotification(true);
									request.setVisibleInDownloadsUi(true);
									//sdcard的目录下的download文件夹
									request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "XiaoQu.apk");
									//加入下载队列
									downloadManager.enqueue(request);
								}
							});
				} else {
					ToastHelper.show(this, "您当前使用的已经是最新版本了.");
				}
			} else {
				ToastHelper.show(this, "没有检测到新版本");
			}
			break;
		default:

			break;
		}
	}
}
