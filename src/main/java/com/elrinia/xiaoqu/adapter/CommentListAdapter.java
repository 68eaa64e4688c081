/*
 * Shows comments as rows with nickname, star-level icon, text and time, striped by position. Every
 * field of a recycled row is rewritten on each call, so nothing from an earlier comment remains.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;
import com.elrinia.xiaoqu.helper.LevelHelper;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiComment;
import org.sybero.webwind.lang.Lang;

public class CommentListAdapter extends BaseItemAdapter<ApiComment> {

	public CommentListAdapter(Context context, List<ApiComment> list) {
		super(context, list);
	}
	@Override
	public long getItemId(int position) {
		// Returns 0 when the item or its id is missing instead of unboxing null.
		return (this.getItem(position) != null && this.getItem(position).getId() != null) ? this.getItem(position).getId() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent and false applies the list's layout parameters without
			// attaching the row, which the list attaches itself.
			convertView = getLayoutInflater().inflate(R.layout.view_comment_list_item, parent, false);
			holder.nickName = (TextView) convertView.findViewById(R.id.text_nick_name);
			holder.content = (TextView) convertView.findViewById(R.id.text_comment);
			holder.createTiem = (TextView) convertView.findViewById(R.id.text_create_time);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ApiComment comment  = this.getItem(position);
		holder.nickName.setText(comment.getNickName());
		
		// Without a star level a recycled row loses the previous drawable.
		if(comment.getStarLevel() != null){
			// LevelHelper chooses the icon from the star level, and it is sized 16 by 16 and
			// placed right of the nickname.
			Drawable draw = this.getContext().getResources().getDrawable(LevelHelper.getUserLevelResId(comment.getStarLevel()));
			if(draw != null){
				draw.setBounds(0, 0, 16, 16);
			}
			holder.nickName.setCompoundDrawables(null, null, draw, null);
		} else {
			holder.nickName.setCompoundDrawables(null, null, null, null);
		}

		String content = comment.getContent();
		// A comment with only a rating has null or empty content and shows a fixed text instead.
		if(content == null || content.length() == 0){
			content = "评分啦，就不写啥了";
		}
		holder.content.setText(content);
		holder.createTiem.setText(Lang.date.format(comment.getCreateTime(), "yyyy-MM-dd HH:mm"));
		
		// Odd positions get the gray background and even ones white, so position 3 is gray and 4
		// is white; both colors are set because rows are reused.
		if(position % 2 == 1){
			convertView.setBackgroundColor(Color.parseColor("#f6f6f6"));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		
		convertView.setTag(holder);
		
		return convertView;
	}

	private static class ViewHolder {
		TextView nickName = null;
		TextView createTiem = null;
		TextView content = null;
	}
}
