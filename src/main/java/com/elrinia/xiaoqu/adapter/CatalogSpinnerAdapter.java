/*
 * Shows catalogs from a caller-supplied list as single text rows, reusing recycled rows through
 * the holder kept in the view tag.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiCatalog;

public class CatalogSpinnerAdapter
		extends
		BaseItemAdapter<ApiCatalog> {

	public CatalogSpinnerAdapter(Context context, List<ApiCatalog> list) {
		super(context, list);
	}

	/**
	 * The catalog's own id is returned rather than the row position.
	 */
	public long getItemId(int position) {
		return this.getItem(position).getId();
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
		
		// The catalog object is kept on the text view so that code holding the view can read it
		// back.
		holder.text.setTag(this.getItem(position));
		holder.text.setText(this.getItem(position).getCatalogName());

		convertView.setTag(holder);
		return convertView;
	}

	private static class ViewHolder {
		TextView text = null;
	}
}
