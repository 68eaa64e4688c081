/*
 * Callback that receives the ApiSellerListItem picked by a click.
 */
package com.elrinia.xiaoqu.listener;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

public interface OnSellerItemClickListener
{
    public void onSellerItemClick(ApiSellerListItem seller);
}
