/*
 * Callback that delivers a list of ApiSellerListItem together with a separate int size.
 */
package com.elrinia.xiaoqu.event;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

public interface OnSellerListDataLoaded {
	public void onSellerListDataLoaded(int size, List<ApiSellerListItem> items);
}
