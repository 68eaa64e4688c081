/*
 * Shows districts as text rows; the row whose district id equals the selected id gets a gray
 * background and the others white.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiDistrict;

public class DistrictAdapter
		extends
		BaseItemAdapter<ApiDistrict> {

	/**
	 * Starts at -2, and a row is highlighted only when its district id equals this value.
	 */
	private Integer selectedDistrictId =-2;
	public DistrictAdapter(Context context, List<ApiDistrict> list) {
		super(context, list);
	}

	public long getItemId(int position) {
		return this.getItem(position).getDistrictId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.view_text_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.textViewListItem);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getItemId unboxes the district id to a long, which is compared numerically with the
		// selected id.
		if(getItemId(position) == selectedDistrictId){
			holder.text.setBackgroundColor(Color.parseColor("#f5f5f5"));
		} else {
			holder.text.setBackgroundColor(Color.WHITE);
		}
		
		holder.text.setTag(this.getItem(position));
		holder.text.setText(this.getItem(position).getDistrictName());

		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * This does not redraw; the highlight moves only when rows are next drawn.
	 */
	public void setSelectedDistrictId(Integer selectedDistrictId) {
		this.selectedDistrictId = selectedDistrictId;
	}
	
	private static class ViewHolder {
		TextView text = null;
	}
}
