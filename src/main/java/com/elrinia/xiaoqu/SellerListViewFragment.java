/*
 * Shows a paged list of sellers fetched from the URL given to newInstance, with pull-down to
 * reload and pull-up to fetch the next page. Both gestures call load, which runs a SellerListTask
 * that reports back through mHandler into handleMessage, and that method merges the returned items
 * into mSellerList via updateSellerListView. mPageNo is shared state across these steps: footer
 * refresh advances it, an empty result rolls it back, and header refresh uses it to re-fetch every
 * loaded page in one request. A bottom layout with add-seller buttons is shown when results run
 * short and hidden after the list scrolls back toward its start and stops.
 */
package com.elrinia.xiaoqu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrinia.xiaoqu.adapter.SellerListAdapter;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.listener.OnSellerItemClickListener;
import com.elrinia.xiaoqu.task.SellerListTask;
import com.elrinia.xiaoqu.ui.CallSellerPhoneDialog;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.elrinia.xiaoqu.widget.PullToRefreshView;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.handler.MessageHandler;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;

/**
 * 商户列表
 * 
 */
public class SellerListViewFragment extends BaseFragment implements MessageHandler ,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,OnSellerItemClickListener{

	private static final String TAG = SellerListViewFragment.class.getName();
	
	/**
	 * Backing list handed to mSellerListAdapter in onCreate; updateSellerListView changes it in
	 * place and then notifies the adapter.
	 */
	private List<ApiSellerListItem> mSellerList = Lang.factory.list();
	private SellerListAdapter mSellerListAdapter = null;
	private Handler mHandler = null;
	private LoadingDialog mLoading = null;
	private ApiSellerListItem mSelectedSeller = null;

	private PullToRefreshView mPullToRefreshView = null;
	/**
	 * Pages loaded so far, starting at 1; together with mPageSize it tells header refresh how many
	 * rows to ask for.
	 */
	private Integer mPageNo = 1;
	private Integer mPageSize = 20;
	/**
	 * Set when a pull gesture starts a load, so handleMessage knows to close the matching header
	 * or footer and then clears it.
	 */
	private boolean mRefresh = false;
	private ListView mSellerListView = null;
	/**
	 * Endpoint read from the "request_url" argument; onCreate throws if it is null or empty.
	 */
	private String mRequestURL = "";

	/**
	 * Set in onScroll once the first visible index goes down, and it stays set; read when
	 * scrolling stops to hide the add-seller layout.
	 */
	private boolean mHideAddSeller = false;
	/**
	 * First visible position from the previous onScroll call, used to spot a decrease.
	 */
	private int mFirstVisibleItem = 0;
	private LinearLayout mAddSellerLayout = null;

	private View.OnClickListener mCallListener = null;
	private CallSellerPhoneDialog mDialog = null;
	
	/**
	 * Creating the fragment through this factory is required, because onCreate reads the URL from
	 * the "request_url" argument stored here.
	 */
	public static final SellerListViewFragment newInstance(String url) {
		SellerListViewFragment instance = new SellerListViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("request_url", url);
		instance.setArguments(bundle);
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new CallSellerPhoneDialog(this.getActivity());
		mCallListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked view's tag carries its seller; views without a tag open no dialog.
				ApiSellerListItem seller = (ApiSellerListItem)v.getTag();
				if(seller != null){
					mDialog.setTitle(seller.getSellerName());
					mDialog.setSeller(seller);
					mDialog.show();
					mDialog.init_data();//自定义设置对话框的内容
				}
			}
		};
		mHandler = new DefaultMessageHandler<SellerListViewFragment>(this);
		// The adapter gets the same list object, the call listener for its phone buttons, and this
		// fragment as its item click listener.
		mSellerListAdapter = new SellerListAdapter(getActivity(),mSellerList,mCallListener,this);
		mLoading = new LoadingDialog(getActivity());
		
		mRequestURL = getArguments().getString("request_url");
		if(mRequestURL == null || mRequestURL.length() == 0){
			throw new RuntimeException("request_url cannot be empty!");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_seller_list, null);
		mSellerListView = (ListView) view.findViewById(R.id.listViewSellerList);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		if(mPullToRefreshView != null){
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			mPullToRefreshView.setOnFooterRefreshListener(this);
		}
		
		mAddSellerLayout = (LinearLayout) view.findViewById(R.id.layout_add_seller);
		
		// Both buttons are looked up inside the add-seller layout, not in the whole fragment view.
		ImageButton btnAddSeller = (ImageButton)mAddSellerLayout.findViewById(R.id.btn_add_seller);
		if(btnAddSeller != null){
			btnAddSeller.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityHelper.gotoAddSellerActivity(getActivity());					
				}
			});
		}
		//add listener for baiduMap
		Button btn_baidu_seller = (Button)mAddSellerLayout.findViewById(R.id.btn_baidu_seller);
		btn_baidu_seller.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityHelper.gotoBaiduSellerListActivity(getActivity());	
			}
		});
		
		// The layout starts hidden; updateSellerListView decides whether to show it once results
		// arrive.
		if(mAddSellerLayout != null)
			mAddSellerLayout.setVisibility(View.GONE);

		mSellerListView.setAdapter(mSellerListAdapter);
		mSellerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){//停止滑动时判断是否需要隐藏添加商户视图
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if(mHideAddSeller)//向下滚动过才隐藏添加商户视图
						mAddSellerLayout.setVisibility(View.GONE);
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, moving the first visible item from 10 to 8 sets the flag, while
				// moving from 8 to 10 does not.
				if(firstVisibleItem < mFirstVisibleItem){//向下滚动时标记需要隐藏添加商户视图
					mHideAddSeller = true;
				}
				mFirstVisibleItem = firstVisibleItem;
			}
			
		});
		mSellerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// The selected seller is kept in a field because onSellerItemClick reads
				// mSelectedSeller, not its argument.
				mSelectedSeller = mSellerListAdapter.getItem(position);
				onSellerItemClick(mSelectedSeller);
			}
			

		});
		
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		// Both dialogs are dismissed before the fragment is destroyed so neither stays attached to
		// the activity window.
		mLoading.dismiss();
		mDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume jumps the list back to its first row.
		scrollToTopItem();
	}
	
	public void scrollToTopItem(){
		if(mSellerListView != null){
			mSellerListView.setSelection(0);
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 100 ms the page number is advanced before the request; if that page comes back
		// empty, updateSellerListView steps it back.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPageNo += 1;
				mRefresh = true;
				load(mPageNo,mPageSize,Msg.LOAD_MORE_SELLER);
			}
		}, 100);
	}

	/**
	 * community_id is sent only when a current community is set, and user_id only when a user is
	 * logged in; msg picks the branch handleMessage takes for the reply.
	 */
	public void load(Integer page,Integer page_size,int msg){
		Request req = Request.me(mRequestURL);
		ApiCommunity currentCommunity = EditorConfig.getCurrentCommunity(getActivity());
		if(currentCommunity != null){
			req.addParameter("community_id", String.valueOf(currentCommunity.getId()));
		}
		if (UserConfig.isLogin(getActivity())) {
			req.addParameter("user_id", UserConfig.getCurrentUser(getActivity()).getId().toString());
		}
		req.addParameter("page", String.valueOf(page));
		req.addParameter("page_size", String.valueOf(page_size));
		SellerListTask task = new SellerListTask(getActivity(), mHandler, msg);
		task.execute(req);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mRefresh = true;
				// Asks for page 1 with a size covering everything loaded so far, e.g. after three
				// pages of 20 it requests 60 rows, so the refreshed list keeps the same depth.
				load(1,mPageNo * mPageSize,Msg.REFRESH_SELLER_LIST);
			}
		}, 100);
	}

	@Override
	public void handleMessage(Message msg) {
		// Both message codes carry a seller list in msg.obj, possibly null.
		@SuppressWarnings("unchecked")
		List<ApiSellerListItem> sellers = (List<ApiSellerListItem>)msg.obj;
		switch (msg.what) {
		// The list is cleared before adding only while the network is connected, so an offline
		// refresh keeps the rows already shown.
		case Msg.REFRESH_SELLER_LIST:
			if(mRefresh){
				mPullToRefreshView.onHeaderRefreshComplete();
				mRefresh = false;
				if(!NetWorkHelper.isNetworkConnected(getActivity()))
					ConfirmDialog.network(getActivity());
			}
			updateSellerListView(sellers,NetWorkHelper.isNetworkConnected(getActivity()));
			break;
		// Loading more never clears, and the network dialog appears offline whether or not a
		// gesture started the load.
		case Msg.LOAD_MORE_SELLER:
			if(mRefresh){
				mPullToRefreshView.onFooterRefreshComplete();
				mRefresh = false;
			}
			if(!NetWorkHelper.isNetworkConnected(getActivity()))
				ConfirmDialog.network(getActivity());
			updateSellerListView(sellers,false);
			break;
		}
		// The loading dialog is hidden after either message.
		if (mLoading.isShowing()) {
			mLoading.hide();
		}
	}
	
	/**
	 * A null or empty result adds nothing, undoes the page advance when above page 1 and shows the
	 * add-seller layout; otherwise the rows are appended and the layout is hidden. Then any total
	 * below mPageSize shows it again, e.g. a single page of 12 sellers with page size 20.
	 */
	private void updateSellerListView(List<ApiSellerListItem> sellers,boolean clear) {
		if(clear)
			mSellerList.clear();
        if (sellers != null && sellers.size() > 0) {
        	mSellerList.addAll(sellers);
        	mSellerListAdapter.notifyDataSetChanged();
        	mAddSellerLayout.setVisibility(View.GONE);
        } else {
        	if(mPageNo > 1)
        		mPageNo--;
        	mAddSellerLayout.setVisibility(View.VISIBLE);
        }
		if(mSellerList.size() < mPageSize){
        	mAddSellerLayout.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Codes passed to SellerListTask and matched in handleMessage to tell a reload from a next
	 * page.
	 */
	private static class Msg{//消息回报
		protected static final int REFRESH_SELLER_LIST = 1;//刷新商户列表
		protected static final int LOAD_MORE_SELLER = 2;//加载更多商户
	}

	@Override
	public void onSellerItemClick(ApiSellerListItem seller) {
			// Only sellers from the server open the detail screen. Other sources do nothing on
			// click.
			if((mSelectedSeller.getSource() == ApiSellerListItem.SOURCE_FROM_SERVER))
			{
				if (!NetWorkHelper.isNetworkConnected(getActivity())) {
					ConfirmDialog.network(getActivity());
				} else {
					// Seller details are logged only when logging is enabled.
					if(LogHelper.isLogEnabled()){
						LogHelper.d(TAG, mSelectedSeller.toString());
						LogHelper.d(TAG, "opening_time==" + mSelectedSeller.getOpeningTime());
						LogHelper.d(TAG, "closing_time==" + mSelectedSeller.getClosingTime());
					}
					// The seller screen receives the id, the whole serialized seller and both
					// times already formatted as strings.
					Bundle bundle = new Bundle();
					bundle.putInt("seller_id", mSelectedSeller.getId());
					bundle.putSerializable("seller", mSelectedSeller);
					bundle.putString("opening_time", Lang.date.time_string(mSelectedSeller.getOpeningTime()));
					bundle.putString("closing_time", Lang.date.time_string(mSelectedSeller.getClosingTime()));
					ActivityHelper.gotoSellerActivity(getActivity(), bundle);
				}
			}
	}
	
}
