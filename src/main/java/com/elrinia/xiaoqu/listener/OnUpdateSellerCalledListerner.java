/*
 * Callback that receives a count and a seller id on success.
 */
package com.elrinia.xiaoqu.listener;

public interface OnUpdateSellerCalledListerner
{
    void onUpdateSellerCalledSuccess(Integer count, Integer sellerId);
}
