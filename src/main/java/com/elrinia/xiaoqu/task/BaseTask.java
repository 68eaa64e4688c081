/*
 * Base for AsyncTasks that hand their result to an Android Handler. A subclass's doInBackground
 * produces the result on a worker thread, and onPostExecute wraps it in a Message whose what is
 * the id given to the constructor. The constructor takes a one-time snapshot of network state,
 * login state, current user and app version code, so those values do not change while the task
 * runs. GET responses can be cached as files: write_file stores a body under the cache directory,
 * keyed by the request URI and an MD5 of URL plus parameters, and read_file returns it only after
 * setAllowCache(true).
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrinia.xiaoqu.config.UserConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import jodd.io.FileUtil;

import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Md5;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public abstract class BaseTask<R, V, T> extends AsyncTask<R, V, T> {

    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000. Subclasses pass it to read_file.
     */
    protected static final long EXPIRED_TIME = 1000 * 60 * 10;
    private Context mContext = null;
    private Handler mHandler = null;
    private int mMessage = 0;
    protected String TAG = "BaseTask";
    private boolean networkConnected = false;
    private boolean mobileNetworkConnected = false;
    private boolean wifiNetworkConnected = false;
    private boolean login = false;
    private ApiUser currentUser = null;
    /**
     * Defaults to false, so read_file finds nothing unless setAllowCache(true) is called before
     * the task executes.
     */
    private boolean allowCache = false;
    private int currentVersionCode = 0;

    public BaseTask(Context context, Handler handler, int msg) {
        this.mContext = context;
        this.mHandler = handler;
        this.mMessage = msg;
        networkConnected = NetWorkHelper.isNetworkConnected(context);
        mobileNetworkConnected = NetWorkHelper.isMobileConnected(context);
        wifiNetworkConnected = NetWorkHelper.isWifiConnected(context);
        login = UserConfig.isLogin(context);
        currentUser = UserConfig.getCurrentUser(context);
        // A failed package lookup leaves the version code at 0 instead of aborting construction.
        try {
            this.currentVersionCode = getVersionCode(context);
        } catch (Exception e) {
            this.currentVersionCode = 0;
        }
    }

    private int getVersionCode(Context context) throws Exception {
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packInfo.versionCode;
    }

    /**
     * Each request gets user_id and version_code only when the key is absent, so values set by the
     * caller win. user_id is added only for a current user with a positive id, and requests whose
     * parameter map is null are skipped.
     */
    public void addExtraParameters(Request... request) {
        if (null != request && request.length > 0) {
            for (Request req : request) {
                if (null != req.getParams()) {
                    if (!req.getParams().containsKey("user_id")) {
                        if (null != currentUser && null != currentUser.getId() && currentUser.getId() > 0) {
                            req.addParameter("user_id", String.valueOf(currentUser.getId()));
                        }
                    }
                    if (!req.getParams().containsKey("version_code")) {
                        req.addParameter("version_code", String.valueOf(getCurrentVersionCode()));
                    }
                }
            }
        }
    }

    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    public boolean isNetworkConnected() {
        return networkConnected;
    }

    protected Context getContext() {
        return mContext;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    protected int getMessage() {
        return mMessage;
    }

    @Override
    protected void onPostExecute(T result) {

        // onPostExecute runs on the UI thread; with no handler the result is dropped.
        Message msg = new Message();
        msg.what = mMessage;
        msg.obj = result;

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    public boolean isMobileNetworkConnected() {
        return mobileNetworkConnected;
    }

    public boolean isWifiNetworkConnected() {
        return wifiNetworkConnected;
    }

    public boolean isLogin() {
        return login;
    }

    public ApiUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Only GET bodies are stored; other methods return false. The URI is appended directly to the
     * cache path, so a URI /api/list with hash H writes to <cacheDir>/api/list/H. Missing parent
     * directories are created and an existing file is overwritten. Returns true only after the
     * whole body was written.
     */
    protected boolean write_file(Request req, byte[] body) {
        boolean success = true;
        if (req.getMethod().equalsIgnoreCase("GET")) {
            String file = req.getRequestUri();
            String file_name = hash(req);
            File cacheFile = new File(getContext().getCacheDir().getPath() + file + File.separator + file_name);
            if (null != cacheFile) {
                try {
                    if (!cacheFile.exists()) {
                        cacheFile.getParentFile().mkdirs();
                        cacheFile.createNewFile();
                    }

                    FileOutputStream fos = new FileOutputStream(cacheFile);
                    try {
                        fos.write(body);
                    } finally {
                        fos.close();
                    }
                    if (LogHelper.isLogEnabled()) {
                        LogHelper.d(TAG, String.format("write to:%s", cacheFile.getAbsolutePath()));
                    }
                    return success;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Parameters with empty values, and any key equal to ts ignoring case, are left out, so a
     * changing timestamp does not change the key. Example: URL u with city_id=3, ts=99 and an
     * empty q hashes the string u?city_id=3. Pairs are joined in the map's iteration order, so the
     * same pairs in another order give another hash.
     */
    protected String hash(Request req) {
        StringBuilder builder = new StringBuilder(req.getUrl());
        String source = "";
        if (null != req.getParams() && req.getParams().size() > 0) {
            builder.append("?");
            for (Map.Entry<String, String> e : req.getParams().entrySet()) {
                if (e.getValue().length() > 0 && !e.getKey().equalsIgnoreCase("ts")) {
                    builder.append(e.getKey()).append("=").append(e.getValue()).append("&");
                }
            }
            // The trailing "&", or the "?" when every parameter was skipped, is dropped, so such
            // requests hash their URL.
            if (builder.charAt(builder.length() - 1) == '&' || builder.charAt(builder.length() - 1) == '?') {
                source = builder.substring(0, builder.length() - 1);
            }

        } else {
            source = builder.toString();
        }
        if (LogHelper.isLogEnabled()) {
            LogHelper.d(TAG, source);
        }
        return Md5.md5(source);
    }


    /**
     * Fills the caller's resp with the file bytes and status 200 and returns true. The caller must
     * pass a non-null resp to receive the body.
     */
    protected boolean read_file(Request req, Response resp, long EXPIRED_TIME) {
        if (null == resp) {
            resp = new Response();
        }
        // Returns false for non-GET requests, when caching is disallowed, on a missing or
        // unreadable file, and on read errors.
        if (req.getMethod().equalsIgnoreCase("GET") && isAllowCache()) {
            String file = req.getRequestUri();
            File cacheFile = new File(getContext().getCacheDir().getPath() + file + File.separator + hash(req));
            if (LogHelper.isLogEnabled()) {
                LogHelper.d(TAG, String.format("URL=%s;File=%s", req.getUrl(), cacheFile.getAbsolutePath()));
            }

            if (null != cacheFile && cacheFile.exists() && cacheFile.isFile() && cacheFile.canRead() && cacheFile.exists()) {
                try {
                    byte[] buf = FileUtil.readBytes(cacheFile);
                    resp.setBody(buf);
                    resp.setHttpStatusCode(200);
                    if (LogHelper.isLogEnabled()) {
                        LogHelper.d(TAG, String.format("Read & return from file:%s;size=%s", cacheFile.getAbsolutePath(), buf.length));
                    }
                    return true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;

    }

    public boolean isAllowCache() {
        return allowCache;
    }

    public void setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
    }


}
