/*
 * Shows ApiCommunity results as single text rows with alternating backgrounds, storing each
 * community on its row's TextView tag.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiCommunity;

public class PoiResultListAdapter extends BaseItemAdapter<ApiCommunity> {

	public PoiResultListAdapter(Context context, List<ApiCommunity> data) {
		super(context, data);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the negated position: position 3 gives -3 and position 0 gives 0. The id belongs
		// to the slot, not the community, so it does not follow an item when the list changes.
		return position * (-1);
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
		
		if (position % 2 == 1) {
			holder.text.setBackgroundColor(Color.parseColor("#f5f5f5"));
		} else {
			holder.text.setBackgroundColor(Color.WHITE);
		}
		holder.text.setText(getItem(position).getName());
		// The row's TextView carries the community itself, so code holding that view can read the
		// item without a position lookup.
		holder.text.setTag(getItem(position));
		
		convertView.setTag(holder);
		return convertView;
	}

	private static class ViewHolder {

		TextView  text 	= null;
	}
}
