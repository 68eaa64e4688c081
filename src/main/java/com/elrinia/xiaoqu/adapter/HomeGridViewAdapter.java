/*
 * Fills grid cells with one ApiTextItem each, rendering its text and, for most items, a count in
 * amber through Html.fromHtml. Inflated views keep their ViewHolder in the view tag, so a recycled
 * cell skips the findViewById call.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiTextItem;

public class HomeGridViewAdapter extends BaseItemAdapter<ApiTextItem>{

	
	public HomeGridViewAdapter(Context context) {
		super(context);
	}
	
	public HomeGridViewAdapter(Context context, List<ApiTextItem> data) {
		super(context, data);
	}

	@Override
	public long getItemId(int position) {
		// A missing item or id maps to 0, so all such cells share one id.
		if(getItem(position) != null && getItem(position).getId() != null){
			return getItem(position).getId();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.view_grid_item, null);
			holder = new ViewHolder();
			
			holder.text1	= (TextView)convertView.findViewById(R.id.txt_text1);
			
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		ApiTextItem item = getItem(position);
		// Ids above -100 get the count appended after the text. A null id, or one at -100 or
		// below, shows only the text, all in amber.
		if(item.getId() != null && item.getId() > -100){
			String count = String.valueOf(item.getCount());
			// Counts are capped for display: 150 becomes "99+", while 99 stays "99".
			if(item.getCount() >= 100){
				count = "99+";
			}
			String text = String.format("%s<font color='#FFA000'>%s</font>", item.getText(), count);
			holder.text1.setText(Html.fromHtml(text));
		}else {
			holder.text1.setText(Html.fromHtml(String.format("<font color='#FFA000'>%s</font>", item.getText())));
		}
		
		convertView.setTag(holder);
		return convertView;
	}

	private static class ViewHolder {

		TextView  text1 	= null;
	}

}
