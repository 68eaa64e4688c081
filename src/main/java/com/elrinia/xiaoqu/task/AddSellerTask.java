/*
 * Background task that sends an add-seller request and checks the parsed reply. When the reply
 * reports success, carries a seller and is marked favorited, the seller is stored in the local
 * SellerCache table. The raw Response is returned in every case, so the handler sees the server
 * reply even when the local insert is skipped or fails.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.api.ApiClient;
import com.elrinia.xiaoqu.cache.SellerCache;
import com.elrinia.xiaoqu.helper.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.velvolix.web.apps.cab.api.entity.ApiAddSellerResult;
import org.velvolix.web.apps.cab.api.entity.ApiSeller;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class AddSellerTask extends BaseTask<Request, Void, Response> {

    private DatabaseHelper helper = null;
    private RuntimeExceptionDao<SellerCache, Integer> dao = null;

    public AddSellerTask(Context context, Handler handler, int msg) {
        super(context, handler, msg);

        helper = DatabaseHelper.me(context);
        dao = helper.getRuntimeExceptionDao(SellerCache.class);
    }

    @Override
    protected Response doInBackground(Request... params) {
        // Only the first request is sent; any further arguments are ignored.
        Request request = params[0];
        Response response = ApiClient.request(request);
        if (null != response && null != response.getBody()) {
            ApiAddSellerResult result = ApiAddSellerResult.parse(response.getBody(), ApiAddSellerResult.class);
            if (result.getApiStatus().isSuccess() && null != result.getApiSeller() && result.isFavorited()) {
                ApiSeller seller = result.getApiSeller();
                // Database failures are swallowed here so they cannot replace the response
                // returned below.
                try {
                    // The seller id is the cache key. An existing row is left unchanged, so
                    // repeating the call never duplicates or refreshes the entry.
                    SellerCache cached = dao.queryForId(seller.getId());
                    if (null == cached) {
                        SellerCache newCache = new SellerCache();
                        newCache.setSellerId(seller.getId());
                        newCache.setSellerItem(ApiSellerListItem.json(result.getApiSellerListItem()));
                        newCache.setSellerDetail(ApiSeller.json(seller));
                        newCache.setCreateTime(Lang.date.now());
                        dao.create(newCache);
                    }
                } catch (Exception exception) {
                }
            }
        }
        return response;
    }
}
