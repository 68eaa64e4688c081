/*
 * Shows a paged list of sellers for one of three tabs and lets the user open, call or add sellers.
 * The "which_tab" argument picks the endpoint from URLS; load builds a Request and runs
 * SellerListTask, which reports back through mHandler to handleMessage. handleMessage then
 * replaces or extends mSellerList via updateSellerListView. The adapter shares that list. A pull
 * on the header reloads every page seen so far, and a pull on the footer asks for the next page.
 * The add-seller panel appears once the last page has arrived and the list is scrolled to its end.
 */
package com.elrinia.xiaoqu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.listener.OnLoadingListener;
import com.elrinia.xiaoqu.listener.OnNotifySellerListSize;
import com.elrinia.xiaoqu.listener.OnSellerItemClickListener;
import com.elrinia.xiaoqu.task.SellerListTask;
import com.elrinia.xiaoqu.ui.CallSellerPhoneDialog;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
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

public class SellerListFragment extends BaseFragment implements MessageHandler, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, MainActivity.OnPageViewChange, OnSellerItemClickListener {
	private static final String TAG = "SellerListFragment";
	/**
	 * Indexed by whichTab in load, so the tab value must be 0, 1 or 2 or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] URLS = {ApiConfig.SELLER_COMMUNITY_SELLER_LIST, ApiConfig.SELLER_HOT_SELLER_LIST, ApiConfig.SELLER_FAVORITE_SELLER_LIST};
	/**
	 * Codes passed into SellerListTask and returned as msg.what, so handleMessage knows whether to
	 * replace the list (refresh) or append a page (load more).
	 */
	private static class Msg {
		protected  static final int REFRESH_SELLER_LIST = 1;
		protected static final int LOAD_MORE_SELLER = 2;
	}
	/**
	 * The adapter is built on this same list object in onCreate, so every change here must be
	 * followed by notifyDataSetChanged to show up.
	 */
	private List<ApiSellerListItem> mSellerList = Lang.factory.list();
	private SellerListAdapter mSellerListAdapter = null;
	private Handler mHandler = null;
	LayoutInflater mInflater = null;
	private ApiSellerListItem mSelectedSeller = null;
	private PullToRefreshView mPullToRefreshView = null;
	private int whichTab = 0;
	
	//当前页
	private Integer mPageNo=1;
	//每页条数
	private Integer mPageSize=20;
	/**
	 * Set true just before a pull-triggered load and cleared in handleMessage; while false, a
	 * LOAD_MORE_SELLER response is ignored.
	 */
	private boolean mRefresh = false;
	private ListView mSellerListView = null;
	/**
	 * The next three fields are filled in onScroll; mItemPosition is first visible index plus
	 * visible count, i.e. one past the last visible row.
	 */
	private int mTotalItemCount = 0;
	private int mVisibleItemCount = 0;
	private int mItemPosition = 0;
	/**
	 * Set in updateSellerListView when a response is empty or page 1 came back short; together
	 * with mDataLoaded it gates the add-seller panel.
	 */
	private boolean mLastPage = false;
	private boolean mDataLoaded = false;
	
	private LinearLayout mAddSellerLayout = null; 
	
	private OnNotifySellerListSize mNotify = null;
	/**
	 * The tab goes into the arguments Bundle so onCreate and onCreateView can read it again after
	 * the fragment is recreated.
	 */
	public static final SellerListFragment newInstance(int which_tab){
		SellerListFragment instance = new SellerListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("which_tab", which_tab);
		instance.setArguments(bundle);
		return instance;
	}
	
	/**
	 * Appends without notifying the adapter, so the caller must refresh the view itself.
	 */
	public void setSellerList(List<ApiSellerListItem> sellerList){
		if(sellerList!=null){
			this.mSellerList.addAll(sellerList);
		}
	}
	
	private View.OnClickListener mCallListener = null;
	private CallSellerPhoneDialog mDialog = null;
	private OnLoadingListener mLoading = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new CallSellerPhoneDialog(this.getActivity());
		// The clicked view's tag must hold an ApiSellerListItem; views without such a tag do
		// nothing.
		mCallListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApiSellerListItem seller = (ApiSellerListItem)v.getTag();
				if(seller!=null){
					mDialog.setTitle(seller.getSellerName());
					mDialog.setSeller(seller);
					mDialog.show();
					mDialog.init_data();
				}
			}
		};
		
		
		
		mHandler = new DefaultMessageHandler<SellerListFragment>(this);
		// Passing this as the item listener routes adapter-level clicks to onSellerItemClick.
		mSellerListAdapter = new SellerListAdapter(this.getActivity(), this.mSellerList, this.mCallListener, this);
		this.whichTab = this.getArguments().getInt("which_tab", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		this.whichTab = this.getArguments().getInt("which_tab", 0);
		View view = inflater.inflate(R.layout.fragment_seller_list, container, false);
		mSellerListView = (ListView) view.findViewById(R.id.listViewSellerList);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		if(mPullToRefreshView!=null){
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			mPullToRefreshView.setOnFooterRefreshListener(this);
		}
		mAddSellerLayout = (LinearLayout)view.findViewById(R.id.layout_add_seller);
		ImageButton btnAddSeller = (ImageButton)mAddSellerLayout.findViewById(R.id.btn_add_seller);
		if(btnAddSeller!=null){
			btnAddSeller.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoAddSellerActivity();
				}
			});
		}
		Button btn_baidu_seller = (Button)mAddSellerLayout.findViewById(R.id.btn_baidu_seller);
		btn_baidu_seller.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoBaiduSellerListActivity();
			}
		});
		mSellerListView.setAdapter(mSellerListAdapter);
		mSellerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any touch scroll or fling hides the panel; only the idle state may bring it
				// back.
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					mAddSellerLayout.setVisibility(View.GONE);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if(mDataLoaded&&mLastPage){
						// Example: 20 rows with rows 12 to 19 on screen gives mItemPosition
						// 12+8=20, which is at least 19, so the panel shows.
						if(mItemPosition>=(mTotalItemCount-1)){
							mAddSellerLayout.setVisibility(View.VISIBLE);
						}else{
							mAddSellerLayout.setVisibility(View.GONE);
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mAddSellerLayout.setVisibility(View.GONE);
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				mTotalItemCount = totalItemCount;
				mItemPosition = (firstVisibleItem+visibleItemCount);
				if(visibleItemCount >= mVisibleItemCount){
					mVisibleItemCount = visibleItemCount;
				}
				
				if(mDataLoaded&&mLastPage){
					if(mItemPosition>=(mTotalItemCount-1)){
						mAddSellerLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		mSellerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectedSeller = mSellerListAdapter.getItem(position);
				onSellerItemClick(mSelectedSeller);
			}
		});
		return view;
	}

	/**
	 * Resets paging to page 1 and asks for a full replacement of the list.
	 */
	public void refresh(){
		mPageNo = 1;
		load(1, mPageSize, Msg.REFRESH_SELLER_LIST);
	}
	
	/**
	 * Shows the loading indicator, which handleMessage hides when the task reports back; page is
	 * 1-based.
	 */
	public void load(Integer page, Integer page_size, int msg){
		if(this.mLoading!=null){
			this.mLoading.showLoading();
		}
		Request req = Request.me(URLS[whichTab]);
		ApiCommunity currentCommunity = EditorConfig.getCurrentCommunity(this.getActivity());
		// Community and user parameters are added only when known, so anonymous or community-less
		// requests still go out.
		if(currentCommunity != null){
			req.addParameter("community_id", String.valueOf(currentCommunity.getId()));
		}
		if(UserConfig.isLogin(this.getActivity())){
			req.addParameter("user_id", UserConfig.getCurrentUser(getActivity()).getId().toString());
		}
		req.addParameter("page", String.valueOf(page));
		req.addParameter("page_size", String.valueOf(page_size));
		SellerListTask task = new SellerListTask(this.getActivity(), mHandler, msg);
		task.execute(req);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs here rather than in onCreate, once the activity exists for
		// EditorConfig, UserConfig and the task.
		refresh();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both host callbacks are optional casts; mLoading stays null when the activity does not
		// implement the interface.
		if(activity instanceof OnLoadingListener){
			this.mLoading = (OnLoadingListener)activity;
		}
		if(activity instanceof OnNotifySellerListSize){
			this.mNotify = (OnNotifySellerListSize)activity;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Dismisses the call dialog created in onCreate so it does not outlive the fragment.
		mDialog.dismiss();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// msg.obj may be null; updateSellerListView treats null like an empty page.
		List<ApiSellerListItem> sellers = (List<ApiSellerListItem>) msg.obj;
		switch(msg.what){
		case Msg.LOAD_MORE_SELLER:
			if(!NetWorkHelper.isNetworkConnected(getActivity())){
				ConfirmDialog.network(getActivity());
			}
			// Appends the page. An empty or null page decrements mPageNo to undo the increment in
			// onFooterRefresh, so the next footer pull asks for the same page again.
			if(mRefresh){
				mPullToRefreshView.onFooterRefreshComplete();
				mRefresh = false;
				updateSellerListView(sellers, false);
				if(sellers==null||sellers.size()==0){
					mPageNo--;
				}
			}
			break;
		case Msg.REFRESH_SELLER_LIST:
			if(mRefresh){
				mPullToRefreshView.onHeaderRefreshComplete();
				mRefresh = false;
				if(!NetWorkHelper.isNetworkConnected(getActivity())){
					ConfirmDialog.network(getActivity());
				}
			}
			// The list is cleared only when the network is up, so offline the old items stay on
			// screen.
			updateSellerListView(sellers, NetWorkHelper.isNetworkConnected(getActivity()));
			scrollToTopItem();
			break;
		}
		// Runs for both message codes, matching the showLoading call in load.
		if(this.mLoading!=null){
			this.mLoading.hideLoading();
		}
	}
	
	
	private void updateSellerListView(List<ApiSellerListItem> sellers, boolean clear){
		if(clear){
			this.mSellerList.clear();
		}
		if(sellers != null && sellers.size() > 0){
			this.mSellerList.addAll(sellers);
			this.mSellerListAdapter.notifyDataSetChanged();
		}
		this.mDataLoaded = true;
		// Example: with mPageSize 20, page 1 returning 12 sellers marks the last page. A later
		// page returning 20 does not, while an empty page always does.
		if(sellers==null||sellers.size()==0||(mPageNo==1&&sellers.size()<mPageSize)){
			mAddSellerLayout.setVisibility(View.VISIBLE);
			this.mLastPage = true;
		}
		// visibleCount and the positions below are computed only for the debug log.
		int visibleCount = mSellerListView.getLastVisiblePosition() - mSellerListView.getFirstVisiblePosition();
		LogHelper.d(TAG, String.format("VisibleCount=%s;lastVisiblePosition=%s,firstVisiblePosition=%s", 
				visibleCount, mSellerListView.getLastVisiblePosition(), mSellerListView.getFirstVisiblePosition()));
		if(!mRefresh){
			this.mNotify.onNotifySellerListSize(whichTab, mSellerList.size());
		}
		if(mSellerList!=null){
			LogHelper.d(TAG, String.format("TAB[%s]的商家数量=%s", whichTab, mSellerList.size()));
		}
	}
	
	/**
	 * Checks the network before opening the seller screen; the bundle is supplied by
	 * onSellerItemClick.
	 */
	public void gotoSellerActivity(Bundle bundle){
		if(!NetWorkHelper.isNetworkConnected(getActivity())){
			ConfirmDialog.network(getActivity());
			return;
		}
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getActivity(), SellerActivity.class);
		startActivity(intent);
	}
	
	public void gotoBaiduSellerListActivity(){
		if(!NetWorkHelper.isNetworkConnected(getActivity())){
			ConfirmDialog.network(getActivity());
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), BaiduSellerListActivity.class);
		startActivity(intent);
	}
	
	public void gotoAddSellerActivity(){
		if(!NetWorkHelper.isNetworkConnected(getActivity())){
			ConfirmDialog.network(this.getActivity());
			return;
		}
		// A guest is offered a dialog that opens LoginActivity instead of the add screen.
		if(!UserConfig.isLogin(getActivity())){
			ConfirmDialog.confirm(getActivity(), "提示", "请先登录，才能添加商家！", "登录",  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(SellerListFragment.this.getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			});
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), AddSellerActivity.class);
		startActivity(intent);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The 100 ms delay defers the load until after the pull callback returns; mRefresh is set
		// inside so it is true when the response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number is advanced before the request is sent; handleMessage takes it
				// back when the response comes back empty.
				mPageNo++;
				mRefresh = true;
				load(mPageNo, mPageSize, Msg.LOAD_MORE_SELLER);
			}
		}, 100);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				mRefresh = true;
				// Reloads all pages seen so far in one request: with mPageNo 3 and mPageSize 20 it
				// asks for page 1 with 60 items, so the list keeps its length and mPageNo stays
				// valid.
				load(1, mPageNo*mPageSize, Msg.REFRESH_SELLER_LIST);
			}
		}, 100);
	}
	
	public void scrollToTopItem(){
		if(mSellerListView != null){
			// Scrolls smoothly while the add-seller panel is shown and jumps straight to row 0
			// otherwise.
			if(mAddSellerLayout.getVisibility() == View.VISIBLE){
				mSellerListView.smoothScrollToPosition(0);
			}else{
				mSellerListView.setSelection(0);
			}
			// position feeds only the log line below.
			int position = mSellerListView.getLastVisiblePosition() - mVisibleItemCount;
			LogHelper.d(TAG, String.format("ScrollToTopItem which=%s position=%s",whichTab, position));
		}
	}

	@Override
	public void onPageViewChange() {
		scrollToTopItem();
	}

	/**
	 * Empty means no seller has arrived yet or every response so far was empty.
	 */
	public boolean isEmpty(){
		return this.mSellerList==null||this.mSellerList.size()==0;
	}
	
	@Override
	public void onSellerItemClick(ApiSellerListItem seller) {
		this.mSelectedSeller = seller;
		// Only sellers from the server open the detail screen; any other source falls through with
		// no action.
		if(this.mSelectedSeller.getSource()==ApiSellerListItem.SOURCE_FROM_SERVER){
			if(!NetWorkHelper.isNetworkConnected(getActivity())){
				ConfirmDialog.network(getActivity());
				return;
			}
			if(LogHelper.isLogEnabled()){
				LogHelper.d(TAG, "opening_time=="+this.mSelectedSeller.getOpeningTime());
				LogHelper.d(TAG, "closing_time=="+this.mSelectedSeller.getClosingTime());
			}
			Bundle bundle = new Bundle();
			bundle.putInt("seller_id", mSelectedSeller.getId());
			bundle.putSerializable("seller", mSelectedSeller);
			// Opening and closing times are passed as strings from Lang.date.time_string, next to
			// the whole serialized seller.
			bundle.putString("opening_time", Lang.date.time_string(mSelectedSeller.getOpeningTime()));
			bundle.putString("closing_time", Lang.date.time_string(mSelectedSeller.getClosingTime()));
			gotoSellerActivity(bundle);
		}
	}
}
