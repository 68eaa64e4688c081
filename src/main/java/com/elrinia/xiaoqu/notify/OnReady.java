/*
 * Callback receiving an integer code, a file cache, or a failure.
 */
package com.elrinia.xiaoqu.notify;

import com.elrinia.xiaoqu.cache.FileCache;

public interface OnReady {
    public void onReady(int code, FileCache cache, Throwable throwable);
}
