/*
 * Callback that receives the position of a clicked footer item.
 */
package com.elrinia.xiaoqu.listener;

public interface OnSellerFooterItemClickListener
{
    public void onSellerFooterItemClick(int position);
}
