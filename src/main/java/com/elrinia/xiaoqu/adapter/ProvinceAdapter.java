/*
 * Lists provinces as text rows and highlights the one whose id matches selectedProvinceId. Callers
 * set that id with setSelectedProvinceId and can map it back to a list position with
 * getSelectedProvincePosition.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiProvince;

public class ProvinceAdapter extends BaseItemAdapter<ApiProvince> {
	
	/**
	 * Holds a province id, not a position. The initial -2 highlights no row unless some province
	 * has id -2.
	 */
	private int selectedProvinceId = -2;

	public ProvinceAdapter(Context context, List<ApiProvince> data) {
		super(context, data);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getProvinceId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.view_text_item,
					null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.textViewListItem);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		// getItemId returns the province id, so this compares ids. The selected row gets #f5f5f5
		// and every other row white.
		if (getItemId(position) == selectedProvinceId) {
			holder.text.setBackgroundColor(Color.parseColor("#f5f5f5"));
		} else {
			holder.text.setBackgroundColor(Color.WHITE);
		}
		holder.text.setTag(getItem(position));
		holder.text.setText(getItem(position).getProvinceName());
		
		convertView.setTag(holder);
		return convertView;
	}

	public void setSelectedProvinceId(int selected_province_id) {
		this.selectedProvinceId = selected_province_id;
	}
	
	public Integer getSelectedProvincePosition(){
		Integer pos = -1;
		Integer tmp = 0;
		Boolean found = false;
		// Linear scan over getList() that returns the index of the first province with the
		// selected id. It returns -1 when none matches or the list is empty.
		for(ApiProvince p : getList()){
			if(p.getProvinceId() == selectedProvinceId){
				pos = tmp;
				found = true;
				break;
			}
			tmp ++;
		}
		if(found){
			return pos;
		}else {
			return -1;
		}
	}
	
	private static class ViewHolder {

		TextView  text 	= null;
	}
}
