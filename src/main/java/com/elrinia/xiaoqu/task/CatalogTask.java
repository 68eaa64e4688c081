/*
 * Background task that sends the first request and parses its body as a JSON array of catalogs,
 * logging the raw body and the list size when logging is enabled. The list goes to the handler.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.api.ApiClient;

import java.util.List;

import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCatalog;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class CatalogTask extends BaseTask<Request, Void, List<ApiCatalog>> {

    public CatalogTask(Context context, Handler handler, int msg) {
        super(context, handler, msg);
    }

    @Override
    protected List<ApiCatalog> doInBackground(Request... params) {

        Request req = params[0];
        Response resp = ApiClient.request(req);
        if (LogHelper.isLogEnabled()) {
            LogHelper.d(TAG, new String(resp.getBody()));
        }

        // No file cache is involved here; each run goes to the network.
        List<ApiCatalog> list = ApiCatalog.parseArray(resp.getBody(), ApiCatalog.class);

        if (LogHelper.isLogEnabled()) {
            LogHelper.d(TAG, "catalog_list.size()=" + list.size());
        }
        return list;
    }
}
