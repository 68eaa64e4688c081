/*
 * Shows one seller's detail screen. onCreate fills the header from the seller passed in the
 * intent. It then decides whether the call button shows its resting state and calls load() to
 * request the full detail. Each RequestTask gets mHandler and a what code, and handleMessage
 * switches on those codes, reading msg.obj as a Response, to drive show(), setFavorited() or
 * setUnFavorited(). The favorite button swaps its click listener between doFavorite() and
 * cancelFavorite(). The previous/next arrows and showSellerPhoto() share mPhotoList and
 * mCurrentPhotoIndex, and footer clicks lead to a login prompt, an SMS forward or
 * SellerFunctionActivity.
 */
package com.elrinia.xiaoqu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.AppConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.helper.FooterHelper;
import com.elrinia.xiaoqu.helper.LevelHelper;
import com.elrinia.xiaoqu.helper.SmsHelper;
import com.elrinia.xiaoqu.listener.OnSellerFooterItemClickListener;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.CallSellerPhoneDialog;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.DialogHelper;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiSellerDetail;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhone;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhoto;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class SellerActivity extends BaseActivity  implements OnSellerFooterItemClickListener {
	
	private static final String TAG = "SellerActivity";

	/**
	 * Read from the "seller_id" extra in onCreate and sent by load(); it stays 0 when the extra is
	 * missing.
	 */
	private Integer mSellerId = 0;
	/**
	 * Seller summary taken from the "seller" intent extra; the header, the call dialog, favorite
	 * requests and photo navigation all read from it rather than from the fetched detail.
	 */
	private ApiSellerListItem mSeller = null;
	private Handler  mHandler = null;
	
	private Button  mFavorite = null;
	private TextView mSellerName = null;
	private TextView mCertificatedText = null;
	private ImageView mCertificated = null;
	private ImageView mSellerLevel = null;
	private TextView  mSellerLevelText = null;
	private TextView  mCommentLevel  = null;
	private TextView  mTicketBalance = null;
	private TextView  mTotalCalled = null;
	private TextView  mCoreBusiness = null;
	private RatingBar mRating = null;
	private TextView  mAddress = null;
	private TextView  mWebsite = null;
	private Button    mCallIt = null;
	private TextView  mHotMessage = null;
	private ImageView mSellerPhoto = null;
	private ImageView mPhotoPrevious = null;
	private ImageView mPhotoNext = null;
	private TextView  mPhotoTitle = null;
	private TextView mDescription = null;
	/**
	 * Starts empty and is replaced by the detail's photo list in show() when that list is
	 * non-empty; mCurrentPhotoIndex points into it.
	 */
	private List<ApiSellerPhoto> mPhotoList = Lang.factory.<ApiSellerPhoto>list();
	private int mCurrentPhotoIndex = 0;
	
	private LoadingDialog mLoading = null;
	private CallSellerPhoneDialog mDialog = null;
	
	private LinearLayout mSellerPhotoLayout = null;
	private LinearLayout mLoadingLayout = null;

	private LinearLayout mDescriptionLayout = null;
	private TextView mBusinessTime = null;
	private String mOpeningTime = "";
	private String mClosingTime = "";
	private TableRow  mBusinessTimeTableRow = null;

	private TableRow mCompany;
	private TableRow mPerson;
	private TextView mCertificateCompanyLocation;
	private TextView mCertificatePersonName;
	
	DisplayImageOptions options = null;
	ImageSize  mImageSize = null;

	/**
	 * Does nothing while mSeller is null; otherwise it hands the current seller to the phone
	 * dialog before showing it, so the dialog always reflects this screen's seller.
	 */
	private View.OnClickListener mCall = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mSeller!=null){
				mDialog.setSeller(mSeller);
				mDialog.show();
			}
		} 
	};
	
	/**
	 * Request codes handed to RequestTask and matched in handleMessage; MSG_RETRANSMISSION has no
	 * case there, so its reply only leads to the loading dialog being hidden.
	 */
	private final static int FAVORITE_THE_SELLER = 0x20;// 收藏商家
	private final static int SHOW_THE_SELLER = 0x21;// 显示商家
	private final static int MSG_UNFAVORITE_THE_SELLER = 0x30; //取消收藏商家
	private final static int MSG_RETRANSMISSION = 0x11; //转发优惠卡
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_seller);
		// Images are cached in memory and on disk and decoded as RGB_565, which stores 2 bytes per
		// pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		mSeller =(ApiSellerListItem)getIntent().getSerializableExtra("seller");
		mOpeningTime = getIntent().getStringExtra("opening_time");
		mClosingTime = getIntent().getStringExtra("closing_time");
		if(LogHelper.isLogEnabled()){
			LogHelper.d(TAG, String.format("opening_time=%s,closing_time=%s",mOpeningTime,mClosingTime));
		}

		//init
		mHandler = new DefaultMessageHandler<BaseActivity>(this);
		mLoading = new LoadingDialog(this);
		mDialog = new CallSellerPhoneDialog(this);

		//find view 
		mSellerId = getIntent().getIntExtra("seller_id", 0);

		mSellerName = (TextView)this.findViewById(R.id.textViewSellerName);
		
		mCertificatedText = (TextView)this.findViewById(R.id.text_certificated);
		mCertificated = (ImageView)this.findViewById(R.id.image_certificated);
		mSellerLevel  = (ImageView)this.findViewById(R.id.image_seller_level);
		mSellerLevelText = (TextView)this.findViewById(R.id.text_seller_level);
		mCommentLevel = (TextView)this.findViewById(R.id.text_comment_level);
		mTicketBalance = (TextView)this.findViewById(R.id.text_ticket_balance);
		mTotalCalled = (TextView)this.findViewById(R.id.text_total_called);
		mCoreBusiness = (TextView)this.findViewById(R.id.text_core_business);
		mHotMessage = (TextView)this.findViewById(R.id.text_hot_message);
		
		mCompany = (TableRow)this.findViewById(R.id.tableRow_company);
		mPerson = (TableRow)this.findViewById(R.id.tableRow_person);
		mCertificateCompanyLocation = (TextView)this.findViewById(R.id.text_certificate_company_location);
		mCertificatePersonName= (TextView)this.findViewById(R.id.text_certificate_person_name);

		mRating = (RatingBar)this.findViewById(R.id.rating_seller);
		mAddress = (TextView)this.findViewById(R.id.text_address);
		mWebsite = (TextView)this.findViewById(R.id.text_website);
		mBusinessTime = (TextView)this.findViewById(R.id.text_business_time);
		mLoadingLayout = (LinearLayout)this.findViewById(R.id.loading_layout);
        mSellerPhotoLayout = (LinearLayout)this.findViewById(R.id.seller_photo_layout);

		mSellerPhoto = (ImageView)this.findViewById(R.id.image_seller_photo);
		mPhotoPrevious = (ImageView)this.findViewById(R.id.image_previous_photo);
		mPhotoNext = (ImageView)this.findViewById(R.id.image_next_photo);
		
		mPhotoTitle = (TextView)this.findViewById(R.id.text_photo_title);
		mBusinessTimeTableRow = (TableRow)this.findViewById(R.id.tableRow_business_time);
		
		mPhotoPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Steps back and clamps at the first photo. At index 0, a click stays on 0 and
				// redisplays the same photo.
				mCurrentPhotoIndex--;
				if(mCurrentPhotoIndex<=0){
					mCurrentPhotoIndex=0;
				}
				showSellerPhoto(mPhotoList.get(mCurrentPhotoIndex));
				
			}
		});
		
		mPhotoNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps forward and clamps at the last index. With 3 photos at index 2, the index
				// becomes 3, is clamped back to 2, and the last photo is shown again.
				mCurrentPhotoIndex++;
				
				if(mCurrentPhotoIndex>=mPhotoList.size()){
					mCurrentPhotoIndex=mPhotoList.size()-1;
				}

				showSellerPhoto(mPhotoList.get(mCurrentPhotoIndex));
			}
		});
		
		mDescriptionLayout = (LinearLayout)this.findViewById(R.id.text_description_layout);
		mDescription = (TextView)this.findViewById(R.id.text_description);
        
		if(mSeller!=null){
			mSellerName.setText(mSeller.getSellerName());
			mHotMessage.setText(mSeller.getHotMessage());
			// The message is set first and then hidden when empty, so an empty hot message takes
			// no space before the detail arrives.
			if(mSeller.getHotMessage()==null || mSeller.getHotMessage().length()==0){
				mHotMessage.setVisibility(View.GONE);
			}
			
			//联系地址
			if(mSeller.getAddress()==null || mSeller.getAddress().length()==0){
				// Hides the whole row containing the address when the intent seller has none;
				// show() later sets the text but does not make the row visible again.
				LinearLayout layout = (LinearLayout)mAddress.getParent();
				if(layout!=null)
					layout.setVisibility(View.GONE);
			}else{
				mAddress.setText(mSeller.getAddress());
			}

			//营业时间
			Date start_time = mSeller.getOpeningTime();
			Date end_time = mSeller.getClosingTime();
			// The business-time row appears only when both times are present; the text comes from
			// ApiSellerPhone.businessTimeString.
			if(start_time!=null&&end_time!=null){
				mBusinessTimeTableRow.setVisibility(View.VISIBLE);
				mBusinessTime.setText(ApiSellerPhone.businessTimeString(start_time, end_time));
				if(LogHelper.isLogEnabled()){
					LogHelper.d(TAG, String.format("BusinessTime = %s~%s", Lang.date.date_time_string(mSeller.getOpeningTime()), Lang.date.date_time_string(mSeller.getClosingTime())));
				}
			}

		}

		Date now = Lang.date.now();
		
		//拨打商家电话的按钮
		mCallIt = (Button)this.findViewById(R.id.btn_call);
		mCallIt.setBackgroundResource(R.drawable.call_big);
		mCallIt.setText("拨打商家电话");
		if(mCallIt!=null){
			
			mCallIt.setOnClickListener(mCall);
			
			// Without both times, the button keeps the normal call look and text set just above.
			if(mSeller.getOpeningTime() != null && mSeller.getClosingTime() != null){
				
				boolean disabled = false;
				// 只有开始时间和结束时间不一样时并且不是全天候支持时段，需要判断当前时间是否允许拨打电话
				if(ApiSellerPhone.timeToMinutes(mSeller.getOpeningTime())!=ApiSellerPhone.timeToMinutes(mSeller.getClosingTime())||
						ApiSellerPhone.timeToMinutes(mSeller.getClosingTime())!=0){
					
					// Even past the minute test, equal full date-time strings for opening and
					// closing skip the check, leaving the button enabled.
					if(!Lang.date.date_time_string(mSeller.getOpeningTime()).equalsIgnoreCase(Lang.date.date_time_string(mSeller.getClosingTime()))){
						
						// 只有开始时间和结束时间比较清晰不一致
						int now_time = ApiSellerPhone.timeToMinutes(now);
						int open_time = ApiSellerPhone.timeToMinutes(mSeller.getOpeningTime());
						int close_time = ApiSellerPhone.timeToMinutes(mSeller.getClosingTime());
						// Same-day window: with open 540, close 1260 and now 1320, now is past
						// close, so the button is disabled. With now 600 it stays enabled.
						if(now_time < open_time || now_time > close_time){
							disabled = true;
						}
						// Overnight window, where open is after close: the earlier result is
						// overwritten. With open 1200 and close 120, now 1380 gives enabled, while
						// now 600 falls between close and open and gives disabled.
						if(open_time > close_time){// 跨天
							if(now_time > close_time && now_time < open_time){
								disabled = true;
							}else{
								disabled = false;
							}
						}
					}
				}
				// 判断是否设置为abnormal stop_time，即商家放假
                if(mSeller.getIsOpen() != null && mSeller.getIsOpen()==0){
                    disabled = true;
                }
				
				// Only the look and text change here; mCall stays attached, so a tap still opens
				// the phone dialog.
				if(disabled){
					mCallIt.setBackgroundResource(R.drawable.call_2);
					mCallIt.setText("商家休息中");
				}
			}
		}
		
		Button back = (Button)this.findViewById(R.id.btn_back);
		if(back!=null){
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets the same flag as onBackPressed before calling it, so the flag ends up
					// false on either back path.
					AppConfig.setBackToFirstSelectionItem(false);
					SellerActivity.this.onBackPressed();
				}
			});
		}

		mFavorite = (Button)this.findViewById(R.id.btn_favorite_it);
		if(mFavorite!=null){
			// The button starts in the not-favorited state; show() switches it only when the
			// detail reports the seller as favorited.
			setUnFavorited();
		}

		// Created with -1 before load(), so the footer exists before any reply arrives.
		// onSellerFooterItemClick passes -1 to selected() again on every click.
		mSellerFooterFragment = FooterHelper.init_footer_fragment(this, -1);
		// The photo area stays hidden until show() receives at least one photo.
		mSellerPhotoLayout.setVisibility(View.GONE);
		load();
	}

	@Override
	public void onBackPressed(){
		// Clears the back-to-first-selection flag before the activity finishes, for both the
		// hardware back key and the on-screen back button.
		AppConfig.setBackToFirstSelectionItem(false);
		super.onBackPressed();
	}

	/**
	 * Rebinds the click listener each time, so a tap always calls doFavorite(), replacing the
	 * cancelFavorite() listener that setFavorited() installs.
	 */
	public void setUnFavorited(){
		mFavorite.setText("收藏");
		mFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFavorite();
			}
		});
	}

	/**
	 * Posts seller_id to the seller-detail endpoint. The reply comes back to handleMessage with
	 * SHOW_THE_SELLER, which hides mLoadingLayout whether or not parsing succeeded.
	 */
	public void load(){
		Request req = Request.me(ApiConfig.SELLER_DETAIL);
		req.addParameter("seller_id", String.valueOf(mSellerId));
		RequestTask task = new RequestTask(this, mHandler, SHOW_THE_SELLER);
		task.execute(req);
	}

	/**
	 * Checks run in order: not logged in leads to a login prompt, no network leads to an alert,
	 * and otherwise the loading dialog is shown and the request sent. handleMessage hides the
	 * dialog when the reply arrives.
	 */
	public void doFavorite(){
		if(!UserConfig.isLogin(SellerActivity.this)){
			ConfirmDialog.confirm(SellerActivity.this, "提示", "请先登录，才能收藏商家！", "登录", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ActivityHelper.gotoLoginActivity(SellerActivity.this,false);
				}
			});
		}else if(!NetWorkHelper.isNetworkConnected(this)){
			DialogHelper.alert(this,"请联网后再进行收藏操作!");
		}else{
			mLoading.show();
			Request req = Request.me(ApiConfig.FAVORITE_THE_SELLER);
			req.addParameter("seller_id",mSeller.getId().toString());
			RequestTask task = new RequestTask(this, mHandler, FAVORITE_THE_SELLER);
			task.execute(req);
		}
	}
	
	@Override
	public void handleMessage(Message msg){
		// Every case reads msg.obj as a Response, so each code listed here must be posted with a
		// Response attached.
		Response response = (Response)msg.obj;
		switch(msg.what){
			case FAVORITE_THE_SELLER:
				ApiStatus status = ApiStatus.parse(response.getBody(),ApiStatus.class);
				// The button switches to favorited only on a parsed success status; on failure it
				// stays unfavorited and no message is shown.
				if(status != null && status.isSuccess()){
					setFavorited();
					ConfirmDialog.alert(this, "谢谢您的收藏，您将会第一时间收到我们的优惠券和促销信息！");
				}
				break;
			case SHOW_THE_SELLER:
					ApiSellerDetail seller = ApiSellerDetail.parse(response.getBody(), ApiSellerDetail.class);
					if(seller!=null){
						show(seller);
					}
					// Runs even when parsing fails, so the loading area never stays up after a
					// reply.
					mLoadingLayout.setVisibility(View.GONE);
				break;
			case MSG_UNFAVORITE_THE_SELLER:
				ApiStatus status2 = ApiStatus.parse(response.getBody(),ApiStatus.class);
				if(status2 != null && status2.isSuccess()){
					setUnFavorited();
				}
				break;
		}

		// Runs after every case, including codes with no case such as MSG_RETRANSMISSION, so any
		// reply closes the loading dialog.
		if(mLoading.isShowing())
			mLoading.hide();
	}
	
	/**
	 * Mirror of setUnFavorited: changes the label and makes the next tap call cancelFavorite().
	 */
	private void setFavorited(){
		mFavorite.setText("取消收藏");
		mFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelFavorite();
			}
		});
	}
	
	/**
	 * The network check comes first. Only after the user confirms does it show loading and send
	 * the request, whose reply goes to the MSG_UNFAVORITE_THE_SELLER case.
	 */
	public void cancelFavorite(){
		if(!NetWorkHelper.isNetworkConnected(this)){
			ConfirmDialog.alert(this, "请联网后再进行取消收藏的操作.");
		}else{
			ConfirmDialog.confirm(this, "提示", "确实要取消当前商家的收藏吗?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(mLoading!=null)
						mLoading.show();
					Request req = Request.me(ApiConfig.UNFAVORITE_THE_SELLER);
					req.addParameter("seller_id",mSeller.getId().toString());
					RequestTask task = new RequestTask(SellerActivity.this, mHandler, MSG_UNFAVORITE_THE_SELLER );
					task.execute(req);
				}
			});
		}
	}

	/**
	 * Mixes two sources. Name, certification, star level, call count, core business and hot
	 * message come from mSeller, while rating, ticket count, address, website, favorite state,
	 * certificate details, photos and description come from the fetched detail.
	 */
	public void show(ApiSellerDetail detail){

		mSellerName.setText(mSeller.getSellerName());
		
		//商家认证
		if(mSeller.getCertificated() != null && mSeller.getCertificated() > 0){
			mCertificated.setVisibility(View.VISIBLE);
			mCertificatedText.setText("已认证");
		}else{
			mCertificated.setVisibility(View.GONE);
			mCertificatedText.setText("未认证");
		}

		//客户点评
		mRating.setRating(detail.getRating());
		// "###.#" keeps at most one decimal and drops a trailing zero. A rating of 4.0 becomes "4"
		// and 3.56 becomes "3.6", giving for example "3.6(12评价)" with 12 ratings.
		DecimalFormat   df   =   new   DecimalFormat("###.#"); 
		String rating_string = df.format(detail.getRating().floatValue());
		mCommentLevel.setText(String.format("%s(%s评价)", rating_string , detail.getRatingCount()));

		//设置商家星级
		if(mSeller.getStarLevel()!=null&&mSeller.getStarLevel()>0){
			// The star image and text come from LevelHelper. Level 0 or null hides the image and
			// shows the level-0 text.
			mSellerLevel.setImageResource(LevelHelper.getSellerLevelResId(mSeller.getStarLevel()));
			mSellerLevel.setVisibility(View.VISIBLE);
			mSellerLevelText.setText(LevelHelper.getSellerLevelText(mSeller.getStarLevel()));
		}else{
			mSellerLevel.setVisibility(View.GONE);
			mSellerLevelText.setText(LevelHelper.getSellerLevelText(0));
		}

		//设置优惠卡剩余数目和累计拨打电话
		mTicketBalance.setText(String.valueOf(detail.getTicketCount()));
		mTotalCalled.setText(String.valueOf(mSeller.getTotalCalled()));

		//核心业务没有就移除对应的行
		if(mSeller.getCoreBusiness()==null || mSeller.getCoreBusiness().length()==0){
			TableRow layout = (TableRow)mCoreBusiness.getParent();
			if(layout!=null)
				layout.setVisibility(View.GONE);	
		}else{
			mCoreBusiness.setText(mSeller.getCoreBusiness());
		}

		//设置商家地址和标记是否收藏
		mAddress.setText(detail.getCity()+detail.getDistrict()+detail.getAddress());
		
		
		// Switches the button only in the favorited direction; a detail that is not favorited
		// leaves the state from onCreate unchanged.
		if(detail.isFavorited())
			setFavorited();

		String url = "";
		if(detail.getWebsite()==null || detail.getWebsite().length()==0){
			LinearLayout layout = (LinearLayout)mWebsite.getParent();
			if(layout!=null)
				layout.setVisibility(View.GONE);			
		}else{
			url = detail.getWebsite();
			if(url != null && url.trim().length()>0){
				if(url.startsWith("http://")||url.startsWith("https://")){
				}else{
					detail.setWebsite("http://"+detail.getWebsite());
				}
			}
			mWebsite.setText(detail.getWebsite());
			mWebsite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the address with a VIEW intent, letting the system choose an app such
					// as a browser.
					Intent intent = new Intent();        
	                intent.setAction("android.intent.action.VIEW");    
	                Uri content_url = Uri.parse(mWebsite.getText().toString());   
	                intent.setData(content_url);  
	                startActivity(intent);
				}
			});
		}
		if(mSeller.getHotMessage()==null || mSeller.getHotMessage().length() == 0){
			LinearLayout layout = (LinearLayout)mHotMessage.getParent();
			if(layout!=null)
				layout.setVisibility(View.GONE);
		}else{
			mHotMessage.setText(mSeller.getHotMessage());
		}
		
		// The certificate rows are changed only for certificated sellers, and each row is shown
		// only when both of its two values are non-empty; otherwise the rows keep their layout
		// visibility.
		if(mSeller.getCertificated() != null && mSeller.getCertificated() > 0){
			if(detail.getCertificateCompanyLocation()!=null && detail.getCertificateCompanyLocation().length() > 0 &&
				detail.getCertificateCompanyRegisterNo()!=null && detail.getCertificateCompanyRegisterNo().length() >0){
				
				mCertificateCompanyLocation.setText(String.format("%s / %s", detail.getCertificateCompanyLocation(),detail.getCertificateCompanyRegisterNo()));
				mCompany.setVisibility(View.VISIBLE);
			}else{
				mCompany.setVisibility(View.GONE);
			}
			
			if(detail.getCertificatePersonName() != null && detail.getCertificatePersonName().length() > 0 &&
					detail.getCertificatePersonCardNo() != null && detail.getCertificatePersonCardNo().length() > 0){
				mPerson.setVisibility(View.VISIBLE);
				mCertificatePersonName.setText(String.format("%s / %s", detail.getCertificatePersonName(),detail.getCertificatePersonCardNo()));
			}else{
				mPerson.setVisibility(View.GONE);
			}
		}
		
		// Shows the first photo without resetting mCurrentPhotoIndex, so the arrows and the title
		// count start from whatever index is current.
		if(detail.getPhotos()!=null &&  detail.getPhotos().size()>0){
			mPhotoList = detail.getPhotos();
			mSellerPhotoLayout.setVisibility(View.VISIBLE);
			showSellerPhoto(mPhotoList.get(0));
		}
		
		// A description is shown only when its trimmed length is at least 3 characters.
		if(detail.getSellerDescription()!=null && detail.getSellerDescription().trim().length()>=3){
			mDescriptionLayout.setVisibility(View.VISIBLE);
			mDescription.setText(detail.getSellerDescription());
		}
	}
	
	protected void showSellerPhoto(ApiSellerPhoto photo) {
		if(mSellerPhoto!=null){
			String poster  = String.format("http://%s%s", System.getProperty("xiaoqu.images.host", "images.example"),photo.getPhotoPath());

			ImageLoader.getInstance().displayImage(poster, mSellerPhoto, options,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The loading dialog covers the image download and is hidden again on failure,
					// completion or cancellation.
					mLoading.show();
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					mLoading.hide();
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
					//重置大小
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					
					   DisplayMetrics dm = new DisplayMetrics();  
				        getWindowManager().getDefaultDisplay().getMetrics(dm);  
				        int windowWidth = dm.widthPixels;  

					// The scale is the window width divided by the bitmap width, times the
					// density, times 1.5. For a 720 px window, a 360 px bitmap and density 2, that
					// is 2 × 2 × 1.5 = 6. Any bitmap wider than the window keeps scale 1.
					float scaleWidth = ((float) windowWidth) / width;
					
					scaleWidth = (float)(scaleWidth*dm.density*1.5);
					
					if(width>windowWidth){
						scaleWidth=1;
					}
					
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleWidth);
					
					// Builds a new bitmap from the full source with the scale matrix and filtering
					// turned on, and shows it in place of the loader's original.
					Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
					mSellerPhoto.setImageBitmap(resizedBitmap);
					mLoading.hide();
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					mLoading.hide();
				}
			});
			
			// Both the photo and its title open the photo list with the seller id and the seller
			// object.
			mSellerPhoto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("seller_id", mSeller.getId());
					bundle.putSerializable("seller", mSeller);
					ActivityHelper.gotoSellerPhotoListActivityActivity(SellerActivity.this, bundle);
				}
			});

			Log.d(TAG, "http://images.example" + photo.getPhotoPath());
			// The title is the 1-based position over the list size, followed by the photo text.
			// Index 1 of 5 with text "Front" gives "(2/5)Front"; an empty text falls back to the
			// seller name.
			String text = String.format("(%s/%s)%s", mCurrentPhotoIndex+1,mPhotoList.size(),photo.getPhotoText());
			if(photo.getPhotoText()==null||photo.getPhotoText().length()==0){
				text = String.format("(%s/%s)%s", mCurrentPhotoIndex+1,mPhotoList.size(),mSeller.getSellerName());
			}
			mPhotoTitle.setText(text);
			mPhotoTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("seller_id", mSeller.getId());
					bundle.putSerializable("seller", mSeller);
					ActivityHelper.gotoSellerPhotoListActivityActivity(SellerActivity.this, bundle);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses both dialogs before the activity is torn down, so no dialog window outlives
		// it.
		mDialog.dismiss();
		mLoading.dismiss();
		super.onDestroy();
	}
	
	
	private SellerFooterFragment mSellerFooterFragment = null;
	
	@Override
	public void onSellerFooterItemClick(int which) {
        mSellerFooterFragment.selected(-1);
		//直接判断是否登录
		if((which==1
				|| which==2)
				&&!UserConfig.isLogin(SellerActivity.this)){
			String message = "";
			if(which == 1)
				message = "请先登录，才能点评商家！";	
			if(which == 2)
				message = "请先登录，才能纠错商家！";	
			ConfirmDialog.confirm(SellerActivity.this, "提示",message,
				"登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(!NetWorkHelper.isNetworkConnected(SellerActivity.this))
						ConfirmDialog.network(SellerActivity.this);
					else
						ActivityHelper.gotoLoginActivity(SellerActivity.this,false);
				}
			});
		}else{
			// Item 3 always sends the forwarding SMS. It also reports the forward to the server,
			// but only when the user is logged in and online.
			if(which == 3){
				SmsHelper.sendRetransmissionSMS(this, mSeller);

				if(UserConfig.isLogin(this) && NetWorkHelper.isNetworkConnected(this)){
					Request req = Request.me(ApiConfig.RETRANSMISSION);
					req.addParameter("user_id", UserConfig.getCurrentUser(this).getId().toString());
					req.addParameter("seller_id", mSeller.getId().toString());
					RequestTask task = new RequestTask(SellerActivity.this, mHandler, MSG_RETRANSMISSION);
					task.execute(req);
				}
			}else{
				// Every other item opens SellerFunctionActivity with the seller and the item
				// number.
				Intent intent  = new Intent();
				intent.putExtra("seller", mSeller);
				intent.putExtra("which", which);
				intent.setClass(SellerActivity.this, SellerFunctionActivity.class);
				startActivity(intent);
			}
		}
	}
}
