/*
 * Background task that calls AppCache.getConfiguration off the UI thread, discards its result, and
 * then posts a null result to the handler.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.cache.AppCache;

public class InitCacheTask extends BaseTask<Void, Void, Void> {
    public InitCacheTask(Context context, Handler handler, int msg) {
        super(context, handler, msg);
    }

    @Override
    protected Void doInBackground(Void... params) {

        AppCache.getConfiguration(getContext());
        return null;
    }
}
