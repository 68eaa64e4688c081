/*
 * Shows the photos of one seller, named by the "seller_id" and "seller" extras, and offers a
 * button to call that seller. onCreate wires the list and buttons and then calls load, which shows
 * the loading dialog and runs a RequestTask; its Response returns to handleMessage under
 * REQUEST_PHOTO_LIST, where parsed photos replace the adapter's list and the dialog is hidden.
 */
package com.elrinia.xiaoqu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.elrinia.xiaoqu.adapter.SellerPhotoListAdapter;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.CallSellerPhoneDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhoto;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class SellerPhotoListActivity extends BaseActivity {
	
	private static final int REQUEST_PHOTO_LIST = 1;
	private static final String TAG = SellerPhotoListActivity.class.getName();
	private LoadingDialog mLoading = null;
	private Handler mHandler = null;
	/**
	 * Backing list shared with the adapter; handleMessage replaces its contents in place.
	 */
	private List<ApiSellerPhoto> mSellerPhotoList = Lang.factory.list();
	private SellerPhotoListAdapter mSellerPhotoListAdapter = null;
	private ListView mPhotoListView = null;
	/**
	 * Falls back to 0 when the intent has no "seller_id", and that value is sent as it is.
	 */
	private Integer sellerId = 0;
	private ApiSellerListItem mSeller = null;
	private CallSellerPhoneDialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_photos);
		sellerId = getIntent().getIntExtra("seller_id", 0);
		mSeller = (ApiSellerListItem) getIntent().getSerializableExtra("seller");
		mLoading = new LoadingDialog(this);
		mHandler = new DefaultMessageHandler<SellerPhotoListActivity>(this);
		mDialog = new CallSellerPhoneDialog(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The adapter receives the seller and the default display's metrics along with the photo
		// list.
		mSellerPhotoListAdapter = new SellerPhotoListAdapter(this, mSellerPhotoList, mSeller,dm);
		mPhotoListView = (ListView) findViewById(R.id.sellerPhotosListView);
		mPhotoListView.setAdapter(mSellerPhotoListAdapter);
		
		Button back = (Button) findViewById(R.id.btn_back);
		if(back != null){
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		Button call = (Button) findViewById(R.id.btn_call_the_seller);
		if(call != null){
			call.setOnClickListener(mCall);
		}
		load();
	}

	/**
	 * The call dialog opens only when a seller object came with the intent.
	 */
	private View.OnClickListener mCall = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mSeller != null){
				mDialog.setSeller(mSeller);
				mDialog.show();
			}
		}
	};
	
	private void load() {
		if (mLoading != null) {
			mLoading.show();
		}
		Request req = Request.me(ApiConfig.SELLER_PHOTO_LIST);
		req.addParameter("seller_id", String.valueOf(sellerId));
		RequestTask task = new RequestTask(this, mHandler, REQUEST_PHOTO_LIST);
		task.execute(req);
	}

	/**
	 * Dialog fields are set to null here, and load and handleMessage check for null before using
	 * the loading dialog.
	 */
	@Override
	protected void onDestroy() {
		if (mLoading != null) {
			mLoading.dismiss();
			mLoading = null;
		}
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void handleMessage(Message msg) {
		Response response = null;
		switch (msg.what) {
		case REQUEST_PHOTO_LIST:
			response = (Response) msg.obj;
			// A missing response or body, or a body that parses to null, leaves the current photos
			// unchanged.
			if (response != null && response.getBody() != null) {
				List<ApiSellerPhoto> photos = ApiSellerPhoto.parseArray(
						response.getBody(), ApiSellerPhoto.class);
				if (photos != null) {
					mSellerPhotoList.clear();
					mSellerPhotoList.addAll(photos);
					mSellerPhotoListAdapter.notifyDataSetChanged();
				}
				// Logs 0 when parsing gave no list.
				LogHelper.d(TAG, String.format("%s photos", photos == null ? 0 : photos.size()));
			}
			break;
		}
		// The loading dialog is hidden for any message, including failed requests.
		if (mLoading != null) {
			mLoading.hide();
		}
	}
	
}
