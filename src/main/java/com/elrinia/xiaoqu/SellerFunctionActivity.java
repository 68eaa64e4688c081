/*
 * Hosts four seller pages in one container and switches between them when a footer tab is clicked.
 * onCreate builds the pages in the same 0 to 3 order as the footer labels, then shows the one
 * whose index arrives in the intent's "which" extra. Positions 1 and 2 open only for a logged-in
 * user. Position 3 never switches pages; it sends an SMS and, when the user is logged in and
 * online, also sends a request to the server. The comment page can swap itself for an add-comment
 * page and back through the two callback interfaces.
 */
package com.elrinia.xiaoqu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.helper.FooterHelper;
import com.elrinia.xiaoqu.helper.SmsHelper;
import com.elrinia.xiaoqu.listener.OnSellerFooterItemClickListener;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;

public class SellerFunctionActivity extends BaseActivity implements
		OnSellerFooterItemClickListener,
		SellerCommentFragment.OnAddCommentClickListener,
		AddSellerCommentFragment.BackToSellerCommentFragmentListener
{
	/**
	 * what code handed to RequestTask together with mHandler for the retransmission request.
	 */
	private static final int MSG_RETRANSMISSION = 17;	//随时传
	
	/**
	 * The list index is the footer position, so replace_fragment(which) depends on the insertion
	 * order in onCreate; an index outside 0 to 3 makes get throw.
	 */
	private List<Fragment> mFragments = Lang.factory.list();
	private ApiSellerListItem mSeller = null;		// 传进来的 seller
	private int mWhich = 0;
	private Handler mHandler = null;

	/**
	 * 把 which 对应的 fragment替换进去
	 * */
	private void replace_fragment(int which) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// No addToBackStack call, so the back key does not undo a page switch.
		transaction.replace(R.id.layout_fragment_container, mFragments.get(which));
		transaction.commit();	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_function);
		
		mHandler = new DefaultMessageHandler<SellerFunctionActivity>(this);
		
		mSeller = (ApiSellerListItem) getIntent().getSerializableExtra("seller");
		// Defaults to 0, the tickets page, when the extra is absent.
		mWhich = getIntent().getIntExtra("which", 0);		// 默认显示的 tab
		
		
		// 初始化四个 fragment
		TicketListFragment stf = TicketListFragment.newInstance(mSeller);
		mFragments.add(stf);
		
		SellerCommentFragment scf = SellerCommentFragment.newInstance(mSeller);
		mFragments.add(scf);
		
		SellerCorrectFragment scf2 = SellerCorrectFragment.newInstance(mSeller);
		mFragments.add(scf2);
		
		SellerRetransFragment srf = SellerRetransFragment.newInstance(mSeller);
		mFragments.add(srf);
				
		// 把对应的 fragment 替换进来
		replace_fragment(mWhich);
		FooterHelper.init_footer_fragment(this, mWhich);
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
	}

	/**
	 * tab被点击的时候，把对应的fragment替换进来
	 * */
	@Override
	public void onSellerFooterItemClick(int which) {
		// Position 1 is comments and 2 is correction, matching the footer's id order.
		if (which == 1 || which == 2) {	// 需要登录了才能点评和纠错			
			if(!UserConfig.isLogin(this)) {
				if (!NetWorkHelper.isNetworkConnected(this)) {
					ConfirmDialog.alert(this, "无法连接服务器，请检查网络设置！");
					return;
				}

				String message = "";
				if (which == 1) {
					message = "请先登录，才能点评商家！";
				}
				if (which == 2) {
					message = "请先登录，才能纠错商家！";
				}
				// Inside this listener, which is the dialog button and shadows the tab position;
				// the network is checked again because the button can be pressed after the first
				// check.
				ConfirmDialog.confirm(this, "提示", message, "登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!NetWorkHelper.isNetworkConnected(SellerFunctionActivity.this)) {
							ConfirmDialog.network(SellerFunctionActivity.this);
							return ;
						}
						ActivityHelper.gotoLoginActivity(SellerFunctionActivity.this, false);
					}
				});

				// When the user is not logged in, the current page and mWhich stay as they were
				// whatever the dialog outcome.
				return ;
			}
		}
		
		// Position 3 keeps the current page and mWhich; the SMS goes out even when the server
		// request is skipped.
		if (which == 3) {
			SmsHelper.sendRetransmissionSMS(this, mSeller);
			if (UserConfig.isLogin(this) && NetWorkHelper.isNetworkConnected(this)) {
				Request req = Request.me(ApiConfig.RETRANSMISSION);
				req.addParameter("user_id", UserConfig.getCurrentUser(this).getId().toString());
				req.addParameter("seller_id", mSeller.getId().toString());
				RequestTask task = new RequestTask(this, mHandler, MSG_RETRANSMISSION);
				task.execute(req);
			}
		} else {
			mWhich = which;
			replace_fragment(mWhich);
		}
	}

	/**
	 * 评价列表中点击添加
	 * 把添加界面的 fragment 替换进来
	 * */
	@Override
	public void onAddCommentClick() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// A fresh add-comment fragment each time, not stored in mFragments.
		transaction.replace(R.id.layout_fragment_container, AddSellerCommentFragment.newInstance(mSeller));
		transaction.commit();			
	}

	/**
	 * 从添加评价界面返回
	 * 把列表界面 fragment 替换进来
	 * */
	@Override
	public void onBackToSellerCommentFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Builds a new comment list rather than reusing the instance held at index 1 of
		// mFragments.
		transaction.replace(R.id.layout_fragment_container, SellerCommentFragment.newInstance(mSeller));
		transaction.commit();				
	}
}
