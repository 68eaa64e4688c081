/*
 * Renders tickets as list rows with their score, remaining stock and, when an exchange time is
 * present, the end date, the send or exchange time and a consumed flag. An optional click listener
 * from the second constructor is shared by every row's exchange button. It finds its ticket
 * through the button's tag. Visibilities are set in both branches because rows are recycled and
 * would otherwise keep the previous ticket's layout.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiTicket;
import org.sybero.webwind.lang.Lang;

public class TicketListAdapter extends BaseItemAdapter<ApiTicket>
{
	private OnClickListener mExchange = null;
	
	public TicketListAdapter(Context context, List<ApiTicket> data) 
	{
		super(context, data);
		
		mExchange = null;
	}

	public TicketListAdapter(Context context, List<ApiTicket> data, OnClickListener exchange)
	{
		super(context, data);
		
		mExchange = exchange;
	}
	
	@Override
	public long getItemId(int position)
	{
		// Returns 0 for a missing item or id instead of unboxing null.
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
			// Inflating against the parent without attaching it keeps the layout parameters of the
			// row's XML root.
			convertView = getLayoutInflater().inflate(R.layout.view_ticket_item, parent, false);
			holder = new ViewHolder();
			holder.score = (TextView) convertView.findViewById(R.id.text_score);
			holder.name = (TextView)convertView.findViewById(R.id.text_ticket);
			holder.exchange =(Button)convertView.findViewById(R.id.btn_exchange);
			holder.ticket_confirmed = (TextView) convertView.findViewById(R.id.text_ticket_confirmed);
			holder.count = (TextView) convertView.findViewById(R.id.text_ticket_count);
			holder.layout_exchange_time = (LinearLayout) convertView.findViewById(R.id.layout_exchange_time);
			holder.ticket_end_time = (TextView)convertView.findViewById(R.id.text_ticket_end_time);
			holder.exchange_time_text = (TextView)convertView.findViewById(R.id.text_exchange_time_text);
			holder.exchange_time = (TextView)convertView.findViewById(R.id.text_ticket_exchange_date);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ApiTicket data = getItem(position);
		// The score shows only when it is positive; otherwise the view is hidden, though its tag
		// still holds the raw value.
		if(data.getExchangeScore() > 0)
		{
			holder.score.setText(String.format("%s分", data.getExchangeScore()));
			holder.score.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.score.setText("");
			holder.score.setVisibility(View.GONE);
		}
		holder.score.setTag(data.getExchangeScore());
		holder.name.setText(data.getTicketName());
		
		// Remaining equals total minus exchanged, clamped at zero; for example, 10 total with 12
		// exchanged gives -2, shown as 0.
		int ticket_count = data.getTotalCount() - data.getTotalExchanged();
		if(ticket_count < 0)
			ticket_count = 0;
		holder.count.setText(String.format("剩余%s张", ticket_count));
		
		//兑换按钮
		if(mExchange!=null && holder.exchange!=null)
		{
			// The ticket rides on the button's tag so the single shared listener can tell which
			// row was clicked.
			holder.exchange.setTag(data);
			holder.exchange.setOnClickListener(mExchange);
		}

        //如果兑换过,那么要显示兑换时间等信息
        if(holder.layout_exchange_time!=null && data.getExchangeTime()!=null)
		{
            // A non-null exchange time marks the ticket as already exchanged. Its stock count is
            // then swapped for the dates and consumption status.
            holder.ticket_end_time.setText(Lang.date.date_string(data.getEndTime()));

            //类型为0时显示发送时间,否则显示兑换时间
            if(data.getTicketType() == 0)
            	holder.exchange_time_text.setText("发送时间:");
            else
				holder.exchange_time_text.setText("兑换时间:");

			holder.exchange_time.setText(Lang.date.date_time_string(data.getExchangeTime()));
            holder.layout_exchange_time.setVisibility(View.VISIBLE);
            
            //(已消费)和(未消费)信息
            holder.count.setVisibility(View.GONE);
    		holder.ticket_confirmed.setVisibility(View.VISIBLE);
            // Any positive confirmed value counts as consumed.
            if(data.getConfirmed() > 0)
			{
				holder.ticket_confirmed.setText("(已消费)");
			}
			else
			{
				holder.ticket_confirmed.setText("(未消费)");
			}
		}
        //没有兑换过，直接隐藏
        else
        {
        	// An unexchanged ticket shows the stock count again and hides the exchange details,
        	// undoing whatever a recycled row showed.
        	holder.count.setVisibility(View.VISIBLE);
    		holder.ticket_confirmed.setVisibility(View.GONE);
    		holder.layout_exchange_time.setVisibility(View.GONE);
        }
		
		convertView.setTag(holder);
		
		return convertView;
	}
	
	private static class ViewHolder
	{
		TextView score = null;
		TextView name = null;
		TextView count = null;
		Button exchange = null;
		
		//兑换日期信息
		LinearLayout layout_exchange_time = null;
		//显示"发送时间"或"兑换时间"
        TextView exchange_time_text = null;
        TextView exchange_time = null;
        //到期时间
		TextView ticket_end_time = null;
		//消费确认信息
		TextView ticket_confirmed = null;
	}
}
