/*
 * Hosts a single TicketListFragment, created with a null argument, in the layout's fragment
 * container; the fragment is replaced in on every onCreate.
 */
package com.elrinia.xiaoqu;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class TicketListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ticket_list);
		
		addTicketListFragment();
	}
	
	private void addTicketListFragment() {
		FragmentManager fm = getSupportFragmentManager();
		
		FragmentTransaction ft = fm.beginTransaction();
		
		ft.replace(R.id.layout_fragment_container, TicketListFragment.newInstance(null));
		
		ft.commit();
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
	}
	
}
