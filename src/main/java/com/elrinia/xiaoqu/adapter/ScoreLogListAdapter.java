/*
 * Renders score log entries as rows showing the action name, remark, signed score and a
 * minute-precision timestamp. Inflated views are reused through a ViewHolder kept in the view tag.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiScoreLog;
import org.sybero.webwind.lang.Lang;

public class ScoreLogListAdapter extends BaseItemAdapter<ApiScoreLog> {

	public ScoreLogListAdapter(Context context, List<ApiScoreLog> data) {
		super(context, data);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.view_score_list_item,
					null);
			holder = new ViewHolder();
			holder.text_action = (TextView) convertView.findViewById(R.id.text_action);
			holder.text_remark = (TextView) convertView.findViewById(R.id.text_remark);
			holder.text_score = (TextView) convertView.findViewById(R.id.text_score);
			holder.text_date = (TextView) convertView.findViewById(R.id.text_date);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		ApiScoreLog item = getItem(position);

		// Action and remark are set on every bind, so recycled rows never show the previous
		// entry's text.
		holder.text_action.setText(item.getActionTypeName());
		holder.text_remark.setText(item.getRemark());
		
		// The sign comes from the score type, not the score. With a score of 5, type 1 shows "
		// +5", while a type of 0 or below shows " -5"; the stored score is printed as is.
		if(item.getScoreType() > 0){
			holder.text_score.setText(String.valueOf(" +"+ item.getScore()));
		}else {
			holder.text_score.setText(String.valueOf(" -"+ item.getScore()));
		}
		
		// The pattern gives year-month-day and 24-hour time without seconds.
		holder.text_date.setText(Lang.date.format(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
		
		convertView.setTag(holder);
		return convertView;
	}

	private static class ViewHolder {
		TextView text_action = null;
		TextView text_remark = null;
		TextView text_score = null;
		TextView text_date = null;
	}

}
