/*
 * Shows the home page of the current community. onCreate wires each tap to its screen and sets up
 * an empty catalog grid. Each onResume reads the current community and sends two requests through
 * HomeManager with the same community_id parameter. The home-page reply fills the big catalog
 * labels, the grid and the counters through show, and the count reply fills the seller total. With
 * no current community nothing is requested, and the labels keep what they last showed.
 */
package com.elrinia.xiaoqu;

import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrinia.xiaoqu.adapter.HomeGridViewAdapter;
import com.elrinia.xiaoqu.cache.FileCache;
import com.elrinia.xiaoqu.config.CatalogConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.manager.HomeManager;
import com.elrinia.xiaoqu.notify.OnReady;

import org.sybero.webwind.lang.Lang;
import org.velvolix.web.apps.cab.api.entity.ApiCatalog;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiCount;
import org.velvolix.web.apps.cab.api.entity.ApiHomePage;
import org.velvolix.web.apps.cab.api.entity.ApiTextItem;

/**
 * The home page of the current community: its big catalogs with their counts, the small
 * catalogs in a grid, the seller, favourite and coupon counts, the search field, and the way on
 * to the community's sellers, the member centre and another community.
 */
public class HomeActivity extends BaseActivity {

	/**
	 * Position i is both the "which_tab" extra sent to CatalogSellerListActivity and the index of
	 * the matching label in BIG_CATALOG_TEXTS.
	 */
	private static final int[] BIG_CATALOG_LAYOUTS = { R.id.layout_catalog_0, R.id.layout_catalog_1,
			R.id.layout_catalog_2, R.id.layout_catalog_3 };
	/**
	 * show reads CatalogConfig.getBigCatalogList() at the same positions, so that list must hold
	 * at least four catalogs.
	 */
	private static final int[] BIG_CATALOG_TEXTS = { R.id.txt_big_catalog_0, R.id.txt_big_catalog_1,
			R.id.txt_big_catalog_2, R.id.txt_big_catalog_3 };

	/**
	 * Starts empty and is filled only when show passes the small catalog counts to the adapter.
	 */
	private List<ApiTextItem> mGridItems = Lang.factory.list();
	private HomeGridViewAdapter mGridAdapter = null;
	private HomeManager mHomeManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		open(R.id.LayoutCurrentCommunity, ProvinceCityActivity.class);
		open(R.id.EditTextFakeSearch, SearchSellerActivity.class);
		open(R.id.text_community_sellers, MainActivity.class);
		open(R.id.layout_goto_member_center, MemberCenterActivity.class);
		for (int i = 0; i < BIG_CATALOG_LAYOUTS.length; i++) {
			// The loop index is copied into a final local so the anonymous listener can capture
			// it.
			final int whichTab = i;
			findViewById(BIG_CATALOG_LAYOUTS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(HomeActivity.this, CatalogSellerListActivity.class).putExtra("which_tab", whichTab));
				}
			});
		}

		mGridAdapter = new HomeGridViewAdapter(this, mGridItems);
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(mGridAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ApiTextItem item = mGridAdapter.getItem(position);
				// CatalogActivity is the target for a grid item without an id.
				Intent intent = new Intent(HomeActivity.this, CatalogActivity.class);
				// An item with an id is switched to CatalogSellerListActivity, with the catalog's
				// id, name and the catalog itself as extras.
				if (item.getId() != null) {
					ApiCatalog catalog = new ApiCatalog(item.getId(), item.getText());
					intent.setClass(HomeActivity.this, CatalogSellerListActivity.class);
					intent.putExtra("catalog_id", catalog.getId());
					intent.putExtra("catalog_name", catalog.getCatalogName());
					intent.putExtra("catalog", catalog);
				}
				startActivity(intent);
			}
		});
		// Created once and reused by every onResume.
		mHomeManager = new HomeManager(this);
	}

	private void open(int view, final Class<?> screen) {
		findViewById(view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, screen));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a community picked in ProvinceCityActivity shows on return.
		ApiCommunity community = EditorConfig.getCurrentCommunity(this);
		if (community == null) {
			return;
		}
		findTextView(R.id.TextViewCurrentCommunity).setText(community.getName());
		// The same parameter map is sent with both requests.
		Map<String, String> params = Lang.factory.map();
		params.put("community_id", String.valueOf(community.getId()));
		mHomeManager.getHomeGridViewData(params, new OnReady() {
			@Override
			public void onReady(int code, FileCache cache, Throwable throwable) {
				// show returns at once when the content does not parse into an ApiHomePage.
				show(ApiHomePage.parse(cache.getContent(), ApiHomePage.class));
			}
		});
		mHomeManager.getHomeSellerCount(params, new OnReady() {
			@Override
			public void onReady(int code, FileCache cache, Throwable throwable) {
				ApiCount count = ApiCount.parse(cache.getContent(), ApiCount.class);
				if (count != null) {
					// The label changes only when the count parses.
					findTextView(R.id.txt_all_sellers).setText(string("全城%d家商家", count.getCount()));
				}
			}
		});
	}

	private void show(ApiHomePage home) {
		if (home == null) {
			return;
		}
		List<ApiCatalog> bigCatalogs = CatalogConfig.getBigCatalogList();
		for (int i = 0; i < BIG_CATALOG_TEXTS.length; i++) {
			// The count stays 0 when no reply item has this catalog's id, and a later match
			// overwrites an earlier one. For example, a reply item with this catalog's id and
			// count 12 gives the label "name(12)".
			int count = 0;
			for (ApiTextItem item : home.getBigCatalogSellerCountList()) {
				if (bigCatalogs.get(i).getId().equals(item.getId())) {
					count = item.getCount();
				}
			}
			findTextView(BIG_CATALOG_TEXTS[i]).setText(string("%s(%d)", bigCatalogs.get(i).getCatalogName(), count));
		}
		// The grid shows the small catalogs and their counts from this reply.
		mGridAdapter.refresh(home.getSmallCatalogSellerCountList());
		findTextView(R.id.text_community_sellers).setText(string("本小区%d家商家 ›", home.getTotalSellerCount()));
		findTextView(R.id.txt_favorite_seller_count).setText(String.valueOf(home.getFavoriteSellerCount()));
		findTextView(R.id.txt_ticket_count).setText(String.valueOf(home.getTicketCount()));
		findTextView(R.id.txt_my_ticket_count).setText(String.valueOf(home.getMyTicketCount()));
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
