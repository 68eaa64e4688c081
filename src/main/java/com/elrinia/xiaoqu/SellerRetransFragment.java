package com.elrinia.xiaoqu;

import android.os.Bundle;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

/**
 * The forward tab of the seller functions; the footer's forward tab sends the SMS itself, so
 * nothing shows this page.
 */
public class SellerRetransFragment extends BaseFragment {

	/**
	 * Same "seller" argument key as the other seller fragments use.
	 */
	public static SellerRetransFragment newInstance(ApiSellerListItem seller) {
		SellerRetransFragment fragment = new SellerRetransFragment();
		Bundle args = new Bundle();
		args.putSerializable("seller", seller);
		fragment.setArguments(args);
		return fragment;
	}
}
