/*
 * Builds seller rows from ApiSellerListItem entries from two sources. SOURCE_FROM_BAIDU rows show
 * address and distance and hide the coupon, certification and star widgets. Other rows show a
 * message, call count, coupon balance, star level, certification badge and an open or closed call
 * icon. Every call icon carries its seller in the tag and shares the one click listener passed in.
 * While binding, the adapter also measures a laid-out row and reports its height once to an
 * optional callback.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;
import com.elrinia.xiaoqu.bean.ListViewItemHeight;
import com.elrinia.xiaoqu.event.OnGetSellerListViewItemHeightSuccess;
import com.elrinia.xiaoqu.helper.LevelHelper;
import com.elrinia.xiaoqu.listener.OnSellerItemClickListener;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

public class SellerListAdapter extends BaseItemAdapter<ApiSellerListItem> {
	
	public static final int SHOW_ADD_SELLER_OVER_MAX_ROWS = 10;
	
	private String TAG = "SellerListAdapter";
	
	private View.OnClickListener mCall = null;
	/**
	 * Row height taken from a bound row that has already been laid out, then handed to the height
	 * callback.
	 */
	private ListViewItemHeight mHeight = new ListViewItemHeight();
	private boolean mItemHeightDetected = false;
	private OnGetSellerListViewItemHeightSuccess mOnGetSellerListViewItemHeightSuccess = null;
	
	public SellerListAdapter(Context context, List<ApiSellerListItem> data ,
			View.OnClickListener call, OnSellerItemClickListener click) {
		
		super(context, data);
		mCall = call;
		
	}
	
	public SellerListAdapter(Context context, List<ApiSellerListItem> data,
			View.OnClickListener call, OnSellerItemClickListener click,
			OnGetSellerListViewItemHeightSuccess onGetSellerListViewItemHeightSuccess) {
		// Delegates to the four-argument constructor, then adds the height callback; passing null
		// only turns off the height report.
		this(context, data, call, click);
		mOnGetSellerListViewItemHeightSuccess = onGetSellerListViewItemHeightSuccess;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.view_seller_item, parent,
					false);
			holder.sellerItemLayout 	= (LinearLayout) convertView
					.findViewById(R.id.LinearLayoutSellerItem);
			holder.sellerName 			= (TextView) convertView
					.findViewById(R.id.TextViewSellerName);
			holder.hotMessage 			= (TextView) convertView
					.findViewById(R.id.TextViewHotMessage);
			holder.totalCalled 			= (TextView) convertView
					.findViewById(R.id.TextViewCalled);
			holder.totalCalledText 		= (TextView) convertView
					.findViewById(R.id.TextViewCalledText);
			holder.ticketBalance 		= (TextView) convertView
					.findViewById(R.id.TextViewTicketBalance);
			holder.ticketBalanceText 	= (TextView) convertView
					.findViewById(R.id.TextViewTicketBalanceText);
			holder.call 				= (ImageView) convertView
					.findViewById(R.id.ImageViewCall);
			holder.certificated			= (ImageView) convertView.findViewById(R.id.image_certificated);
			holder.star_level			= (ImageView) convertView.findViewById(R.id.image_seller_level);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.sellerName.setText(getItem(position).getSellerName());
        Drawable img =  null;
		ApiSellerListItem seller = getItem(position);
		// Both source branches below set the badge's visibility again, so their rule is the one
		// that takes effect.
		if(seller.getSource() == ApiSellerListItem.SOURCE_FROM_SERVER && seller.getCertificated() > 0){
			holder.certificated.setVisibility(View.VISIBLE);
		}
		// img is always null here, so this clears any compound drawable on the name.
		holder.sellerName.setCompoundDrawables(null, null, img, null);

		if (seller.getSource() == ApiSellerListItem.SOURCE_FROM_BAIDU) {
			holder.hotMessage.setText(seller.getAddress());
			holder.totalCalled.setText(String.valueOf(seller.getDistance()));
			// These rows reuse the call-count field for the distance, with the unit "米" (metres)
			// in place of the caller label.
			holder.totalCalledText.setText("米");
			
			holder.ticketBalance.setVisibility(View.INVISIBLE);
			holder.ticketBalanceText.setVisibility(View.INVISIBLE);
			holder.certificated.setVisibility(View.INVISIBLE);
			holder.star_level.setVisibility(View.INVISIBLE);
			
			holder.call.setBackgroundResource(R.drawable.call);
		} else {
			// Message fallback order is the hot message if non-empty, then the core business if
			// non-empty, then the address. For example, an empty hot message with core business
			// "food" shows "food".
			if (seller.getHotMessage() != null && seller.getHotMessage().length() > 0) {
				holder.hotMessage.setText(seller.getHotMessage());
			} else if (seller.getCoreBusiness() != null && seller.getCoreBusiness().length() > 0){
				holder.hotMessage.setText(seller.getCoreBusiness());
			} else {
				holder.hotMessage.setText(seller.getAddress());
			}
			
			holder.totalCalled.setText(String.valueOf(seller.getTotalCalled()));
			holder.totalCalledText.setText("人拨打");
			holder.ticketBalance.setVisibility(View.VISIBLE);
			holder.ticketBalanceText.setVisibility(View.VISIBLE);
			holder.ticketBalance.setText(String.valueOf(seller.getTicketBatchBalance()));
			holder.ticketBalanceText.setText("优惠券");
			holder.star_level.setVisibility(View.VISIBLE);
			holder.star_level.setImageResource(LevelHelper.getSellerLevelResId(seller.getStarLevel()));
			
			if(seller.getCertificated() > 0){
				holder.certificated.setVisibility(View.VISIBLE);
			}else {
				holder.certificated.setVisibility(View.INVISIBLE);
			}
			
			// Only an explicit isOpen of 0 grays the call icon; null or any other value uses the
			// normal icon.
			if(seller.getIsOpen() != null && seller.getIsOpen() == 0){
				holder.call.setBackgroundResource(R.drawable.call_gray);
			}else {
				holder.call.setBackgroundResource(R.drawable.call);
			}
			
		}
		
		// Tag and listener are set on every bind because a recycled icon would otherwise carry the
		// previous row's seller.
		holder.call.setTag(seller);
		holder.call.setOnClickListener(mCall);
		
		/**
		 * calculate item height
		 */
		if(holder.sellerItemLayout.getHeight() > 0 && !mItemHeightDetected){
			mHeight.setHeight(holder.sellerItemLayout.getHeight());
			if(mOnGetSellerListViewItemHeightSuccess != null){
				mOnGetSellerListViewItemHeightSuccess.onGetSellerListViewItemHeightSuccess(mHeight);
				mItemHeightDetected = true;
			}
			Log.i(TAG, String.format("SellerListItem.height=%s", mHeight.getHeight()));
		}
		convertView.setTag(holder);
		
		return convertView;
	}

	static class ViewHolder {
		ImageView call;
		TextView sellerName;
		TextView hotMessage ;
		TextView totalCalled 		;
		TextView totalCalledText 	;
		LinearLayout sellerItemLayout;
		TextView ticketBalance ;
		TextView ticketBalanceText;
		ImageView certificated = null;
		ImageView star_level = null;
	}

	@Override
	public long getItemId(int position) {
		// Items without an id get the negated position, so position 4 gives -4; stored ids are
		// returned unchanged.
		if(getItem(position) == null || getItem(position).getId() == null){
			return position * (-1); 
		}else{
			return getItem(position).getId();
		}
	}
}
