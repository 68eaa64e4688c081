/*
 * Finds the user's residential community from a location fix. On resume it stores its handlers and
 * vibrator on the application object, configures and starts the shared location client, and
 * requests a fix. When a fix with an address arrives, handleMessage resolves the province and
 * city, saves them in preferences, stops locating and starts a POI search whose result fills the
 * list of nearby communities. Tapping a community asks the server for the matching record, and the
 * first match is saved before the home screen opens and this screen finishes. A button leads to
 * manual province and city selection instead.
 */
package com.elrinia.xiaoqu;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elrinia.xiaoqu.adapter.PoiResultListAdapter;
import com.elrinia.xiaoqu.cache.AppCache;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.MsgConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.helper.ConfigHelper;
import com.elrinia.xiaoqu.helper.ToastHelper;
import com.elrinia.xiaoqu.task.CommunityTask;
import com.elrinia.xiaoqu.task.PoiTask;
import com.elrinia.xiaoqu.ui.LoadingDialog;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;
import org.velvolix.web.apps.cab.api.entity.baidu.PoiResult;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class WizardActivity extends BaseActivity {
	private static final String TAG = WizardActivity.class.getSimpleName();

	/**
	 * Shared location client taken from the application in init_gps; it stays null until the first
	 * onResume, and close_gps relies on it being set.
	 */
	private LocationClient mLocClient = null;
	/**
	 * Vibrator service that is also handed to the application object; it is cleared when locating
	 * stops.
	 */
	private Vibrator mVibrator01;

	/**
	 * Status text that reports progress once a usable fix has been processed.
	 */
	private TextView mGpsLocation;
	
	private LinearLayout mLinearLayoutWaitGPS;
	private ListView mListViewBaidu;
	
	/**
	 * This handler and mPoiHandler are stored on the application object on every resume, while the
	 * tasks started here report to mHandler instead.
	 */
	private Handler mLocationHandler = new DefaultMessageHandler<WizardActivity>(
			this);

	private Handler mPoiHandler = new DefaultMessageHandler<WizardActivity>(
			this);

	/**
	 * Limits the network error toast to one per activity instance: the first failed location
	 * message shows it and drops this from 1 to 0, and later failures stay silent.
	 */
	private Integer mMessageMaxCount = 1;

	/**
	 * Receives the results of CommunityTask and PoiTask under the message codes handled in
	 * handleMessage; it is created in onCreate.
	 */
	private Handler mHandler = null;

	private Button mMannualLocation = null;

	/**
	 * Every JSON POI reply replaces this list, even when the reply converts to no communities, but
	 * the list view keeps its previous adapter in that case.
	 */
	private List<ApiCommunity> baiduCommunityList = Lang.factory.list();
	
	/**
	 * Shown while the community lookup runs, dismissed when its result arrives and again in
	 * onDestroy.
	 */
	private LoadingDialog mProgressDialog = null;
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wizard);

		mHandler = new DefaultMessageHandler<WizardActivity>(this);

		mProgressDialog = new LoadingDialog(this);
	    		
		mGpsLocation = (TextView) findViewById(R.id.textViewListItem);

		mMannualLocation = (Button) findViewById(R.id.ButtonManualLocation);
		// The listener is attached only when the layout contains the manual location button.
		if (mMannualLocation != null) {
			mMannualLocation.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(WizardActivity.this,
							ProvinceCityActivity.class);
					WizardActivity.this.startActivity(intent);
				}
			});
		}
		
		mLinearLayoutWaitGPS = (LinearLayout) findViewById(R.id.LinearLayoutWaitGPS);
		mListViewBaidu = (ListView) findViewById(R.id.listViewBaidu);
		// Until an adapter with communities is set, the list shows the waiting-for-GPS layout
		// instead of rows.
		mListViewBaidu.setEmptyView(mLinearLayoutWaitGPS);
		mListViewBaidu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The community comes from the adapter shown, which a later empty search keeps.
				ApiCommunity poi = (ApiCommunity) parent.getItemAtPosition(position);
				Toast.makeText(WizardActivity.this, String.format("选择了[%s]小区", poi.getName()), Toast.LENGTH_SHORT).show();
				if(LogHelper.isLogEnabled()){
					LogHelper.d(TAG, poi.getName());
				}
				
				// The lookup is scoped by the current city and district held in EditorConfig and
				// matches the tapped community by name; wifi_connected is sent as "true" or
				// "false".
				Request req = Request.me(ApiConfig.COMMUNITY_FIND_ONE);
				req.addParameter("city_id", String.valueOf(EditorConfig.getCurrentCity(WizardActivity.this).getCityId()));
				req.addParameter("district_id", String.valueOf(EditorConfig.getCurrentDistrict(WizardActivity.this).getDistrictId()));
				req.addParameter("community_name", poi.getName());
				req.addParameter("wifi_connected", String.valueOf(NetWorkHelper.isWifiConnected(WizardActivity.this)));
				
				// The dialog stays up until WIZARD_FIND_ONE_COMMUNITY arrives, which dismisses it
				// whether or not a community was found.
				mProgressDialog.show();

				CommunityTask task = new CommunityTask(WizardActivity.this,
						mHandler, MsgConfig.WIZARD_FIND_ONE_COMMUNITY);
				task.execute(req);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Locating restarts on every resume, and this screen's handlers are stored on the
		// application again each time.
		init_gps();
	}

	@Override
	public void onDestroy() {
		// close_gps needs mLocClient, which init_gps sets during onResume.
		close_gps();
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	private void close_gps() {
		mLocClient.stop();
		mVibrator01 = null;
	}

	private void init_gps() {
		mLocClient = getMainApplication().mLocationClient;
		mVibrator01 = (Vibrator) getMainApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		getMainApplication().mVibrator01 = mVibrator01;

		getMainApplication().mLocationHandler = mLocationHandler;
		getMainApplication().mPoiHandler = mPoiHandler;

		setLocationOption();
		
		// 调用Start方法开始定位
			
		mLocClient.start(); 
		setLocationOption();
		mLocClient.requestLocation();
	}

	/**
	 * Builds a fresh option set on each call and applies it to the shared client, replacing the
	 * options it had.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps

		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPoiExtraInfo(true); // 设置是否需要POI的电话和地址等详细信息
		option.setAddrType("all"); // 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
		option.setPoiDistance(800); // poi查询距离
		option.setScanSpan(2000); // 设置发起定位请求的间隔时间为2000ms，低于1000为手动定位，大于等于1000为定时定位
		option.setPriority(1); // 设置定位优先级
		option.setPoiNumber(20); // 最多返回POI个数
		option.disableCache(true); // 禁止启用缓存定位
		mLocClient.setLocOption(option);
	}

	/**
	 * Dispatches background results: a community lookup, a POI search response or a location fix.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
			case MsgConfig.WIZARD_FIND_ONE_COMMUNITY: {
				List<ApiCommunity> communityList = (List<ApiCommunity>)msg.obj;
				// A null or empty result leaves the user on this screen; only the dialog is
				// dismissed.
				if(communityList != null && communityList.size() > 0){
					if(LogHelper.isLogEnabled()){
						LogHelper.d(TAG, "communityList.size()=" + communityList.size());
					}
					
					// When the server returns several matches, only the first one is used.
					ApiCommunity community = communityList.get(0);
					SharedPreferences config = ConfigHelper.config(this);
					SharedPreferences.Editor editor = config.edit();
					editor.putString("community", ApiCommunity.json(community));
					editor.putInt("community_id", community.getId());

					// Copies the province and city chosen on the location fix; "{}" is written if none
					// was found.
					editor.putString("province", config.getString("selected_province", "{}"));
					editor.putString("city", config.getString("selected_city", "{}"));
					editor.commit();
					EditorConfig.setCurrentCommunity(this, community);
					
					Intent intent = new Intent();
					intent.setClass(this, HomeActivity.class);
					startActivity(intent);
					// finish removes the wizard from the back stack, so going back from the home
					// screen does not return here.
					finish();
				}
				
				mProgressDialog.dismiss();
				break;	
			}
				
			case MsgConfig.WIZARD_REQUEST_BAIDU_POI:
				Response response = (Response)msg.obj;
				if(response != null) Log.d(TAG, "RESPONSE:" + response.getBody());
				// The body is parsed only when it starts with '{', so non-JSON or empty replies
				// leave the list unchanged.
				if(response != null && response.getBody() != null && response.getBody().length > 0 && response.getBody()[0] == '{'){
					// The raw body bytes are parsed into a POI result, whose entries
					// toCommunityList turns into ApiCommunity items for the adapter.
					PoiResult poi = PoiResult.parse(response.getBody());
					LogHelper.d(TAG, "poi.results.size=" + poi.getResults().size());
					baiduCommunityList = PoiResult.toCommunityList(poi);
					
					if(baiduCommunityList.size() > 0){
						PoiResultListAdapter adapter = new PoiResultListAdapter(this, baiduCommunityList);
						mListViewBaidu.setAdapter(adapter);
		                adapter.notifyDataSetChanged();
					}
				}
				
				break;
				
			case MainApplication.LOCATION_RECEIVED:
				// A fix counts only when it carries a non-empty address string; otherwise it goes
				// to the network error branch.
				if (getMainApplication().baiduLocation != null
						&& getMainApplication().baiduLocation.getAddrStr() != null
						&& getMainApplication().baiduLocation.getAddrStr()
								.length() > 0) {
					
					// Every '省' is removed before the cache lookup, so 广东省 becomes 广东.
					String province_name = getMainApplication().baiduLocation.getProvince().replaceAll("省", "");
					if(LogHelper.isLogEnabled()){
						LogHelper.d(TAG, "BaiDu.ProvinceName=" + province_name);
					}
					
					// If no province matches, neither selected key is written and values saved
					// earlier remain; the city lookup is limited to the found province's id.
					ApiProvince province = AppCache.findProvince(this, province_name);
					SharedPreferences.Editor editor = ConfigHelper.config(this).edit();
					if(province != null){						
						editor.putString("selected_province", ApiProvince.json(province));
						// Every '市' is removed in the same way, so 深圳市 becomes 深圳.
						String city_name = getMainApplication().baiduLocation.getCity().replaceAll("市", "");
						if(LogHelper.isLogEnabled()){
							LogHelper.d(TAG, "BaiDu.CityName=" + city_name);
						}						
						ApiCity city = AppCache.findProvinceCity(this, city_name, province.getProvinceId());
						if(city != null){
							editor.putString("selected_city", ApiCity.json(city));
						}
					}
					editor.commit();
					
					// The POI search uses the same fix and reports back to mHandler as
					// WIZARD_REQUEST_BAIDU_POI.
					PoiTask task = new PoiTask(this, mHandler,
							MsgConfig.WIZARD_REQUEST_BAIDU_POI,
							getMainApplication().baiduLocation);
					task.execute();
					
					
					mGpsLocation.setText("定位成功,正在搜寻周围小区...");
					// Locating stops after the first usable fix, and the next onResume starts it
					// again.
					close_gps();
				} else {
					if (mMessageMaxCount != 0) {
						ToastHelper.show(
								this,
								"定位及获取周边小区过程中出现网络异常.");
						--mMessageMaxCount;
					}
				}
				
				
				break;

			default:
				break;
		}
	}

}
