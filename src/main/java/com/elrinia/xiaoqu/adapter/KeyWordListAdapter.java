/*
 * Lists ApiKeyWord entries as two-line rows, showing the keyword and its creation time, with
 * alternating row backgrounds. Inflated views keep their ViewHolder in the view tag, so recycled
 * rows skip the findViewById calls.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiKeyWord;
import org.sybero.webwind.lang.Lang;

public class KeyWordListAdapter extends BaseItemAdapter<ApiKeyWord> {

	
	public KeyWordListAdapter(Context context, List<ApiKeyWord> data) {
		super(context, data);
	}

	
	@Override
	public long getItemId(int position) {
		// Only positive ids are passed through; null, zero or negative ids all report 0.
		if(getItem(position) != null && getItem(position).getId() != null 
				&& getItem(position).getId() > 0){
			
			return getItem(position).getId();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.view_text2_item,
					null);
			holder = new ViewHolder();
			assert convertView != null;
			holder.layout = (LinearLayout) convertView.findViewById(R.id.LinearLayout1);
			holder.text1 = (TextView) convertView.findViewById(R.id.txt_text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.txt_text2);
			
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		ApiKeyWord keyword = getItem(position);
		// Odd positions get the white background and even ones gray, so position 0 is gray and
		// position 1 white. Both branches set a colour because a recycled view keeps its old one.
		if (position % 2 == 1) {
			holder.layout.setBackgroundColor(getContext().getResources().getColor(R.color.list_item_white));
		} else {
			holder.layout.setBackgroundColor(getContext().getResources().getColor(R.color.list_item_gray));
		}

		// A null keyword or time clears the recycled view's earlier text.
		if (keyword.getKeyword() != null) {
			holder.text1.setText(keyword.getKeyword());
		} else {
			holder.text1.setText("");
		}
		if (keyword.getCreateTime() != null) {
			holder.text2.setText(Lang.date.date_time_string(keyword.getCreateTime()));
		} else {
			holder.text2.setText("");
		}
		
		// The tag is set again on every bind, which is what lets the else branch above read the
		// holder back from a recycled view.
		convertView.setTag(holder);
		return convertView;
	}

	public static class ViewHolder {
		LinearLayout layout;
		TextView text1 = null;
		TextView text2 = null;
	}

}
