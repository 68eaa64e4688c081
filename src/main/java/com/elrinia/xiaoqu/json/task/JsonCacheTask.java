/*
 * Runs one API request on an AsyncTask worker thread, parses the JSON reply into an instance of
 * the class given at construction, and keeps a disk copy of GET replies for offline use.
 * doInBackground first adds user_id and version fields to the request. It then calls ApiClient
 * when the config reports a network connection, or read_cache when it does not. A 200 reply with a
 * body from the network is written by write_cache and then parsed, and onPostExecute hands the
 * result, or null, to the optional callback. Both cache methods locate the file through hash, so
 * they agree on one path per request.
 */
package com.elrinia.xiaoqu.json.task;

import android.os.AsyncTask;
import android.util.Log;

import com.elrinia.xiaoqu.api.ApiClient;
import com.elrinia.xiaoqu.event.OnPostExecute;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import jodd.io.FileUtil;

import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiBase;
import org.velvolix.web.apps.cab.api.entity.ApiMobileConfig;
import org.sybero.webwind.lang.Md5;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

/**
 * Generic over the result type T; the AsyncTask takes Request arguments, reports no progress and
 * returns the parsed T.
 */
public class JsonCacheTask<T>
    extends AsyncTask<Request, Void, T>
{
    private final static String TAG = "JsonTask";

    /**
     * The fields are assigned before check_parameters runs, so a null config or class fails here
     * with a RuntimeException on the calling thread rather than later inside doInBackground.
     */
    public JsonCacheTask(ApiMobileConfig apiMobileConfig, Class<T> t)
    {
        this.mApiMobileConfig = apiMobileConfig;
        this.mClass = t;
        check_parameters();
    }

    /**
     * Validation is left to the two-argument constructor; the callback itself may be null, in
     * which case the parsed result is simply dropped.
     */
    public JsonCacheTask(ApiMobileConfig apiMobileConfig, Class<T> t, OnPostExecute<T> onPostExecute)
    {
        this(apiMobileConfig, t);
        this.mOnPostExecute = onPostExecute;
    }

    /**
     * The config is checked before the class, so when both are null only the config message is
     * logged and thrown.
     */
    private void check_parameters()
    {
        String str = null;
        if (this.mApiMobileConfig == null)
        {
            str = "ApiMobileConfig parameter cannot be null when run JsonTask.";
            Log.e(TAG, str);
            throw new RuntimeException(str);
        }
        if (this.mClass == null)
        {
            str = "Class<T> parameter cannot be null when run JsonTask.";
            Log.e(TAG, str);
            throw new RuntimeException(str);
        }
    }

    private ApiMobileConfig mApiMobileConfig = null;
    private Class<T> mClass = null;
    private OnPostExecute<T> mOnPostExecute = null;

    /**
     * Exactly one Request is required, and anything else throws. Parameter filling sits in a
     * do/while(false) so that a null parameter map skips it with break and still reaches the
     * request step.
     */
    protected T doInBackground(Request... params)
    {
        String str = null;

        T jsonObj = null;
        Request req = null;
        do
        {
            if (params == null || params.length != 1)
            {
                str =
                    "Reuqest array length must be 1 when run JsonTask.";
                Log.e(TAG, str);
                throw new RuntimeException(str);
            }

            req = params[0];
            if (req.getParams() == null)
            {
                break;
            }
            if (mApiMobileConfig == null)
            {
                break;
            }

            // user_id is added only when the caller did not set one and the current user has a
            // positive id; for id 42 the value is the string "42".
            boolean fillUserId =
                !req.getParams().containsKey("user_id")
                    && mApiMobileConfig.getCurrentUser() != null
                    && mApiMobileConfig.getCurrentUser().getId() != null
                    && mApiMobileConfig.getCurrentUser().getId() > 0;

            if (fillUserId)
            {
                req.addParameter("user_id",
                    String.valueOf(mApiMobileConfig.getCurrentUser().getId()));
            }

            // version_code and version_name are added together but keyed on version_code alone, so
            // if the caller supplied version_code, version_name is not added either.
            if (!req.getParams().containsKey("version_code"))
            {
                req.addParameter("version_code",
                    String.valueOf(mApiMobileConfig.getVersionCode()));
                req.addParameter("version_name",
                    mApiMobileConfig.getVersionName());
            }
        }
        while (false);

        // The empty Response lets read_cache fill in body and status in place; the online branch
        // replaces it with ApiClient's result, which is why resp is checked for null below.
        Response resp = new Response();
        boolean useCache = false;
        if (this.mApiMobileConfig.isNetworkConnected())
        {
            resp = ApiClient.request(params[0]);
        }
        else
        {
            useCache = true;
            read_cache(req, resp);
        }

        // Only a 200 reply with a body is parsed. Replies that came from the cache are not written
        // back, so write_cache only ever sees network data; any other outcome logs the host and
        // returns null.
        if (resp != null && resp.getHttpStatusCode() == 200
            && resp.getBody() != null)
        {
            if (useCache == false)
            {
                write_cache(req, resp.getBody());
            }
            jsonObj = ApiBase.parse(resp.getBody(), this.mClass);
        }
        else
        {
            str =
                String.format("请求网址:[%s]发生错误[Response==null].",
                    req.getHost());
            Log.e(TAG, str);
        }

        return jsonObj;
    }

    @Override
    protected void onPostExecute(T result)
    {
        if (this.mOnPostExecute != null)
        {
            this.mOnPostExecute.onPostExecute(result);
        }
    }

    /**
     * Fills resp only for GET requests whose cache file exists and is readable, and sets status
     * 200 so the caller treats it like a network reply; it returns true only in that case. Read
     * errors are printed and yield false.
     */
    protected boolean read_cache(Request req, Response resp)
    {
        boolean hasFile = false;
        do
        {
            if (resp == null)
            {
                resp = new Response();
            }

            if (req.getMethod().equalsIgnoreCase("GET") == false)
            {
                break;
            }

            // path
            String file = req.getRequestUri();
            // The path joins cache dir, request URI and hash as plain strings, and only the hash
            // gets a separator in front: dir /c with URI /api/list gives /c/api/list/<md5>.
            File cacheFile =
                new File(mApiMobileConfig.getCacheDir()
                    + file
                    + File.separator
                    + hash(req));
            if (LogHelper.isLogEnabled())
            {
                String msg =
                    String.format("URL=%s;File=%s",
                        req.getUrl(),
                        cacheFile.getAbsolutePath());
                LogHelper.d(TAG, msg);
            }

            if (cacheFile != null && cacheFile.exists() && cacheFile.isFile()
                && cacheFile.canRead() && cacheFile.exists())
            {
                try
                {
                    byte[] body = FileUtil.readBytes(cacheFile);
                    resp.setBody(body);
                    resp.setHttpStatusCode(200);
                    if (LogHelper.isLogEnabled())
                    {
                        String msg =
                            String.format("Read & return from file:%s;size=%s",
                                cacheFile.getAbsolutePath(),
                                body.length);
                        LogHelper.d(TAG, msg);
                    }
                    hasFile = true;
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        while (false);

        return hasFile;
    }

    /**
     * Stores only non-null GET bodies. Parent folders and the file are created on first use, and
     * FileOutputStream without append truncates, so each write replaces the previous body. Returns
     * true once the bytes are written and the stream is closed.
     */
    protected boolean write_cache(Request req, byte[] body)
    {
        boolean hasStored = false;

        do
        {
            if (req.getMethod().equalsIgnoreCase("GET") == false)
            {
                break;
            }
            if (body == null)
            {
                break;
            }

            String file = req.getRequestUri();
            String file_name = hash(req);
            File cacheFile =
                new File(mApiMobileConfig.getCacheDir()
                    + file
                    + File.separator
                    + file_name);
            if (cacheFile != null)
            {
                try
                {
                    if (cacheFile.exists() == false)
                    {
                        cacheFile.getParentFile().mkdirs();
                        cacheFile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(cacheFile);
                    try
                    {
                        fos.write(body);
                    }
                    finally
                    {
                        fos.close();
                    }
                    hasStored = true;
                    if (LogHelper.isLogEnabled())
                    {
                        String msg =
                            String.format("write to:%s",
                                cacheFile.getAbsolutePath());
                        LogHelper.d(TAG, msg);
                    }
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        while (false);

        return hasStored;
    }

    protected String hash(Request req)
    {
        StringBuilder sb = new StringBuilder(req.getUrl());
        String str = "";
        do
        {
            if (req.getParams() == null || req.getParams().size() <= 0)
            {
                str = sb.toString();
                break;
            }

            sb.append("?");
            // Entries are appended in the map's iteration order, so the resulting key depends on
            // that order.
            for (Map.Entry<String, String> entry : req.getParams().entrySet())
            {
                if (entry.getValue().length() <= 0)
                {
                    continue;
                }
                if (entry.getKey().equalsIgnoreCase("ts"))
                {
                    continue;
                }
                sb.append(entry.getKey()).append("=")
                    .append(entry.getValue()).append("&");
            }

            if (sb.charAt(sb.length() - 1) == '&')
            {
                str = sb.substring(0, sb.length() - 1);
                break;
            }
        }
        while (false);

        if (LogHelper.isLogEnabled())
        {
            LogHelper.d(TAG, str);
        }

        return Md5.md5(str);
    }
}
