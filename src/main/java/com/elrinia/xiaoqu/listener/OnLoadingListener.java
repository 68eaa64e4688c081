/*
 * Callback pair that implementers use to show and hide a loading state.
 */
package com.elrinia.xiaoqu.listener;

public interface OnLoadingListener
{
    void showLoading();
    void hideLoading();
}
