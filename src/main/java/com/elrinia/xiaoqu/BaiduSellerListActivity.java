/*
 * Shows nearby places around the device location as a seller list, filtered by a keyword from the
 * intent or chosen through a five-tab footer. init_gps registers this activity's handlers on the
 * shared MainApplication and starts the location client. When the LOCATION_RECEIVED message
 * reports a location, handleMessage runs the first search and stops location updates. Each search
 * goes through requestBaiduPoiList, whose RequestTask posts message 32 back, and handleMessage
 * parses that response and refills the list in place. The footer click listener restyles the tabs
 * and either searches one of the first four keywords or opens CatalogActivity.
 */
package com.elrinia.xiaoqu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elrinia.xiaoqu.adapter.SellerListAdapter;
import com.elrinia.xiaoqu.helper.BaiduPoiHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.CallSellerPhoneDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiBase;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.baidu.PoiResult;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class BaiduSellerListActivity extends BaseActivity {
	/**
	 * Search words for the first four tabs, matched by index to mFooterButtons.
	 */
	private static final String[] KEYWORD = {"美食","服务","购物","休闲","银行"};
	private LoadingDialog mLoading;
	
	private LocationClient mLocClient;
	private Handler mLocationHandler;
	private Vibrator mVibrator01;
	private Handler mPoiHandler;
	
	private SellerListAdapter mSellerListAdapter = null;
	private ListView mSellerListView = null;
	/**
	 * The adapter holds this same list, so results are swapped in with clear and addAll rather
	 * than by assigning a new list.
	 */
	private List<ApiSellerListItem> mSellerList = Lang.factory.list();
	
	final int  footerBackgroundColor = Color.parseColor("#404040");
	final int  footerSelectedBackgroundColor = Color.parseColor("#292929");
	/**
	 * Index of the tab drawn as selected; it starts at 0, so the first click restyles tab 0 back
	 * to normal even if it was never highlighted.
	 */
	private int mPreviousSelectedFooter = 0;
	/**
	 * mFooterPic, mFooterNow and mFooterButtons are parallel arrays indexed by tab position.
	 */
	final int[] mFooterPic = new int[]{
			R.drawable.tab_1,
			R.drawable.tab_2,
			R.drawable.tab_3,
			R.drawable.tab_4,
			R.drawable.tab_5,
			};
	final int[] mFooterNow = new int[]{
			R.drawable.tab_1_now,
			R.drawable.tab_2_now,
			R.drawable.tab_3_now,
			R.drawable.tab_4_now,
			R.drawable.tab_5_now,
	};
	final int[] mFooterButtons = new int[]{
			R.id.radio10,
			R.id.radio11,
			R.id.radio12,
			R.id.radio13,
			R.id.radio14,
	};

	private RadioButton[] footer = null;
	private final String TAG = BaiduSellerListActivity.class.getName();
	private TextView mTitle = null;
	private String mKeyword = "";
	View.OnClickListener mFooterClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View buttonView) {
			// Maps the clicked view id to its tab index; an id not found falls back to 0.
			int current = 0;
			for(int i=0;i<mFooterButtons.length;i++) 
				if(mFooterButtons[i] == buttonView.getId()){
					current = i;
					break;
				}
			footer[mPreviousSelectedFooter].setBackgroundColor(footerBackgroundColor);
			Drawable top = getResources().getDrawable(mFooterPic[mPreviousSelectedFooter]);
		    // setCompoundDrawables draws using the drawable's own bounds, so each icon is sized to
		    // 52 by 52 before it is attached.
		    top.setBounds(0, 0, 52, 52);
		    footer[mPreviousSelectedFooter].setCompoundDrawables(null, top, null, null);
			footer[mPreviousSelectedFooter].setTextColor(Color.parseColor("#6e6e6e"));
			
			footer[current].setBackgroundColor(footerSelectedBackgroundColor);
			top = getResources().getDrawable(mFooterNow[current]);
		    top.setBounds(0, 0, 52, 52);
		    footer[current].setCompoundDrawables(null, top, null, null);
			footer[current].setTextColor(Color.WHITE);
			mPreviousSelectedFooter = current;
			
			// Example: tapping radio12 highlights tab 2 and searches KEYWORD[2]; radio14 only
			// opens CatalogActivity with from_baidu set and leaves the current list as it is.
			switch (buttonView.getId()) {
			case R.id.radio10: {
				requestBaiduPoiList(KEYWORD[0]);
				break;
			}
			case R.id.radio11: {
				requestBaiduPoiList(KEYWORD[1]);
				break;
			}
			case R.id.radio12: {
				requestBaiduPoiList(KEYWORD[2]);
				break;
			}
			case R.id.radio13: {
				requestBaiduPoiList(KEYWORD[3]);
				break;
			}
			case R.id.radio14: {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("from_baidu", "true");
				intent.putExtras(bundle);
				intent.setClass(BaiduSellerListActivity.this, CatalogActivity.class);
				BaiduSellerListActivity.this.startActivity(intent);
				if(LogHelper.isLogEnabled()) LogHelper.d(TAG, "goto CatalogActivity");
				break;
			}

			default:
				break;
			}
		}
	};
	
	/**
	 * Resets every tab to the unselected style and wires up the shared click listener; a which
	 * from 0 to 4 then simulates a click so that tab's search runs, while -1 selects nothing.
	 */
	public void init_footer(int which){
		footer = new RadioButton[mFooterButtons.length];
		for(int i=0;i<mFooterButtons.length;i++){
			footer[i] = (RadioButton) findViewById(mFooterButtons[i]);
			footer[i].setOnClickListener(mFooterClickListener);
			footer[i].setChecked(false);
			footer[i].setClickable(true);
			footer[i].setBackgroundColor(footerBackgroundColor);
			
			Drawable top = getResources().getDrawable(mFooterPic[i]);
		    top.setBounds(0, 0, 52, 52);
		    footer[i].setCompoundDrawables(null, top, null, null);
		    
			footer[i].setTextColor(Color.parseColor("#6e6e6e"));
		}
		if(which >= 0 && which < mFooterButtons.length){
			footer[which].performClick();
		}
	}

	private View.OnClickListener mCall = null;
	private CallSellerPhoneDialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_seller_list);
		
		mDialog = new CallSellerPhoneDialog(this);
		//新建电话图标的点击监听器
		mCall = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The seller comes from the tag on the tapped phone icon; views without a tag are
				// ignored.
				ApiSellerListItem seller = (ApiSellerListItem) v.getTag();
				if(seller != null){
					mDialog.setTitle(seller.getSellerName());
					mDialog.setSeller(seller);
					mDialog.show();
					mDialog.init_data();
				}
			}
		};
		
		mLoading = new LoadingDialog(this);
		mLocationHandler = new DefaultMessageHandler<BaiduSellerListActivity>(this);
		
		String key = this.getIntent().getStringExtra("keyword"); // 读取intent数据
		mTitle = (TextView)findViewById(R.id.text_title);
		if(key != null && key.length() > 0){
			mKeyword = key;
			mTitle.setText(String.format("定位搜索(%s)", mKeyword));
		}
		
		// Both handlers wrap this activity, so location and POI messages both arrive
		// in handleMessage.
		mPoiHandler = new DefaultMessageHandler<BaiduSellerListActivity>(this);
		mSellerListAdapter = new SellerListAdapter(
				BaiduSellerListActivity.this, 
				mSellerList, 
				mCall,
				null);
		
		mSellerListView = (ListView)findViewById(R.id.listViewBaiduSellerList);
		if(mSellerListView != null){
			mSellerListView.setAdapter(mSellerListAdapter);
		}
		
		Button back = (Button)findViewById(R.id.btn_back);
		if(back != null){
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back opens MainActivity explicitly and finishes this screen.
					Intent intent = new Intent();
					intent.setClass(BaiduSellerListActivity.this, MainActivity.class);
					BaiduSellerListActivity.this.startActivity(intent);
					BaiduSellerListActivity.this.finish();
				}
			});
		}
		
		// Tabs are drawn unselected until a fix arrives; the first search runs from the
		// LOCATION_RECEIVED message.
		init_footer(-1);
		
		init_gps();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Both dialogs are dismissed and location updates stopped before the activity goes away.
		mLoading.dismiss();
		mDialog.dismiss();
		close_gps();
		super.onDestroy();
	}
	
	private void init_gps(){
		// The loading dialog stays up until a POI response is handled under message 32.
		mLoading.show();
		mLocClient = getMainApplication().mLocationClient;
		mVibrator01 = (Vibrator) getMainApplication().getSystemService("vibrator");
		getMainApplication().mVibrator01 = mVibrator01;
		// These application fields are overwritten each time this activity starts location.
		getMainApplication().mLocationHandler = mLocationHandler;
		getMainApplication().mPoiHandler = mPoiHandler;
		setLocationOption();
		mLocClient.start();
		mLocClient.requestLocation();
	}
	
	//设置相关参数
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);				//打开gps
		option.setCoorType("bd09ll");			//设置坐标类型
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPoiDistance(800f);			//当前位置查询poi范围
		option.setScanSpan(2000);				//设置发起定位请求的间隔时间为2000ms
		option.setPriority(LocationClientOption.GpsFirst);
		option.setPoiNumber(10);
		option.disableCache(true);				//禁止启用缓存定位
		mLocClient.setLocOption(option);
	}
	
	private void close_gps(){
		// Stopping the client ends the 2000 ms periodic requests; init_gps has to run again before
		// another location can arrive.
		mLocClient.stop();
		mVibrator01 = null;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 32:{
			// POI search result
			Response response = (Response)msg.obj;
			// msg.obj is the Response from the RequestTask started in requestBaiduPoiList.
			PoiResult poi = ApiBase.parse(response.getBody(), PoiResult.class);
			if(poi != null && poi.getResults() != null){
				mSellerList.clear();
				mSellerList.addAll(PoiResult.toSellerList(poi));
				mSellerListAdapter.notifyDataSetChanged();
			}
			// The list is scrolled to the top and the loading dialog hidden even when parsing
			// gives no results, in which case the old rows stay.
			mSellerListView.setSelection(0);
			mLoading.hide();
		} break;
		case MainApplication.LOCATION_RECEIVED:
			// location obtained
			if (getMainApplication().baiduLocation != null) {
				if(mKeyword != null && mKeyword.length() > 0){
					// With an intent keyword no tab is highlighted and that keyword is searched;
					// otherwise tab 0 is clicked, which searches KEYWORD[0].
					init_footer(-1);
					requestBaiduPoiList(mKeyword);
				}else{
					init_footer(0);
				}
				// Only the first usable fix is used; updates stop right after it.
				close_gps();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses the location stored on MainApplication, so it relies on a fix having arrived; the title
	 * shows the keyword being searched.
	 */
	public void requestBaiduPoiList(String keyword){
		mLoading.show();
		mTitle.setText(String.format("定位搜索(%s)", keyword));
		Request req = BaiduPoiHelper.buildSellerPoiSearchRequest(keyword, getMainApplication().baiduLocation);
		RequestTask task = new RequestTask(this, mPoiHandler, 32);
		task.execute(new Request[]{req});
	}
	
}
