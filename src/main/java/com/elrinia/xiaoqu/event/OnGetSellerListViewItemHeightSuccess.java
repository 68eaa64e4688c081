/*
 * Single-method callback that passes a ListViewItemHeight value to its implementer.
 */
package com.elrinia.xiaoqu.event;

import com.elrinia.xiaoqu.bean.ListViewItemHeight;

public interface OnGetSellerListViewItemHeightSuccess {
	public void onGetSellerListViewItemHeightSuccess(ListViewItemHeight height);
}
