/*
 * Background task that runs each request in order and returns responses in an array of the same
 * length and order. Online, replies with status 200 are also written to the file cache. Offline,
 * entries come from the cache, and an entry stays null when no response was obtained.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.api.ApiClient;

import org.velvolix.android.tools.helper.NetWorkHelper;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class BatchRequestTask extends BaseTask<Request, Void, Response[]> {
    /**
     * Starts from the connectivity snapshot and is switched off at the first exception, so later
     * requests skip the network.
     */
    boolean network = true;

    public BatchRequestTask(Context context, Handler handler, int action) {
        super(context, handler, action);
        this.network = NetWorkHelper.isNetworkConnected(context);
    }


    @Override
    protected Response[] doInBackground(Request... params) {

        Response[] response = new Response[params.length];

        for (int i = 0; i < params.length; i++) {
            try {
                if (network) {
                    response[i] = ApiClient.request(params[i]);
                    if (null != response[i] && response[i].getHttpStatusCode() == 200) {
                        write_file(params[i], response[i].getBody());
                    }
                } else {
                    // read_file fills the given object, so it must exist beforehand
                    Response cached = new Response();
                    if (read_file(params[i], cached, EXPIRED_TIME)) {
                        response[i] = cached;
                    }
                }
            } catch (Throwable e) {
                // Cache reads here still need setAllowCache(true) to succeed.
                Response cached = null != response[i] ? response[i] : new Response();
                if (read_file(params[i], cached, EXPIRED_TIME)) {
                    response[i] = cached;
                }
                network = false;
            }
        }
        return response;
    }
}
