/*
 * Renders ticket exchange records as list rows with the score, ticket name, exchange id and
 * creation time. Every field is rewritten on each bind, so recycled rows need no separate reset.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiTicketExchange;
import org.sybero.webwind.lang.Lang;

public class TicketListExchangeAdapter  extends BaseItemAdapter<ApiTicketExchange>
{
	public TicketListExchangeAdapter(Context context, List<ApiTicketExchange> data) 
	{
		super(context, data);
	}
	
	@Override
	public long getItemId(int position)
	{
		// A missing item or id maps to 0 rather than failing on unboxing.
		if(getItem(position) == null || getItem(position).getId() == null )
			return 0;
		
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		if(convertView == null)
		{
			convertView = getLayoutInflater().inflate(R.layout.view_ticket_exchange_item, parent, false);
			holder = new ViewHolder();
			holder.score = (TextView) convertView.findViewById(R.id.text_score);
			holder.name = (TextView)convertView.findViewById(R.id.text_ticket);
			holder.exchange_id = (TextView)convertView.findViewById(R.id.text_exchange_id);
			holder.exchange_time = (TextView)convertView.findViewById(R.id.text_ticket_exchange_date);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ApiTicketExchange data = getItem(position);
		// A zero or negative score shows the free-of-points label instead of a number. The raw
		// score is still stored in the tag below.
		if(data.getExchangeScore() > 0)
		{
			holder.score.setText(String.format("%s分", data.getExchangeScore()));
		}
		else
		{
			holder.score.setText("免积分");
		}
		holder.score.setTag(data.getExchangeScore());
		holder.name.setText(data.getTicketName());
		// The record's own id is shown as the exchange number, and String.valueOf renders a null
		// id as the text "null".
		holder.exchange_id.setText(String.valueOf(data.getId()));
		holder.exchange_time.setText(Lang.date.date_time_string(data.getCreateTime()));
		
		convertView.setTag(holder);
		
		return convertView;
	}
	
	private static class ViewHolder
	{
		TextView score = null;
		TextView name = null;
		TextView exchange_id = null;
		TextView exchange_time = null;
	}
}
