/*
 * Shared base for managers that talk to the API. It holds a Context and a user read once from
 * UserConfig, and it builds loopj RequestParams with user_id and version_code filled in. It also
 * keeps byte arrays in files under the Context's cache directory, one file per string key.
 * writeCache stores on an AsyncTask and returns at once, and readCache(key) reads on the calling
 * thread and returns a FileCache. readCache(key, OnReady) runs that same read on an AsyncTask and
 * reports the outcome on the main thread, which gives subclasses a cached fallback for their
 * network calls.
 */
package com.elrinia.xiaoqu.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.elrinia.xiaoqu.cache.FileCache;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.notify.OnReady;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jodd.io.FileUtil;

import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.velvolix.web.apps.cab.api.entity.ApiUser;

public class BaseManager
{
    private Context context;
    /**
     * Read only in the constructor, so a login or logout that happens afterwards is not seen by
     * this manager.
     */
    private ApiUser currentUser = null;
    private String TAG = "BaseManager";


    public BaseManager(Context context)
    {
        this.context = context;
        currentUser = UserConfig.getCurrentUser(context);

    }

    public Context getContext()
    {
        return this.context;
    }


    /**
     * Looks up the app's own package with flags 0; when the Context has no PackageManager, the
     * default of 1 is returned.
     */
    protected int getVersionCode(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 1;
        if (packageManager != null)
        {
            PackageInfo packInfo = null;
            try
            {
                packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException e)
            {

                e.printStackTrace();
            }
            versionCode = packInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * Copies params into a new map, so the caller's map is left unchanged and null counts as
     * empty. user_id is added only when absent and the stored user has a positive id, and
     * version_code only when absent; with a null Context neither is added.
     */
    public RequestParams createRequestParams(Map<String, String> params)
    {
        Map<String, String> map = new HashMap<>();
        if (params != null) map.putAll(params);
        do
        {
            if (this.context != null)
            {
                if (map.containsKey("user_id") == false && currentUser != null && currentUser.getId() != null && currentUser.getId() > 0)
                {
                    map.put("user_id", String.valueOf(currentUser.getId()));
                }
                if (!map.containsKey("version_code"))
                {
                    map.put("version_code", String.valueOf(getVersionCode(getContext())));
                }
            }

        }
        while (false);

        return new RequestParams(map);
    }


    /**
     * Writes on an AsyncTask, so the call returns before the file exists and gives no signal of
     * success. The file is cacheDir/key: a key containing separators gets its folders from mkdirs,
     * and an existing file is overwritten. Errors are only printed.
     */
    protected void writeCache(final String key, final byte[] body)
    {


        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                File cacheFile = new File(getContext().getCacheDir().getPath() + File.separator + key);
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
                        if (LogHelper.isLogEnabled())
                        {
                            String msg =
                                    String.format("写本地缓存:File=%s,Size=%s",
                                            cacheFile.getAbsolutePath(),
                                            body.length);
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
                return null;
            }
        };

        task.execute();

    }

    /**
     * Runs on the caller's thread. The returned FileCache is never null. Key, content and create
     * time (the file's last-modified time) are set only when the file is a readable regular file,
     * and an IOException during the read leaves the content unset.
     */
    protected FileCache readCache(String key)
    {
        FileCache cache = new FileCache();
        File cacheFile = new File(getContext().getCacheDir().getPath() + File.separator + key);
        if (cacheFile != null && cacheFile.exists() && cacheFile.isFile() && cacheFile.canRead() && cacheFile.exists())
        {
            try
            {
                cache.setKey(key);
                byte[] body = FileUtil.readBytes(cacheFile);
                cache.setContent(body);
                cache.setCreateTime(cacheFile.lastModified());
                if (LogHelper.isLogEnabled())
                {
                    String msg =
                            String.format("读取本地缓存:File=%s,Size=%s",
                                    cacheFile.getAbsolutePath(),
                                    body.length);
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

        return cache;

    }

    /**
     * Reads through readCache(key) on a worker thread. Then, on the main thread, it calls
     * onBeanReady with 0 and the cache when FileCache.isValidate accepts it, or with -1 and a new
     * empty FileCache otherwise; the third argument is null in both cases.
     */
    protected void readCache(final String key, final OnReady onBeanReady)
    {
        AsyncTask<Void, Void, FileCache> task = new AsyncTask<Void, Void, FileCache>()
        {


            @Override
            protected FileCache doInBackground(Void... params)
            {
                return readCache(key);
            }

            @Override
            protected void onPostExecute(FileCache cache)
            {
                super.onPostExecute(cache);
                ApiStatus result = ApiStatus.me();
                result.set(0, "");
                result.setResponseCode(0);
                result.setResponseMessage("");
                if (FileCache.isValidate(cache))
                {
                    onBeanReady.onReady(0, cache, null);
                }
                else
                {
                    onBeanReady.onReady(-1, new FileCache(), null);
                }
            }
        };

        task.execute();
    }
}
