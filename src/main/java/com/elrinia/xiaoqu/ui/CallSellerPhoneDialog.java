/*
 * Dialog listing a seller's phone numbers, with the seller's name, certification and star badges
 * and a tip chosen by source and login state. setSeller must be called before the dialog starts,
 * because onStart runs init_data, which reads mSeller without a null check. onCreate builds the
 * click listener that init_data hands to the list adapter. Tapping a number reports the call on a
 * background AsyncTask, opens the dialer with ACTION_CALL and hides the dialog. handleMessage logs
 * the call-count reply routed through DefaultMessageHandler.
 */
package com.elrinia.xiaoqu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;
import com.elrinia.xiaoqu.adapter.SellerPhoneListAdapter;
import com.elrinia.xiaoqu.api.ApiPost;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.EncodingHelper;
import com.elrinia.xiaoqu.helper.LevelHelper;
import com.elrinia.xiaoqu.helper.VersionHelper;
import com.elrinia.xiaoqu.task.RequestTask;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.handler.MessageHandler;
import org.velvolix.android.tools.helper.AndroidHelper;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhone;
import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

/**
 * 选择经纪人号码。可连带显示经纪人其他信息。
 *
 */
public class CallSellerPhoneDialog extends Dialog implements MessageHandler{
	private static final String TAG = "CallSellerPhoneDialog";
	/**
	 * Message code that handleMessage matches to log the total number of calls.
	 */
	protected static final int MSG_CALL_SELLER = 25;
	/* 当前经纪人 */
	private ApiSellerListItem mSeller = null;
	private TextView mSellerName = null;
	private ImageView mCertificated = null;
	private ImageView mStarLevel = null;
	
	/* 经纪人电话列表 */
	private List<ApiSellerPhone> mPhoneList = Lang.factory.list();
	private SellerPhoneListAdapter mPhoneListAdapter = null;
	
	private ListView mSellerPhoneListView = null;
	private Button mCancel = null;
	private TextView mTips = null;
	
	private View.OnClickListener mCall = null;
	
	private Handler mHandler = null;

	public CallSellerPhoneDialog(Context context) {
		super(context, R.style.NoTitleDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_seller_phone_list);
		mCancel = (Button)findViewById(R.id.btn_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		// Routes messages posted to this handler back to handleMessage on this dialog.
		mHandler = new DefaultMessageHandler<CallSellerPhoneDialog>(this);
		
		// Each row view's tag must hold its ApiSellerPhone. onCreate runs before onStart, so this
		// listener exists by the time init_data gives it to the adapter.
		mCall = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any throwable, including a failed cast or a SecurityException from ACTION_CALL
				// without the call permission, is printed so that the dialog still hides.
				try{
					ApiSellerPhone sellerPhone = (ApiSellerPhone)v.getTag();
					if(null != sellerPhone){
						updateCalled_OldVersion(sellerPhone);
						
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+sellerPhone.getPhoneNumber()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
						CallSellerPhoneDialog.this.getContext().startActivity(intent);
					}
				}
				catch(Throwable e){
					e.printStackTrace();
				}
				hide();
			}
		};
		
	}
	
	/**
	 * 上报用户拨打经纪人电话。
	 * 
	 * @param sp
	 */
	private void updateCalled_OldVersion(final ApiSellerPhone sp){
		// Reporting is skipped when offline or when the seller or phone is missing; the dial
		// itself still goes ahead.
		if(!NetWorkHelper.isNetworkConnected(getContext())){
			return;
		}
		if(null == mSeller || null == sp){
			return;
		}
		int user_id = 0;
		if(UserConfig.isLogin(getContext())){
			user_id = UserConfig.getCurrentUser(getContext()).getId();
		}
		// Copied into final locals so the anonymous task can read them off the UI thread.
		final int loginId = user_id;
		final int versionCode = VersionHelper.getVersionCode(getContext());
		AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... arg0) {
				Request req = Request.me(ApiConfig.SELLER_CALL_ME).asPost();
				req.addParameter("seller_id", String.valueOf(mSeller.getId()));
				req.addParameter("seller_phone_id", String.valueOf(sp.getId()));
				String phone_number = sp.getPhoneNumber();
				// A leading hyphen is stripped, e.g. "-12345678" is sent as "12345678".
				if(phone_number.startsWith("-")){
					phone_number = phone_number.substring(1);
				}
				req.addParameter("seller_phone_number", phone_number);
				String mobile = AndroidHelper.getTelNumber(getContext());
				// The device number is sent only when it is exactly 11 characters after trimming;
				// otherwise it is blanked so the log line shows it as empty.
				if(null != mobile && mobile.trim().length() == 11){
					req.addParameter("user_phone", mobile.trim());
				}
				else{
					mobile = "";
				}
				// user_id is sent only for a logged-in user, whose id is above 0.
				if(loginId > 0){
					req.addParameter("user_id", String.valueOf(loginId));
				}
				req.addParameter("version_code", String.valueOf(versionCode));
				Log.d(TAG, String.format("seller_id=%s;seller_phone_id=%s;user_phone=%s", mSeller.getId(), sp.getId(), mobile));
				ApiPost.request(req);
				return null;
			}
			
		};
		t.execute(new Void[]{});
		
		new RequestTask(getContext(), mHandler, MSG_CALL_SELLER);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		init_data();
	}
	
	public void init_data(){
		mSellerName = (TextView)findViewById(R.id.text_seller_name);
		mSellerName.setText(mSeller.getSellerName());
		mCertificated = (ImageView)findViewById(R.id.image_certificated);
		mCertificated.setVisibility(View.GONE);
		mStarLevel = (ImageView)findViewById(R.id.image_star_level);
		mStarLevel.setVisibility(View.GONE);
		
		mTips = (TextView)findViewById(R.id.textViewNotCertificateSeller);
		Spanned s = null;
		// Server-sourced sellers get badges and one of four tips: certified with a verified
		// mobile, certified but logged in without one, certified but not logged in, or not
		// certified. Sellers from any other source get the seller_from_net tip.
		if(mSeller.getSource().intValue() == ApiSellerListItem.SOURCE_FROM_SERVER){
			if(mSeller.getCertificated().intValue() > 0){
				mCertificated.setVisibility(View.VISIBLE);
			}
			// The star image resource is looked up from the seller's star level by LevelHelper.
			mStarLevel.setImageResource(LevelHelper.getSellerLevelResId(mSeller.getStarLevel()));
			mStarLevel.setVisibility(View.VISIBLE);
			if(mSeller.getCertificated().intValue() > 0){
				if(UserConfig.isLogin(getContext())){
					ApiUser user = UserConfig.getCurrentUser(getContext());
					if(user.getMobileChecked() != null && user.getMobileChecked().intValue() > 0){
						s = Html.fromHtml(getContext().getText(R.string.seller_from_server_certificated2_jifen).toString());
					}
					else{
						s = Html.fromHtml(getContext().getText(R.string.seller_from_server_certificated1_bind).toString());
					}
				}
				else{
					s = Html.fromHtml(getContext().getText(R.string.seller_from_server_certificated1).toString());
				}
			}
			else{
				s = Html.fromHtml(getContext().getText(R.string.seller_from_server_not_certificated).toString());
			}
		}
		else{
			s = Html.fromHtml(getContext().getText(R.string.seller_from_net).toString());
			if(LogHelper.isLogEnabled()){
				LogHelper.d(TAG, getContext().getText(R.string.seller_from_net).toString());
			}
		}
		if(null != s){
			mTips.setText(s);
		}
		
		mSellerPhoneListView = (ListView)findViewById(R.id.listViewSellerPhone);
		// The adapter shares mPhoneList, so refresh only has to change that list and notify the
		// adapter.
		mPhoneListAdapter = new SellerPhoneListAdapter(getContext(), mPhoneList, mSeller, mCall);
		mSellerPhoneListView.setAdapter(mPhoneListAdapter);
		
		// Fills the list from the numbers carried on the seller object.
		refresh(mSeller.getPhoneList());
		
		Date now = Lang.date.now();
		TextView outBusinessTime = (TextView)findViewById(R.id.text_out_business_time);
		outBusinessTime.setVisibility(View.GONE);
		if(null != mSeller.getOpeningTime() && null != mSeller.getClosingTime()){
			if(ApiSellerPhone.timeToMinutes(now) >= ApiSellerPhone.timeToMinutes(mSeller.getOpeningTime())
					&& ApiSellerPhone.timeToMinutes(now) > ApiSellerPhone.timeToMinutes(mSeller.getClosingTime())){
				// 非营业时间的提示当前不显示
			}
		}
	}
	
	/**
	 * 刷新经纪人电话列表。
	 * 
	 * @param sellerList
	 */
	public void refresh(List<ApiSellerPhone> sellerList){
		// Must run after init_data has created the adapter. A null or empty input leaves the list
		// empty.
		mPhoneList.clear();
		if(null != sellerList && sellerList.size() > 0){
			mPhoneList.addAll(sellerList);
		}
		mPhoneListAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Accepts 11 digits grouped 3-4-4 or 3-3-5, with optional parentheses round the first group
	 * and an optional space or hyphen between groups. For example, "(138) 1234-5678" matches the
	 * first pattern and "138-123-45678" the second. A null argument makes matcher throw
	 * NullPointerException.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber){
		boolean isValid = false;
       String expression01 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
       String expression02 =  "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";

       CharSequence inputStr = phoneNumber;  

       Pattern pattern01 = Pattern.compile(expression01);  
       Matcher matcher = pattern01.matcher(inputStr);  
       
       Pattern pattern02 = Pattern.compile(expression02);
       Matcher matcher02 = pattern02.matcher(inputStr);

       if (matcher.matches() || matcher02.matches()) {  
           isValid = true;  
       } 
       
       return isValid;
	}

	public ApiSellerListItem getSeller() {
		return mSeller;
	}

	/**
	 * Must be called before the dialog is shown, since onStart reads this seller.
	 */
	public void setSeller(ApiSellerListItem mSeller) {
		this.mSeller = mSeller;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only MSG_CALL_SELLER is handled; other message codes are ignored.
		switch (msg.what) {
		case MSG_CALL_SELLER://电话拨打次数
			Response resp = (Response)msg.obj;
			if(null != resp && null != resp.getBody()){
				Log.d(TAG, String.format("total_called=%s", EncodingHelper.convert(resp.getBody())));
			}
			break;
		}
	}

}
