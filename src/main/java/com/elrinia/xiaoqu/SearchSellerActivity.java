/*
 * Searches sellers by keyword and shows the result in one ListView that switches between two
 * adapters: recent keywords loaded through HomeManager, and seller results. mIsKeywordAdapter
 * records which adapter is showing, so a row click either reruns a search with the tapped keyword
 * or opens that seller. search() saves the keyword, builds a request scoped to the current city
 * and community from EditorConfig, and SellerListTask delivers the parsed list to handleMessage
 * through mHandler. A search that is not city-wide is followed by a row offering a city-wide
 * search; a city-wide search hides that row.
 */
package com.elrinia.xiaoqu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrinia.xiaoqu.adapter.KeyWordListAdapter;
import com.elrinia.xiaoqu.adapter.SellerListAdapter;
import com.elrinia.xiaoqu.cache.FileCache;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.listener.OnSellerItemClickListener;
import com.elrinia.xiaoqu.manager.HomeManager;
import com.elrinia.xiaoqu.notify.OnReady;
import com.elrinia.xiaoqu.task.SellerListTask;
import com.elrinia.xiaoqu.ui.CallSellerPhoneDialog;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiKeyWord;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;

public class SearchSellerActivity extends BaseActivity implements
		OnSellerItemClickListener {

	/**
	 * The msg.what code that SellerListTask uses to post search results.
	 */
	private static final int MSG_SEARCH_SELLER = 0;

	private ListView mSellerListView = null;
	private SellerListAdapter mSellerListAdapter = null;
	private Button mSearch = null;
	private EditText mKeyword = null;

	private List<ApiSellerListItem> mSellerList = Lang.factory.list();

	private LoadingDialog mLoading = null;
	private LinearLayout mSearchSellerInCityLayout = null;

	/**
	 * Call buttons carry their seller as the view tag. The dialog gets its title and seller before
	 * show(), and init_data() runs after show(). mDialog is created in onCreate, before any row
	 * can be clicked.
	 */
	private View.OnClickListener mCall = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ApiSellerListItem seller = (ApiSellerListItem) v.getTag();
			if (seller != null) {
				mDialog.setTitle(seller.getSellerName());
				mDialog.setSeller(seller);
				mDialog.show();
				mDialog.init_data();
			}

		}
	};

	private CallSellerPhoneDialog mDialog = null;

	/**
	 * True while the keyword adapter is on the list; item clicks read it to know which adapter's
	 * getItem applies to the position.
	 */
	private boolean mIsKeywordAdapter = false;

	private KeyWordListAdapter mKeyWordListAdapter;

	private List<ApiKeyWord> mKeywordList;

	private Handler mHandler;

	HomeManager mHomeManager;

	/**
	 * 判断是否位于城市范围内搜索
	 */
	private boolean mIsInCitySearch = false;

	/**
	 * Fills the keyword history once HomeManager has it; a null cache or an empty list leaves the
	 * current list unchanged.
	 */
	OnReady mOnKeywordReady = new OnReady() {

		@Override
		public void onReady(int status, FileCache data, Throwable e) {
			if (data != null) {
				List<ApiKeyWord> list = ApiKeyWord.parseArray(data.getContent(),ApiKeyWord.class);
				if (list != null && list.size() > 0) {
					mKeywordList.clear();
					mKeywordList.addAll(list);
					mKeyWordListAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_seller);

		String keyword = getIntent().getStringExtra("keyword");
		mHomeManager = new HomeManager(this);

		mHandler = new DefaultMessageHandler<>(this);
		mLoading = new LoadingDialog(this);

		mDialog = new CallSellerPhoneDialog(this);
		mSearchSellerInCityLayout = (LinearLayout) findViewById(R.id.layout_search_seller_in_city);
		// The listener reads mKeyword only when clicked, after onCreate has assigned it below.
		mSearchSellerInCityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				search(mKeyword.getText().toString(), true);
			}
		});

		mKeyword = (EditText) findViewById(R.id.editTextSearchSeller);
		mSellerListView = (ListView) findViewById(R.id.listViewSearchSeller);
		mSellerListAdapter = new SellerListAdapter(this, mSellerList, mCall,this);
		mKeywordList = new ArrayList<ApiKeyWord>();
		mKeyWordListAdapter = new KeyWordListAdapter(this, mKeywordList);

		// A keyword extra starts a search at once; otherwise the history is shown, and the
		// city-wide row stays hidden until a search runs.
		if (keyword != null && keyword.length() > 0) {
			mIsKeywordAdapter = false;
			mKeyword.setText(keyword);
			mSellerListView.setAdapter(mSellerListAdapter);
			search(keyword, false);
		} else {
			mIsKeywordAdapter = true;
			mSellerListView.setAdapter(mKeyWordListAdapter);
			mHomeManager.getKeyWordList(mOnKeywordReady);
		}

		if (mIsKeywordAdapter)
			mSearchSellerInCityLayout.setVisibility(View.GONE);

		mSellerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (!mIsKeywordAdapter) {
					ApiSellerListItem mSelectedSeller = mSellerListAdapter
							.getItem(position);
					onSellerItemClick(mSelectedSeller);
				} else {
					ApiKeyWord item = mKeyWordListAdapter.getItem(position);
					// This runs after search(), which hides the city-wide row for a non-city
					// search, so the line below shows it again at once.
					mKeyword.setText(item.getKeyword());
					search(item.getKeyword(), false);
					mIsKeywordAdapter = false;
					mSearchSellerInCityLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		mSearch = (Button) findViewById(R.id.btn_search_seller);
		if (mSearch != null) {
			mSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Blank input only brings up an alert. The trimmed text decides emptiness, but
					// search() sends the EditText's untrimmed text.
					String keyword = mKeyword.getText().toString().trim();
					if (keyword.length() == 0)
						ConfirmDialog.alert(SearchSellerActivity.this,
								"请输入商家名称!");
					else {
						mSellerListView.setAdapter(mSellerListAdapter);
						search(keyword, false);

					}
				}
			});
		}

		Button back = (Button) findViewById(R.id.btn_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					onBackPressed();
				}
			});
		}
	}

	/**
	 * Without a network only an alert is shown and nothing else changes. Otherwise it records the
	 * keyword in the history, switches the list to seller results and sends the request;
	 * handleMessage hides the spinner.
	 */
	public void search(String keyword, boolean search_in_city) {
		if (!NetWorkHelper.isNetworkConnected(this))
			ConfirmDialog.alert(this, "请先联网后再进行查询操作.");
		else {

			if (mLoading != null)
				mLoading.show();

			if (keyword != null && keyword.length() > 0)
				mHomeManager.putKeyWordList(keyword);

			if (!search_in_city) {
				mSearchSellerInCityLayout.setVisibility(View.GONE);
				
			}
			mSellerListView.setAdapter(mSellerListAdapter);
			mIsKeywordAdapter = false;

			Request req = Request.me(ApiConfig.SEARCH_SELLER);
			// Sends the EditText's text, not the keyword argument, so callers set mKeyword first,
			// as onCreate and the keyword-row click do.
			req.addParameter("keyword", mKeyword.getText().toString());
			ApiCity city = EditorConfig.getCurrentCity(this);
			// city_id and community_id are sent only when known, and a community id of 0 or less
			// is left out.
			if (city != null && city.getCityId() != null) {
				req
						.addParameter("city_id", city
								.getCityId().toString());
			}

			ApiCommunity community = EditorConfig.getCurrentCommunity(this);
			if (community != null && community.getId() != null
					&& community.getId().intValue() > 0) {
				req.addParameter("community_id", community
						.getId().toString());
			}
			req.addParameter("search_in_city",
					String.valueOf(search_in_city));

			req.addParameter("search_type", "1");

			req.addParameter("ts", String.valueOf(System.currentTimeMillis()));
			// Recorded before the request runs, so handleMessage knows later which kind of search
			// produced the results.
			mIsInCitySearch = search_in_city;
			

			SellerListTask task = new SellerListTask(this, mHandler,
					MSG_SEARCH_SELLER);
			task.execute(req);
		}
	}

	@Override
	protected void onDestroy() {
		if (mLoading != null) {
			mLoading.dismiss();
			// Set to null so that a reply arriving after destroy skips the hide in handleMessage.
			mLoading = null;
		}
		super.onDestroy();
	}

	public void gotoSellerActivity(Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, SellerActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (mLoading != null)
			mLoading.hide();

		switch (msg.what) {
		
		case MSG_SEARCH_SELLER:
			List<ApiSellerListItem> list = (List<ApiSellerListItem>) msg.obj;
			// The list is cleared before adding, so a null or empty result shows an empty list
			// rather than the old rows.
			mSellerList.clear();
			if (list != null && list.size() > 0)
				mSellerList.addAll(list);
			mSellerListAdapter.notifyDataSetChanged();

			// After a narrower search the row lets the user repeat the keyword city-wide; after a
			// city-wide search the row is hidden.
			if (!mIsInCitySearch) {
				mSearchSellerInCityLayout.setVisibility(View.VISIBLE);
			} else {
				mSearchSellerInCityLayout.setVisibility(View.GONE);
			}
			break;
		}

	}

	@Override
	public void onSellerItemClick(ApiSellerListItem selectedSeller) {
		// Only items whose source is SOURCE_FROM_SERVER open details, and others do nothing.
		// Details need a network and receive the seller id plus the whole item as a Serializable.
		if (selectedSeller.getSource().intValue() == ApiSellerListItem.SOURCE_FROM_SERVER) {

			if (!NetWorkHelper.isNetworkConnected(this))
				ConfirmDialog.alert(this, "请联网后再查看商家详情。");
			else {
				Bundle bundle = new Bundle();
				bundle
						.putInt("seller_id", selectedSeller.getId());
				bundle.putSerializable("seller", selectedSeller);
				gotoSellerActivity(bundle);
			}
		}
	}
}
