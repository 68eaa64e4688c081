/*
 * Shows a row of four tab labels and keeps one of them highlighted, taking its index from the
 * "which" argument that newInstance stores and onCreateView reads. init_foot tags each label with
 * its position, 0 to 3, and gives it the shared click listener. That listener highlights the
 * tapped label and passes its position to the hosting activity when the activity implements
 * OnSellerFooterItemClickListener. The highlight and count methods look labels up in the inflated
 * view, so onCreateView must have run first.
 */
package com.elrinia.xiaoqu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinia.xiaoqu.listener.OnSellerFooterItemClickListener;

/**
 * 下面四个 tab
 * 调用这个 fragment 的 activity 需要实现 OnSellerFooterItemClickListener 接口
 * */
public class SellerFooterFragment extends BaseFragment {
	// 表示是 tab 中的第几个
	private int mWhich = - 1;
		
	/**
	 * Set only in onCreateView; selected, init_foot, setWhich and updateTicketAndCommentCount all
	 * dereference it.
	 */
	private View mThisView = null;

	// 下面四个 item 的id
	private int [] footer_id = new int [] {
		R.id.text_tickets,
		R.id.text_comments,
		R.id.text_correct,
		R.id.text_retransmission,
	};
	
	// tab 点击 
	private View.OnClickListener mFooterClick = 
		new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Integer stored by init_foot, so a click relies on init_foot having
			// wired that label.
			Integer which = (Integer) v.getTag();
			selected(which);
			if (mOnSellerFooterItemClickListener != null) {
				mOnSellerFooterItemClickListener.onSellerFooterItemClick(which);
			}
		}	
	};
	
	/**
	 * Stays null when the activity does not implement the interface; clicks then only move the
	 * highlight.
	 */
	OnSellerFooterItemClickListener mOnSellerFooterItemClickListener = null;	
	
	/**
	 * 那个是选中状态的 
	 * */
	public void selected(int which) {
		for (int i = 0; i < footer_id.length; i ++) {
			TextView t = (TextView) mThisView.findViewById(footer_id[i]);
			if (which == i) {
				t.setBackgroundResource(R.drawable.tab_bg_1_now);
			} else {	
				t.setBackgroundDrawable(null);
			}				
		}	
	}
	/**
	 * 创建
	 * */
	public static SellerFooterFragment newInstance(int which) {
		SellerFooterFragment instance = new SellerFooterFragment();
		Bundle args = new Bundle();
        args.putInt("which", which);
        instance.setArguments(args);
        return instance;
	}
	
	/**
	 * 更新评论和优惠券的计数值
	 * */
	public void updateTicketAndCommentCount (int ticket_count, int comment_count) {
		// A count of zero or less leaves the layout's text untouched; for example ticket_count 3
		// gives 优惠券(3).
		if (ticket_count > 0) {
			TextView ticket = (TextView) mThisView.findViewById(R.id.text_tickets);
			if (ticket != null) {
				ticket.setText(String.format("优惠券(%s)", ticket_count));
			}
		}
		if (comment_count > 0) {
			TextView comment = (TextView) mThisView.findViewById(R.id.text_comments);
			if (comment != null) {
				comment.setText(String.format("评价(%s)", comment_count));
			}
		}		
	}
	
	public void init_foot(int which) {
		for (int i = 0; i < footer_id.length; i ++) {
			TextView t = (TextView) mThisView.findViewById(footer_id[i]);
			if (which == i) {
				t.setBackgroundResource(R.drawable.tab_bg_1_now);
			} else {	
				t.setBackgroundDrawable(null);
			}		
			// Boxed position that mFooterClick reads back.
			t.setTag(Integer.valueOf(i));
			t.setOnClickListener(mFooterClick);
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 设置选中的 tab 并刷新
	 * */
	public void setWhich(int which) {
		mWhich = which;
		init_foot(mWhich);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSellerFooterItemClickListener) {
        	mOnSellerFooterItemClickListener = (OnSellerFooterItemClickListener) activity;
        }
    }	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mThisView = inflater.inflate(R.layout.fragment_seller_footer, container, false);

		if (getArguments() != null) {
			// A missing key falls back to -1, so no tab is highlighted.
			mWhich = getArguments().getInt("which", -1);
		}
		
		init_foot(mWhich);		
		
		return mThisView;
	}
	
	
}
