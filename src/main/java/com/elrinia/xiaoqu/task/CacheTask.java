/*
 * Background task that adds user_id and version_code to every request, then sends only the first
 * and returns its response. When the device was offline at construction and caching is allowed, it
 * answers from the file cache instead. Online GET replies with status 200 are written to that
 * cache when caching is allowed.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.elrinia.xiaoqu.api.ApiClient;

import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class CacheTask extends BaseTask<Request, Void, Response> {

    /**
     * Shadows BaseTask's TAG, so only logs written here use CacheTask; the base cache helpers
     * still log under BaseTask.
     */
    private String TAG = "CacheTask";
    private boolean networkConnected = false;

    public CacheTask(Context context, Handler handler, int msg) {
        super(context, handler, msg);
        this.networkConnected = NetWorkHelper.isNetworkConnected(context);
    }

    @Override
    protected Response doInBackground(Request... params) {

        addExtraParameters(params);

        Request req = params[0];

        if (LogHelper.isLogEnabled()) {
            LogHelper.d(TAG, req.toString());
        }

        Response cachedResponse = new Response();
        if (!networkConnected && isAllowCache()) {
            Log.w(TAG, "NetWorkNotConnected,Reading from local cache.");
            read_file(req, cachedResponse, EXPIRED_TIME);
            return cachedResponse;
        } else {
            Response response = ApiClient.request(req);
            if (req.getMethod().equalsIgnoreCase("GET")) {
                if (null != response && response.getHttpStatusCode() == 200 && isAllowCache()) {
                    write_file(req, response.getBody());
                }
            }
            return response;
        }

    }
}
