/*
 * Callback with one no-argument method, invoked after a logout.
 */
package com.elrinia.xiaoqu.listener;

public interface OnNotifyUserLogout
{
    public void afterLogout();
}
