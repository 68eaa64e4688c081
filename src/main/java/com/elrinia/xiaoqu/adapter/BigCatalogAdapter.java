/*
 * Lists the five fixed top-level catalogs, each with an icon and a background that mark the
 * selected one. The static catalog list and both icon arrays line up by position; getView picks
 * the icon by row position and detects the selection by catalog id.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiCatalog;
import org.sybero.webwind.lang.Lang;

public class BigCatalogAdapter
		extends
		BaseItemAdapter<ApiCatalog> {

	/**
	 * Indexed by row position, not catalog id: position 2, catalog 1001, uses tab_2_2 when
	 * selected and tab_2 otherwise.
	 */
	public static final int [] SELECTED_ICON_ID = new int[]{
		R.drawable.tab_hot_now,
		R.drawable.tab_1_2,
		R.drawable.tab_2_2,
		R.drawable.tab_3_2,
		R.drawable.tab_4_2
	};
	
	public static final int [] UNSELECTED_ICON_ID = new int[]{
		R.drawable.tab_hot,
		R.drawable.tab_1,
		R.drawable.tab_2,
		R.drawable.tab_3,
		R.drawable.tab_4
	};	
	
	/**
	 * Shared by every instance and passed to the base class by reference, so refresh on any
	 * instance changes it for all.
	 */
	public static final List<ApiCatalog> bigCatalogList = Lang.factory.list();
	
	static {
		bigCatalogList.add(new ApiCatalog(0, "热门"));
		bigCatalogList.add(new ApiCatalog(1000, "美食"));
		bigCatalogList.add(new ApiCatalog(1001, "服务"));
		bigCatalogList.add(new ApiCatalog(1002, "购物"));
		bigCatalogList.add(new ApiCatalog(1003, "休闲"));
	}

	/**
	 * -1 matches none of the ids 0 and 1000 to 1003, so no row is highlighted until a catalog id
	 * is set.
	 */
	private Integer selectedBigCatalogId =-1;
	
	public BigCatalogAdapter(Context context) {
		super(context, bigCatalogList);
	}

	public long getItemId(int position) {
		return this.getItem(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.view_text_item,
					null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.textViewListItem);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Drawable draw;
		// The long id is compared numerically with the unboxed selection, so selecting 1001
		// highlights the row at position 2.
		if(getItemId(position) == selectedBigCatalogId){
			draw = getContext().getResources().getDrawable(SELECTED_ICON_ID[position]);
			holder.text.setBackgroundColor(Color.parseColor("#f5f5f5"));
		} else {
			draw = getContext().getResources().getDrawable(UNSELECTED_ICON_ID[position]);
			holder.text.setBackgroundColor(Color.WHITE);
		}

		holder.text.setCompoundDrawablePadding(10);
		// setCompoundDrawables draws using the drawable's bounds, so they are set to 52 by 52
		// pixels before it is attached.
		draw.setBounds(0, 0, 52, 52);
		holder.text.setCompoundDrawables(draw, null, null, null);
		
		holder.text.setTag(this.getItem(position));
		holder.text.setText(this.getItem(position).getCatalogName());
		
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * This does not redraw; rows change only when the list next calls getView.
	 */
	public void setSelectedBigCatalogId(Integer selectedBigCatalogId) {
		this.selectedBigCatalogId = selectedBigCatalogId;
	}

	private static class ViewHolder {
		TextView text = null;
	}
}
