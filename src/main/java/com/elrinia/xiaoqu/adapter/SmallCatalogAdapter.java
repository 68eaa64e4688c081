/*
 * Renders catalog entries as list rows showing the name and seller count. It highlights the row
 * whose id equals the id last passed to setSelectedSmallCatalogId. That selection is read only
 * during getView, so the list must be redrawn after it changes for the highlight to move.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiCatalog;

public class SmallCatalogAdapter extends BaseItemAdapter<ApiCatalog>
{
	/**
	 * 展示层,用来装载控件
	 */
	private static class ViewHolder
	{
		LinearLayout layout = null;
		TextView text = null;
		TextView count = null;
		TextView seller = null;
	}
	
	//当前选中的二级类
    private Integer selectedSmallCatalogId = 0;
	
	public SmallCatalogAdapter(Context context, List<ApiCatalog> data) 
	{
		super(context, data);
	}
	
	@Override
	public long getItemId(int position) 
	{
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		if(convertView == null)
		{
			convertView = getLayoutInflater().inflate(R.layout.view_catalog_item, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.smallCatalogItemLayout);
			holder.text = (TextView) convertView.findViewById(R.id.textViewListItem);
			holder.count = (TextView) convertView.findViewById(R.id.textViewSellerCount);
			holder.seller = (TextView) convertView.findViewById(R.id.textViewSeller);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The long id is compared with the unboxed Integer, so the selection must not be null. The
		// default of 0 highlights only an item whose id is 0.
		if(getItemId(position) == selectedSmallCatalogId)
			holder.layout.setBackgroundColor(Color.parseColor("#ffc000"));
		else
			holder.layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		
		ApiCatalog data = getItem(position);
		// The tag holds the whole catalog entity for code that reads it back from the view.
		holder.text.setTag(data);
		holder.text.setText(data.getCatalogName());
		
		// When there are zero sellers, the count is blanked and the label becomes a
		// location-search prompt. Both texts are set in each branch so a recycled row keeps
		// nothing from before.
		if(data.getSellerCount() == 0)
		{
			holder.count.setText("");
			holder.seller.setText("定位搜索");
		}
		else
		{
			holder.count.setText(String.valueOf(data.getSellerCount()));
			holder.seller.setText("商家");
		}
		
		convertView.setTag(holder);
		
		return convertView;
	}
	
	public void setSelectedSmallCatalogId(Integer id)
	{
		selectedSmallCatalogId = id;
	}
}
