/*
 * Shows cities as text rows and marks the row whose city id equals the selected id;
 * getSelectedCityPosition maps that id back to a row position.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiCity;

public class CityAdapter
		extends
		BaseItemAdapter<ApiCity> {

	/**
	 * Stays -1 until setSelectedCityId is called, and setting it does not redraw the rows.
	 */
	private Integer selectedCityId =-1;
	
	public CityAdapter(Context context, List<ApiCity> list) {
		super(context, list);
	}

	public long getItemId(int position) {
		return this.getItem(position).getCityId();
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
		
		// The long from getItemId is compared numerically with the unboxed selected id.
		if(getItemId(position) == selectedCityId){
			holder.text.setBackgroundColor(Color.parseColor("#ffc000"));
		} else {
			holder.text.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}
		
		holder.text.setTag(this.getItem(position));
		holder.text.setText(this.getItem(position).getCityName());

		convertView.setTag(holder);
		return convertView;
	}

	public void setSelectedCityId(Integer selectedCityId) {
		this.selectedCityId = selectedCityId;
	}
	/**
	 * Scans the list in order and returns the index of the first city whose id equals the selected
	 * one, treating two nulls as equal, or -1 if none does. With ids 5, 8 and 12 and selection 8
	 * it returns 1.
	 */
	public Integer getSelectedCityPosition() {
		int pos = 0;
		boolean found = false;
		for(ApiCity p : getList()){
			if(p.getCityId() == null ? this.selectedCityId == null : p.getCityId().equals(this.selectedCityId)){
				found = true;
				break;
			}
			++pos;
		}
		return found ? pos : -1;
	}
	
	private static class ViewHolder {
		TextView text = null;
	}
}
