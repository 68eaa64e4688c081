/*
 * Callback that receives two counts, a current count and a total.
 */
package com.elrinia.xiaoqu.listener;

public interface OnNotifySellerListSize
{
    void onNotifySellerListSize(Integer cnt, Integer totalCnt);
}
