/*
 * Fills the seller footer container with either SellerFooterFragment or one of three seller pages;
 * each call replaces whatever the container already holds.
 */
package com.elrinia.xiaoqu.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elrinia.xiaoqu.R;
import com.elrinia.xiaoqu.SellerCommentFragment;
import com.elrinia.xiaoqu.SellerCorrectFragment;
import com.elrinia.xiaoqu.SellerFooterFragment;
import com.elrinia.xiaoqu.TicketListFragment;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.sybero.webwind.lang.Lang;

public class FooterHelper {
	public static void replace_footer_fragment(FragmentActivity context, int page_index){
		// All three pages are built from the activity's "seller" extra in a fixed order: 0
		// tickets, 1 comments, 2 corrections. page_index picks one of them, and any other index
		// makes get throw IndexOutOfBoundsException.
		List<Fragment> fragments = Lang.factory.list();
		ApiSellerListItem seller = (ApiSellerListItem)context.getIntent().getSerializableExtra("seller");
		TicketListFragment ticket = TicketListFragment.newInstance(seller);
		fragments.add(ticket);
		SellerCommentFragment comment = SellerCommentFragment.newInstance(seller);
		fragments.add(comment);
		SellerCorrectFragment correct = SellerCorrectFragment.newInstance(seller);
		fragments.add(correct);
		FragmentManager fm = context.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.layout_seller_footer_fragment_container, fragments.get(page_index));
		// commit schedules the swap on the main thread rather than applying it at once.
		ft.commit();
	}
	
	public static SellerFooterFragment init_footer_fragment(FragmentActivity context, int index){
		SellerFooterFragment mFooterFragment = SellerFooterFragment.newInstance(index);
		FragmentManager fm = context.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.layout_seller_footer_fragment_container, mFooterFragment);
		ft.commit();
		// The new fragment is returned so the caller can keep a reference to it.
		return mFooterFragment;
	}
}
