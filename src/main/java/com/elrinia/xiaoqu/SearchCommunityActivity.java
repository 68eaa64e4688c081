/*
 * Lets the user search the communities of one city by name and pick one as the current community.
 * The search button sends a quick-search request whose reply comes back through mHandler to
 * handleMessage, which refills mCommunityList behind the list adapter or, when nothing matches,
 * offers login or adding a community. Tapping a row matches the row's tag against mCommunityList
 * and stores the community with its district, city and province in the shared preferences. It then
 * opens the home screen and finishes. handleMessage also handles a seller-list message that fills
 * MainApplication.SELLER_LIST_CACHE and then moves on to MainActivity.
 */
package com.elrinia.xiaoqu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinia.xiaoqu.adapter.CommunityAdapter;
import com.elrinia.xiaoqu.cache.AppCache;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.MsgConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.helper.ConfigHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class SearchCommunityActivity extends BaseActivity {

	private static final String TAG = SearchCommunityActivity.class
			.getSimpleName();

	/**
	 * Message code that RequestTask puts in msg.what for the community search reply; handleMessage
	 * matches on it.
	 */
	private static final int NOTIFY_COMMUNITY_LIST_CHANGED = 1;

	/**
	 * City to search in, read from the "selected_city_id" extra; it is 0 when the extra is absent.
	 */
	private Integer mCityId = 0;
	private EditText mKeyword = null;
	private LinearLayout mAddCommunityLayout = null;
	private ImageButton mAddCommunityImageButton = null;
	private Handler mHandler = new DefaultMessageHandler<>(this);
	private Button mSearch = null;
	private LoadingDialog mLoading = null;

	/**
	 * Backing list shared with mCommunityAdpater; it is changed in place with clear/addAll, so the
	 * adapter keeps seeing the same list object.
	 */
	private List<ApiCommunity> mCommunityList = Lang.factory.list();
	private ListView mCommunityListView = null;
	private CommunityAdapter mCommunityAdpater = null;

	/**
	 * Id of the tapped community, taken from the tag of the row's name view.
	 */
	private Integer mSelectedCommunity = null;

	@Override
	protected void onDestroy() {

		// onCreate always creates the dialog, so it is non-null here; it is dismissed before the
		// activity's window goes away.
		mLoading.dismiss();
		
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_community);

		mLoading = new LoadingDialog(this);

		mCityId = getIntent().getIntExtra("selected_city_id", 0);

		View back = findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		mKeyword = (EditText) findViewById(R.id.editTextSearchCommunity);
		mSearch = (Button) findViewById(R.id.btn_search_community);
		if (mSearch != null) {
			mSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Without a network only an alert is shown. The loading dialog is shown only
					// when a request is actually sent, and handleMessage hides it.
					if (!NetWorkHelper
							.isNetworkConnected(SearchCommunityActivity.this)) {
						ConfirmDialog.alert(SearchCommunityActivity.this,
								"请联网后再搜索小区。");
						return;
					} else {
						mLoading.show();
					}
					// The reply is posted to mHandler with what = NOTIFY_COMMUNITY_LIST_CHANGED,
					// so it lands in handleMessage on this activity.
					RequestTask task = new RequestTask(SearchCommunityActivity.this,
							mHandler, NOTIFY_COMMUNITY_LIST_CHANGED);
					Request req = Request.me(ApiConfig.COMMUNITY_QUICK_SEARCH);
					req.addParameter("city_id", String.valueOf(mCityId));
					// The keyword goes out as typed, untrimmed; an empty keyword still sends a
					// request.
					req.addParameter("community_name", mKeyword.getText()
							.toString());
					task.execute(req);
				}
			});
		}

		mAddCommunityLayout = (LinearLayout) findViewById(R.id.add_community_layout);
		mAddCommunityImageButton = (ImageButton) findViewById(R.id.btn_add_community);
		mAddCommunityImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Adding a community needs both a network and a logged-in user; without login a
				// dialog offers the login screen or just closes.
				if (!NetWorkHelper
						.isNetworkConnected(SearchCommunityActivity.this)) {
					ConfirmDialog
							.network(SearchCommunityActivity.this);
					return;
				}

				if (!UserConfig.isLogin(SearchCommunityActivity.this)) {
					ConfirmDialog
							.confirm(SearchCommunityActivity.this, "提示",
									"只有登录后才能够添加小区!", "现在登录",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											ActivityHelper
													.gotoLoginActivity(
															SearchCommunityActivity.this,
															false);

										}
									}, "放弃返回",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();

										}
									});
				} else {
					SearchCommunityActivity.this.gotoAddCommunityPage();
				}

			}
		});

		mCommunityListView = (ListView) findViewById(R.id.listViewSelectCommunity);
		// The adapter wraps mCommunityList itself, so later changes to that list show up after
		// notifyDataSetChanged.
		mCommunityAdpater = new CommunityAdapter(this, mCommunityList);
		mCommunityListView.setAdapter(mCommunityAdpater);

		mCommunityListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long arg3) {

						// The row's name view carries the community id as its tag, and that tag
						// must be an Integer; a row without that view is ignored.
						TextView text_view = (TextView) view
								.findViewById(R.id.text_community_name);
						if (text_view != null) {
							mSelectedCommunity = (Integer) text_view.getTag();
							// Linear search over the current results; the first community with a
							// matching id is stored, and the return ends the loop.
							for (ApiCommunity community : mCommunityList) {
								if (community.getId().intValue() == mSelectedCommunity
										.intValue()) {
									SharedPreferences sp = ConfigHelper
											.config(SearchCommunityActivity.this);
									SharedPreferences.Editor editor = sp.edit();
									// Stores the whole community as JSON next to its id and
									// district id; putInt unboxes getDistrictId(), so that value
									// must not be null.
									editor.putString(
											"community",
											ApiCommunity.json(community));
									editor.putInt(
											"community_id",
											mSelectedCommunity.intValue());
									editor.putInt(
											"district_id",community.getDistrictId());
									
									// 默认使用已选择的省份和城市
									editor.putString("province", sp.getString("selected_province", ""));
									editor.putString("city", sp.getString("selected_city", ""));
									
									// Province and city were first set to the previously selected
									// strings. The lookups below overwrite them only as the
									// district, then the city, then the province is found, so a
									// failed step keeps the earlier values. For example, if the
									// district is found but its city id is not in the city list,
									// "district" is written while "city" and "province" stay at
									// those defaults.
									ApiDistrict found_district = null;
									List<ApiDistrict> district_list = AppCache
											.getConfiguration(SearchCommunityActivity.this)
											.getDistrictList();
									
									// With no cached district list, no "district" key is written
									// and the whole chain is skipped.
									if(district_list!=null) {
										for(ApiDistrict district:district_list) {
											if(district.getDistrictId().equals(community.getDistrictId())) {
												found_district = district;
												editor.putString(
														"district", ApiDistrict.json(found_district));
												break;
											}
										}
										
										ApiCity city = null;
										if(found_district!=null) {
											List<ApiCity> city_list = AppCache
													.getConfiguration(SearchCommunityActivity.this)
													.getCityList();
											// Only the district list is null-checked, so the
											// cached city list must be present once a district has
											// matched.
											for(ApiCity item:city_list) {
												if(item.getCityId().equals(found_district.getCityId())) {
													city = item;
													editor.putString("city", ApiCity.json(city));
													break;
												}
											}
											
											ApiProvince province = null;
											if(city!=null) {
												List<ApiProvince> province_list = AppCache
														.getConfiguration(SearchCommunityActivity.this)
														.getProvinceList();
												for(ApiProvince item:province_list) {
													if(item.getProvinceId().equals(city.getProvinceId())) {
														province = item;
														editor.putString("province", ApiProvince.json(province));
														break;
													}
												}
											}
										}
									}
									
									// commit() writes synchronously, so the chosen community is
									// stored before the home screen starts and this activity
									// finishes.
									editor.commit();
									ActivityHelper.gotoHomeActivity(SearchCommunityActivity.this);
									finish();
									return;
								}
							}
						}
					}
				});
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case MsgConfig.CACHE_SELLER_LIST:
			// Each non-null response body replaces the cache entry keyed by its array index as a
			// string ("0", "1", ...); a null response or body leaves that entry as it was. The
			// code moves on to MainActivity either way.
			Response[] responses = (Response[]) msg.obj;
			if(responses!=null) {
				for(int i=0;i<responses.length;i++) {
					if(responses[i]!=null&&responses[i].getBody()!=null) {
						MainApplication.SELLER_LIST_CACHE.remove(String.valueOf(i));
						MainApplication.SELLER_LIST_CACHE.put(String.valueOf(i), ApiSellerListItem.parseArray(responses[i].getBody(), ApiSellerListItem.class));
					}
				}
			}
			gotoNextPage();
			
			break;
		case NOTIFY_COMMUNITY_LIST_CHANGED:

			Response response = (Response) msg.obj;
			// Hidden here first because the empty-result path can return early, before the hide at
			// the end of the method.
			mLoading.hide();
			if (response != null) {
				List<ApiCommunity> list = ApiCommunity.parseArray(response.getBody(), ApiCommunity.class);
				// Only a non-empty result replaces the rows; an empty or unparsable result keeps
				// the previous rows and opens one of the dialogs below.
				if (list != null && list.size() > 0) {
					mCommunityList.clear();
					mCommunityList.addAll(list);
					if (LogHelper.isLogEnabled())
						LogHelper.d(TAG, String.format("CommunityList.size()=%s", mCommunityList.size()));
				} else {
					// Without a network the method returns here, which skips both the adapter
					// refresh and the add-community row below.
					if (!NetWorkHelper
							.isNetworkConnected(SearchCommunityActivity.this)) {
						ConfirmDialog
								.network(SearchCommunityActivity.this);
						return;
					}

					if (!UserConfig.isLogin(SearchCommunityActivity.this)) {
						ConfirmDialog
								.confirm(SearchCommunityActivity.this,
										"提示",
										"没有您要找的小区，您可以登录后添加自己的小区",
										"登录",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												ActivityHelper
														.gotoLoginActivity(
																SearchCommunityActivity.this,
																false);

											}
										}, "取消返回",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												dialog.dismiss();

											}
										});
					} else {
						ConfirmDialog.confirm(SearchCommunityActivity.this,
								"提示", "没有您要找的小区，您可以添加自己的小区", "现在添加",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										gotoAddCommunityPage();
									}
								}, "取消返回",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								});
					}
				}
			}
			// Also reached for a null response; in every case that gets this far, the
			// add-community row becomes visible.
			mCommunityAdpater.notifyDataSetChanged();
			mAddCommunityLayout.setVisibility(View.VISIBLE);
			break;

		}

		// This second hide covers the seller-cache case, where nothing above hides the spinner.
		if (mLoading != null)
			mLoading.hide();
	}

	public void gotoAddCommunityPage() {

		Intent intent = new Intent();
		// Passes the current search text under "keyword" to the add-community screen.
		intent.putExtra("keyword", mKeyword.getText().toString());
		intent.setClass(this, AddCommunityActivity.class);
		startActivity(intent);
	}

	public void gotoNextPage() {

		Intent intent = new Intent();		
		intent.setClass(this, MainActivity.class);
		startActivity(intent);

		// Finishing removes this activity, so returning from MainActivity does not lead back to
		// it.
		finish();
	}

}
