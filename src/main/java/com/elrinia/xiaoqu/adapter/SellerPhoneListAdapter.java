/*
 * Lists one seller's phone numbers as "name:number" rows with a call button. The button's look and
 * label show whether the seller counts as open now, judged from its opening hours and its isOpen
 * flag. Each button carries its ApiSellerPhone in the tag and shares the click listener passed in.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.Date;
import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhone;
import org.sybero.webwind.lang.Lang;

public class SellerPhoneListAdapter extends BaseItemAdapter<ApiSellerPhone> {

	private ApiSellerListItem mSeller = null;
	/**
	 * Holds the phone of the most recently bound row; each getView call rewrites it.
	 */
	private ApiSellerPhone mPhone = null;
	private View.OnClickListener mCall = null;
	
	
	public SellerPhoneListAdapter(Context context, List<ApiSellerPhone> data, ApiSellerListItem seller, View.OnClickListener call) {
		super(context, data);
		mCall = call;
		mSeller = seller;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.view_seller_phone_list,
					null);
			holder.text_phone	= (TextView) convertView.findViewById(R.id.text_phone);
			holder.btn_call	= (Button) convertView.findViewById(R.id.btn_call);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		mPhone = getItem(position);
		
		String phoneName = "电话";
		if(mPhone.getPhoneName() != null && mPhone.getPhoneName().trim().length() > 0){
			phoneName = mPhone.getPhoneName().trim();
		}
		String phone_number = mPhone.getPhoneNumber();
		// A leading "-" is dropped for display only, so "-8123" shows as "8123" while the stored
		// number keeps the dash.
		if(phone_number.startsWith("-")){
			phone_number = phone_number.substring(1);
		}
		holder.text_phone.setText(String.format("%s:%s", phoneName, phone_number));
		holder.btn_call.setTag(mPhone);
		if(mCall != null){
			holder.btn_call.setOnClickListener(mCall);
		}
		
		Date now = Lang.date.now();
		// Without both an opening and a closing time, the button always shows "拨打" (call).
		if(mSeller.getOpeningTime() == null || mSeller.getClosingTime() == null){
			holder.btn_call.setBackgroundResource(R.drawable.call_1);
			holder.btn_call.setText("拨打");
		}else {
			int now_time 		= ApiSellerPhone.timeToMinutes(now);
			int open_time 		= ApiSellerPhone.timeToMinutes(mSeller.getOpeningTime());
			int close_time 		= ApiSellerPhone.timeToMinutes(mSeller.getClosingTime());
			
			boolean disabled = false;
			// Same-day hours count as open inclusive at both ends. For example, with hours of 480
			// to 1200 minutes and a current time of 1200, the seller is open.
			if(now_time >= open_time && now_time <= close_time){
				disabled = false;
			}else {
				disabled = true;
			}
			
			// When hours wrap past midnight, such as open at 1320 and close at 120, times strictly
			// between 120 and 1320 are closed. Times such as 60 or 1400 are open.
			if(open_time > close_time){// 开始时间大于结束时间
				if(now_time > close_time && now_time < open_time){
					disabled = true;
				}else {
					disabled = false;
				}
			}
			
			// A set isOpen flag overrides the hours: 0 forces the "休息" (rest) state, and any other
			// value forces open.
			if(mSeller.getIsOpen() != null){
				if(mSeller.getIsOpen() == 0 ){
					disabled = true;
				}else {
					disabled = false;
				}
			}
			
			
			if(disabled){
				holder.btn_call.setBackgroundResource(R.drawable.call_2);
				holder.btn_call.setText("休息");
			}else {
				holder.btn_call.setBackgroundResource(R.drawable.call_1);
				holder.btn_call.setText("拨打");
			}
			
		}
		
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		if(getItem(position) == null || getItem(position).getId() == null){
			return position * (-1); 
		}else{
			return getItem(position).getId();
		}
	}
	
	static class ViewHolder {
		Button 	btn_call;
		TextView text_phone;
	}
}
