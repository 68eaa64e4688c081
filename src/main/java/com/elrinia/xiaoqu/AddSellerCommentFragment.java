package com.elrinia.xiaoqu;

import android.os.Bundle;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

/**
 * A separate add-comment page; the comment list holds its own add form, so nothing opens it.
 */
public class AddSellerCommentFragment extends BaseFragment {

	/**
	 * Told when the add-comment page goes back to the comment list.
	 */
	public interface BackToSellerCommentFragmentListener {
		void onBackToSellerCommentFragment();
	}

	/**
	 * The seller goes into the arguments under "seller", so a fragment recreated from its
	 * arguments still gets it.
	 */
	public static AddSellerCommentFragment newInstance(ApiSellerListItem seller) {
		AddSellerCommentFragment fragment = new AddSellerCommentFragment();
		Bundle args = new Bundle();
		args.putSerializable("seller", seller);
		fragment.setArguments(args);
		return fragment;
	}
}
