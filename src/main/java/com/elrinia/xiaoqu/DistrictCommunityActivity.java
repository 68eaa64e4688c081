/*
 * Shows a two-level picker: the districts of the city passed in the launch intent, then the
 * communities of whichever district is tapped. Both lists load through async tasks that post their
 * results to mHandler, which routes them to handleMessage by message code. The shared progress
 * dialog is shown before each request and dismissed at the end of handleMessage, whatever the
 * message. Tapping a community with a positive id saves the chosen district, the community and the
 * stored province and city JSON to preferences, records the current community and opens
 * MainActivity.
 */
package com.elrinia.xiaoqu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinia.xiaoqu.adapter.CommunityAdapter;
import com.elrinia.xiaoqu.adapter.DistrictAdapter;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.MsgConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.helper.ConfigHelper;
import com.elrinia.xiaoqu.helper.ToastHelper;
import com.elrinia.xiaoqu.task.CommunityTask;
import com.elrinia.xiaoqu.task.DistrictTask;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;

/**
 * 小区列表
 */
public class DistrictCommunityActivity extends BaseActivity {

	private static final String TAG = "DistrictCommunityActivity";
	
	
	private ListView mDistrictListView = null;
	private ListView mCommunityListView = null;

	/**
	 * The city id comes from the launch extra and is 0 when the key is missing; the district id
	 * changes on every district tap and is only read when a community is picked.
	 */
	private Integer mSelectedCityId = 0;
	private Integer mSelectedDistrictId = 0;
	private Handler mHandler  = null;
	private ProgressDialog mProgress = null;
	
	
	/**
	 * handleMessage clears and refills this same list object before calling notifyDataSetChanged,
	 * so the field is never reassigned after it is given to the adapter.
	 */
	private List<ApiDistrict> mDistrictList = Lang.factory.list();
	private DistrictAdapter mDistrictAdapter = null;
	/**
	 * handleMessage checks this list's size right after mCommunityAdapter.refresh, so the
	 * empty-district toast depends on refresh updating this same list object.
	 */
	private List<ApiCommunity> mCommunityList = Lang.factory.list();
	private CommunityAdapter mCommunityAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district_community);
		
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("正在加载,请稍候...");
		mHandler = new DefaultMessageHandler<DistrictCommunityActivity>(this);
		
		
		mDistrictListView = (ListView)findViewById(R.id.listViewDistrict);		
		mDistrictAdapter = new DistrictAdapter(this, mDistrictList);
		mDistrictListView.setAdapter(mDistrictAdapter);
		mDistrictListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// The district comes from the tag on the row's text view, not from the click
				// position, so every row the adapter builds needs that tag set.
				TextView text = (TextView)view.findViewById(R.id.textViewListItem);
				ApiDistrict district = (ApiDistrict)text.getTag();
				init_community_list(district.getDistrictId());
				mSelectedDistrictId = district.getDistrictId();
			}
		});
		
		mCommunityListView = (ListView)findViewById(R.id.listViewCommunity);
		mCommunityAdapter = new CommunityAdapter(this, mCommunityList);
		mCommunityListView.setAdapter(mCommunityAdapter);
		mCommunityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The item is looked up by position, and rows that are null or have an id of 0 or
				// below are ignored.
				ApiCommunity community = mCommunityAdapter.getItem(position);
				if(community!=null && community.getId()>0){
					SharedPreferences.Editor editor = config().edit();
					editor.putInt("selected_district_id", mSelectedDistrictId);
					editor.putInt("selected_community_id", community.getId());
					// Province and city are copied from the "selected_province" and
					// "selected_city" entries, falling back to "{}" when either is absent.
					editor.putString("province", config().getString("selected_province", "{}"));
					editor.putString("city", config().getString("selected_city", "{}"));
					// The loop scans the whole list and compares boxed Integers with equals; if no
					// district matches the selected id, no "district" key is written.
					for(ApiDistrict d : mDistrictList){
						if(d.getDistrictId().equals(mSelectedDistrictId)){
							editor.putString("district", ApiDistrict.json(d));
						}
					}
					// commit writes synchronously, so the values are stored before MainActivity
					// starts.
					editor.commit();
					EditorConfig.setCurrentCommunity(DistrictCommunityActivity.this, community);
					Intent intent = new Intent();
					intent.setClass(DistrictCommunityActivity.this, MainActivity.class);
					startActivity(intent);
				}
			}
		});
		
		//获取选择的城市ID
		mSelectedCityId = getIntent().getExtras().getInt("selected_city_id",0);
		if(LogHelper.isLogEnabled()){
			LogHelper.i(TAG, "选择的城市ID="+mSelectedCityId);
		}
		
		Button back = (Button)this.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The dialog shown here is closed in handleMessage once the district reply arrives.
		mProgress.show();		
		init_district_list(mSelectedCityId);
		
	}

	//地区
	public void  init_district_list(Integer city_id){
		// The reply comes back to handleMessage under DISTRICT_COMMUNITY_INIT_DISTRICT_LIST, and
		// the city id is sent as its decimal string, for example 12 as "12".
		DistrictTask districtListTask = new DistrictTask(this,mHandler,
				MsgConfig.DISTRICT_COMMUNITY_INIT_DISTRICT_LIST);
		Request req = Request.me(ApiConfig.DISTRICT_LIST);
		req.addParameter("city_id", String.valueOf(city_id));		
		districtListTask.execute(req);
	}
	//小区列表
	public void init_community_list(int district_id){
		// The dialog is shown again for each district tap and is closed when the community reply
		// reaches handleMessage.
		mProgress.show();
		CommunityTask communityListTask = new CommunityTask(this, mHandler,
				MsgConfig.DISTRICT_COMMUNITY_INIT_COMMUNITY_LIST);
		Request req = Request.me(ApiConfig.COMMUNITY_LIST_ALL);
		req.addParameter("district_id", String.valueOf(district_id));
		communityListTask.execute(req);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case MsgConfig.DISTRICT_COMMUNITY_INIT_DISTRICT_LIST:
				mDistrictList.clear();
				// msg.obj is cast unchecked, so the task must post a List of ApiDistrict for this
				// code.
				mDistrictList.addAll((List<ApiDistrict>) msg.obj);
				LogHelper.d(TAG, "mDistrictList.size="+mDistrictList.size());
				mDistrictAdapter.notifyDataSetChanged();
				break;							
			case MsgConfig.DISTRICT_COMMUNITY_INIT_COMMUNITY_LIST:
				mCommunityAdapter.refresh((List<ApiCommunity>)msg.obj);
				// An empty reply still clears the list on screen and adds a toast explaining that
				// the district has no communities.
				if(mCommunityList.size() == 0){
					ToastHelper.show(this, "该地区还没有登记的小区!");					
				}
				break;
			// Only the first community in the list is used: its JSON is stored under "community"
			// and MainActivity opens. A null or empty list does nothing except close the dialog.
			case MsgConfig.DISTRICT_COMMUNITY_INIT_COMMUNITY:
				List<ApiCommunity> communityList = (List<ApiCommunity>)msg.obj;
				if(communityList != null && communityList.size()>0){
					ApiCommunity community = communityList.get(0);
					SharedPreferences.Editor editor = ConfigHelper.config(this).edit();
					editor.putString("community", ApiCommunity.json(community));
					editor.commit();
					Intent intent = new Intent();
					intent.setClass(this, MainActivity.class);
					startActivity(intent);				
				}
				break;
			default:
		}
		// The dialog is also dismissed for codes that no case matches.
		mProgress.dismiss();
	}	
	
}
