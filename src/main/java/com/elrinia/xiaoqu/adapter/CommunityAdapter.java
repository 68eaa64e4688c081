/*
 * Shows communities as striped rows with name and seller count, reusing recycled rows through the
 * holder kept in the view tag.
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

import org.velvolix.web.apps.cab.api.entity.ApiCommunity;

public class CommunityAdapter
		extends
		BaseItemAdapter<ApiCommunity> {

	public CommunityAdapter(Context context, List<ApiCommunity> list) {
		super(context, list);
	}

	public long getItemId(int position) {
		return this.getItem(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.view_community_list_item, null);
			holder = new ViewHolder();
			holder.communityItemLayout = (LinearLayout)convertView.findViewById(R.id.community_item_layout);
			holder.communityName = (TextView) convertView.findViewById(R.id.text_community_name);
			holder.communitySellers = (TextView) convertView.findViewById(R.id.text_community_sellers);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The stripe is set on the inner layout: odd rows such as 1 and 3 are gray and even rows
		// white, and both colors are set because rows are reused.
		if(position % 2 == 1){
			holder.communityItemLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		} else {
			holder.communityItemLayout.setBackgroundColor(Color.WHITE);
		}
		
		ApiCommunity community = this.getItem(position);

		// The community id, not the object, is stored as the tag of both the name view and the
		// item layout, so code holding either view can read it.
		holder.communityName.setTag(community.getId());
		holder.communityName.setText(community.getName());
		// The seller count is formatted in front of the text 商家.
		holder.communitySellers.setText(String.format("%s商家", community.getSellers()));
		holder.communityItemLayout.setTag(community.getId());

		convertView.setTag(holder);
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout communityItemLayout = null;
		TextView communityName = null;
		TextView communitySellers = null;
	}
}
