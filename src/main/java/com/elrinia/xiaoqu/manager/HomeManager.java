/*
 * Fetches home-screen data from the API and keeps a list of recent search keywords in the file
 * cache inherited from BaseManager. The grid and first seller-count calls check connectivity, send
 * a GET through Rest with parameters from createRequestParams, and wrap the raw reply in a
 * FileCache passed to OnReady with code 0. When offline they read the cache instead, which reports
 * 0 or -1. The second seller-count overload makes a blocking ApiClient call on an AsyncTask.
 * Keywords are stored as one JSON array under KEY_KEYWORD_LIST, newest first.
 */
package com.elrinia.xiaoqu.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.elrinia.xiaoqu.api.ApiClient;
import com.elrinia.xiaoqu.api.Rest;
import com.elrinia.xiaoqu.cache.FileCache;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.helper.EncodingHelper;
import com.elrinia.xiaoqu.notify.OnReady;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiKeyWord;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeManager extends BaseManager
{


    private static final String TAG = "HomeManager";

    public HomeManager(Context context)
    {
        super(context);
    }


    /**
     * Cache key for the keyword JSON, shared by getKeyWordList and putKeyWordList.
     */
    private static final String KEY_KEYWORD_LIST = "keyword-list";

    /**
     * On an online success, notify is called first and the bytes are then stored under home_grid,
     * so a later offline or failed call can serve them. Both failure and offline fall back to the
     * async cache read.
     */
    public void getHomeGridViewData(Map<String, String> params, final OnReady notify)
    {
        String url = ApiConfig.HOME_GRID;
        final RequestParams p = createRequestParams(params);
        if (NetWorkHelper.isNetworkConnected(getContext()))
        {
            String msg = String.format("URL=%s?%s", url, p.toString());
            LogHelper.d(TAG, msg);
            Rest.get(url, p, new TextHttpResponseHandler()
            {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes)
                {
                    super.onSuccess(i, headers, bytes);
                    FileCache cache = new FileCache();
                    cache.setKey("home_grid");
                    cache.setContent(bytes);
                    cache.setCreateTime(System.currentTimeMillis());
                    notify.onReady(0, cache, null);
                    writeCache("home_grid", bytes);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
                {
                    super.onFailure(i, headers, bytes, throwable);
                    throwable.printStackTrace();
                    readCache("home_grid", notify);
                }
            });

        }
        else
        {
            readCache("home_grid", notify);
        }
    }


    /**
     * A successful reply is passed on without being written to the cache. Failure only prints the
     * stack trace, so notify is not called; when offline, the reply comes from whatever is stored
     * under all_seller_count.
     */
    public void getHomeSellerCount(final Map<String, String> params, final OnReady notify)
    {
        String url = ApiConfig.ALL_SELLER_COUNT;
        final RequestParams p = createRequestParams(params);
        if (NetWorkHelper.isNetworkConnected(getContext()))
        {
            String msg = String.format("URL=%s?%s", url, p.toString());
            LogHelper.d(TAG, msg);
            Rest.get(url, p, new TextHttpResponseHandler()
            {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes)
                {
                    super.onSuccess(i, headers, bytes);
                    FileCache cache = new FileCache();
                    cache.setKey("all_seller_count");
                    cache.setContent(bytes);
                    cache.setCreateTime(System.currentTimeMillis());
                    notify.onReady(0, cache, null);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
                {
                    super.onFailure(i, headers, bytes, throwable);
                    throwable.printStackTrace();
                }
            });

        }
        else
        {
            readCache("all_seller_count", notify);
        }
    }



    /**
     * Puts params straight into an ApiClient Request, so unlike the overload above no user_id or
     * version_code is added. The call blocks on the worker thread. A null or non-200 reply, or a
     * body that is not a JSON object, yields null, and notify is then not called.
     */
    public void getHomeSellerCount(final Map<String, String> params, final Handler handler, final OnReady notify)
    {
        AsyncTask<Void, Void, JSONObject> task = new AsyncTask<Void, Void, JSONObject>()
        {
            @Override
            protected JSONObject doInBackground(Void... aVoid)
            {
                Request request = Request.me(ApiConfig.ALL_SELLER_COUNT);
                request.getParams().putAll(params);
                Response response = ApiClient.request(request);
                JSONObject resp = null;
                if (response != null && response.getHttpStatusCode() == 200)
                {
                    try
                    {
                        resp = new JSONObject(EncodingHelper.convert(response.getBody()));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                return resp;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject)
            {
                if (jsonObject != null)
                {
                    FileCache cache = new FileCache();
                    cache.setKey("all_seller_count");
                    // The cached bytes are the JSONObject serialized again, so spacing and key
                    // order can differ from the server's body; getBytes uses the platform default
                    // charset.
                    cache.setContent(jsonObject.toString().getBytes());
                    cache.setCreateTime(System.currentTimeMillis());
                    notify.onReady(0, cache, null);
                }

                super.onPostExecute(jsonObject);
            }
        };

        task.execute();
    }



    /**
     * Reports 0 with the stored JSON array bytes, or -1 with an empty FileCache when no keyword
     * has been saved yet.
     */
    public void getKeyWordList(final OnReady notify)
    {
        readCache(KEY_KEYWORD_LIST, notify);
    }

    /**
     * Read, edit and write all happen on one worker thread. The stored list is parsed, entries
     * whose keyword equals the new one ignoring case are removed, and the new keyword is inserted
     * at index 0 with the current time; for example, stored [b, a] plus A becomes [A, b]. If there
     * is no cached list, or it parses to null, the list starts empty.
     */
    public void putKeyWordList(final String keyword)
    {


        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                FileCache cache = readCache(KEY_KEYWORD_LIST);
                List<ApiKeyWord> list;
                if (FileCache.isValidate(cache))
                {
                    list = ApiKeyWord.parseArray(cache.getContent(), ApiKeyWord.class);
                    if (list == null)
                    {
                        list = new ArrayList<>();
                    }
                    if (list.size() > 0)
                    {
                        for (int i = 0; i < list.size(); i++)
                        {
                            ApiKeyWord item = list.get(i);
                            if (item.getKeyword().equalsIgnoreCase(keyword))
                            {
                                list.remove(i);
                            }
                        }
                    }
                }
                else
                {
                    list = new ArrayList<>();
                }

                ApiKeyWord ap = new ApiKeyWord();
                ap.setKeyword(keyword);
                ap.setCreateTime(Lang.date.now());
                list.add(0, ap);
                // The true flag asks fastjson for pretty-printed output, which writeCache then
                // stores asynchronously.
                String json = JSON.toJSONString(list, true);
                writeCache(KEY_KEYWORD_LIST, json.getBytes());
                return null;
            }
        };






        task.execute();
    }

}
