/*
 * Callback with one method that receives a boolean flag from its caller.
 */
package com.elrinia.xiaoqu.listener;

public interface OnApkUpdateCanceled
{
    void onApkUpdateCanceled(boolean flag);
}
