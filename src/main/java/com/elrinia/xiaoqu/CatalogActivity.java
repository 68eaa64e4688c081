/*
 * Two-level catalog picker. Tapping a big catalog on the left loads its small catalogs into the
 * right list, scoped to the current community when one is known. Tapping a small catalog queries
 * the same endpoint with that id, and exactly one result opens a seller list. That list is
 * BaiduSellerListActivity keyed by name when the "from_baidu" extra is "true", or
 * CatalogSellerListActivity otherwise. Both requests run in CatalogTask and return through
 * mHandler to handleMessage, with a loading dialog shown per request and hidden on any reply.
 * onCreate clicks the first big catalog so the right list fills at start.
 */
package com.elrinia.xiaoqu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elrinia.xiaoqu.adapter.BigCatalogAdapter;
import com.elrinia.xiaoqu.adapter.SmallCatalogAdapter;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.AppConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.task.CatalogTask;
import com.elrinia.xiaoqu.ui.LoadingDialog;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.web.apps.cab.api.entity.ApiCatalog;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;

public class CatalogActivity extends BaseActivity {

	/**
	 * Both requests hit CATALOG_SMALL_CATALOG_LIST, so only these codes tell handleMessage which
	 * reply it holds.
	 */
	public static final int MSG_LOAD_SMALL_CATALOG_LIST = 1;
	public static final int MSG_SELECTED_ONE_SMALL_CATALOG = 2;

	private Handler mHandler;
	
	private ListView mBigCatalogListView = null;
	private ListView mSmallCatalogListView = null;
	
	private BigCatalogAdapter mBigCatalogAdapter = null;
	private SmallCatalogAdapter mSmallCatalogAdapter = null;
	
	/**
	 * Passed to SmallCatalogAdapter and then refilled in place, never replaced, by handleMessage
	 * before notifyDataSetChanged.
	 */
	private List<ApiCatalog> mSmallCatalogList = Lang.factory.list();
	
	private LoadingDialog mLoading = null;

	/**
	 * Chooses which seller list a single small catalog opens; set in onResume from the
	 * "from_baidu" extra.
	 */
	private boolean mFromBaidu = false;

	/**
	 * Read once in onCreate; when it or its id is null, requests are sent without community_id.
	 */
	private ApiCommunity mApiCommunity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_catalog);

		mApiCommunity = EditorConfig.getCurrentCommunity(this);

		mLoading = new LoadingDialog(this);
		mHandler = new DefaultMessageHandler<CatalogActivity>(this);
		
		mBigCatalogListView = (ListView) findViewById(R.id.listViewBigCatalog);
		mSmallCatalogListView = (ListView) findViewById(R.id.listViewSmallCatalog);
		
		mBigCatalogAdapter = new BigCatalogAdapter(this);
		mSmallCatalogAdapter = new SmallCatalogAdapter(this, mSmallCatalogList);
		
		mBigCatalogListView.setAdapter(mBigCatalogAdapter);
		mSmallCatalogListView.setAdapter(mSmallCatalogAdapter);
		
		mBigCatalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// The adapter's item id becomes catalog_id. The row is marked selected and redrawn
				// at once, before the reply arrives.
				CatalogTask task = new CatalogTask(CatalogActivity.this, mHandler, MSG_LOAD_SMALL_CATALOG_LIST);
				Request req = Request.me(ApiConfig.CATALOG_SMALL_CATALOG_LIST);
				req.addParameter("catalog_id", String.valueOf(mBigCatalogAdapter.getItemId(position)));
				if(mApiCommunity != null && mApiCommunity.getId() != null) {
					req.addParameter("community_id", String.valueOf(mApiCommunity.getId()));
				}
				task.execute(req);
				
				mBigCatalogAdapter.setSelectedBigCatalogId((int)mBigCatalogAdapter.getItemId(position));
				mBigCatalogAdapter.notifyDataSetChanged();
				
				mLoading.show();
			}
		});

		
		mSmallCatalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Same endpoint, keyed by the small catalog's id. The reply comes back as
				// MSG_SELECTED_ONE_SMALL_CATALOG rather than replacing the right list.
				CatalogTask task = new CatalogTask(CatalogActivity.this, mHandler, MSG_SELECTED_ONE_SMALL_CATALOG);
				Request req = Request.me(ApiConfig.CATALOG_SMALL_CATALOG_LIST);
				req.addParameter("catalog_id", String.valueOf(mSmallCatalogAdapter.getItemId(position)));
				if(mApiCommunity != null && mApiCommunity.getId() != null) {
					req.addParameter("community_id", String.valueOf(mApiCommunity.getId()));
				}
				task.execute(req);
				
				mSmallCatalogAdapter.setSelectedSmallCatalogId((int)mSmallCatalogAdapter.getItemId(position));
				mSmallCatalogAdapter.notifyDataSetChanged();
				
				mLoading.show();
			}
		});
		
		// Calls the big-list listener as if row 0 were tapped, which loads its small catalogs
		// without user input.
		mBigCatalogListView.performItemClick(mBigCatalogListView, 0, 0);
		
		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		// Compared ignoring case, so "TRUE" also counts, and a missing extra gives false.
		mFromBaidu = "true".equalsIgnoreCase(getIntent().getStringExtra("from_baidu"));
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the destroyed activity.
		mLoading.dismiss();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		mLoading.hide();
		
		switch(msg.what) {
		case MSG_LOAD_SMALL_CATALOG_LIST: //小分类数据载入
			List<ApiCatalog> smallCatalogs = (List<ApiCatalog>)msg.obj;
			// A null result leaves the previously shown small catalogs in place.
			if(smallCatalogs != null) {
				mSmallCatalogList.clear();
				mSmallCatalogList.addAll(smallCatalogs);
				mSmallCatalogAdapter.notifyDataSetChanged();
				mSmallCatalogListView.setSelected(true);
				mSmallCatalogListView.setSelection(0);
			}
			break;
		case MSG_SELECTED_ONE_SMALL_CATALOG: //只有一个小分类 并直接启动后续搜索
			List<ApiCatalog> catalogs = (List<ApiCatalog>)msg.obj;
			// Zero or several results open nothing; for example, 3 catalogs leave the user on this
			// screen.
			if(catalogs != null && catalogs.size() == 1) {
				Intent intent = new Intent();
				ApiCatalog catalog = catalogs.get(0);
				if(mFromBaidu) {
					intent.putExtra("keyword", catalog.getCatalogName());
					intent.setClass(this, BaiduSellerListActivity.class);
				} else {
					intent.putExtra("catalog_id", catalog.getId());
					intent.putExtra("catalog_name", catalog.getCatalogName());
					intent.putExtra("catalog", catalog);
					intent.setClass(this, CatalogSellerListActivity.class);

					// Set only on the non-Baidu path, just before the catalog seller list starts.
					AppConfig.setBackToFirstSelectionItem(true);
				}
				startActivity(intent);
			}
			break;
		}
	}

}
