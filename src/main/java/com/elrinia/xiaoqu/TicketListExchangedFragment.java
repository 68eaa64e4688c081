/*
 * Shows the current user's exchanged tickets as a paged list loaded from mArgUrl. load sends a
 * page request in the background, and the reply comes back to handleMessage under the refresh code
 * or the load-more code. Refresh replaces the list, while load-more appends to it and moves
 * mPageNo back when no page arrives. Pulling the header reloads everything loaded so far, and
 * pulling the footer asks for the next page. mRefresh marks a pending pull so handleMessage can
 * end the right gesture. Tapping a row builds an ApiTicket carrying the exchange data and opens
 * TicketActivity.
 */
package com.elrinia.xiaoqu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elrinia.xiaoqu.adapter.TicketListExchangeAdapter;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.elrinia.xiaoqu.widget.PullToRefreshView;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.handler.MessageHandler;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiTicket;
import org.velvolix.web.apps.cab.api.entity.ApiTicketExchange;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class TicketListExchangedFragment extends BaseFragment implements MessageHandler,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	
	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	public static final String ARG_TITLE = "title";
	public static final String ARG_MORE = "show_more_button";
	public static final String ARG_URL = "api_url";
	
	/**
	 * The adapter is built on this same list instance, so handleMessage changes it in place and
	 * then notifies the adapter.
	 */
	private List<ApiTicketExchange> mTicketList = Lang.factory.list();
	private TicketListExchangeAdapter mTicketListAdapter = null;
	private ListView mTicketListView = null;
	private Handler mHandler = null;
	private LoadingDialog mLoading = null;
	private Button mMore = null;
	private TextView mTitle = null;
	
	/**上拉、下拉刷新View*/
	PullToRefreshView mPullToRefreshView = null;

	protected static final int MSG_REFRESH_TICKET_LIST = 0x11;

	protected static final int MSG_LOAD_MORE_TIECKETS = 0x22;
	
	/**
	 * Highest page number requested so far, starting at 1 for the first load.
	 */
	protected int mPageNo = 1;

	/**
	 * True only while a header or footer pull is waiting for its reply.
	 */
	protected boolean mRefresh = false;
	
	protected int mPageSize = 20;
	
	private String mArgTitle = "优惠券";
	private boolean mArgMore = false;
	private String mArgUrl = ApiConfig.TICKET_LIST;
	
	public static TicketListExchangedFragment newInstance(String title, boolean showMoreButton, String url) {
		TicketListExchangedFragment fragment = new TicketListExchangedFragment();
		
		Bundle args = new Bundle();
		
		args.putString(ARG_TITLE, title);
		args.putBoolean(ARG_MORE, showMoreButton);
		args.putString(ARG_URL, url);
		
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLoading = new LoadingDialog(getActivity());
		mHandler = new DefaultMessageHandler<TicketListExchangedFragment>(this);
		
		// getArguments is read without a null check, so the fragment is expected to come from
		// newInstance. A null or empty title or URL falls back to the defaults.
		mArgTitle = getArguments().getString(ARG_TITLE);
		
		if (mArgTitle == null || mArgTitle.length() == 0) {
			mArgTitle = "优惠券";
		}
		
		mArgMore = getArguments().getBoolean(ARG_MORE, false);
		
		mArgUrl = getArguments().getString(ARG_URL);
		
		if (mArgUrl == null || mArgUrl.length() == 0) {
			mArgUrl = ApiConfig.TICKET_LIST;
		}
	}

    @Override
    public void onDestroy() {
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }

        super.onDestroy();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_seller_ticket_list, container,
				false);

		Button back = (Button) view.findViewById(R.id.btn_back);

		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}
		
		mTitle = (TextView) view.findViewById(R.id.text_title);
		
		if (mTitle != null) {
			// The header text comes from the host activity's "title" intent extra, not from
			// mArgTitle.
			String ttl = getActivity().getIntent().getStringExtra("title");
			
			if (ttl != null && ttl.length() > 0) {
				mTitle.setText(ttl);
			}
		}
		
		mMore = (Button) view.findViewById(R.id.btn_more);
		
		if (mMore != null) {
			mMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					
					intent.setClass(getActivity(), TicketListActivity.class);
					
					startActivity(intent);
				}
			});
		}
		
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		mTicketListAdapter = new TicketListExchangeAdapter(getActivity(),
				mTicketList);

		mTicketListView = (ListView) view.findViewById(R.id.listViewTickets);

		mTicketListView.setAdapter(mTicketListAdapter);

		mTicketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				if (!NetWorkHelper.isNetworkConnected(getActivity())) {
					ConfirmDialog.alert(getActivity(),
							"请联网后再查看优惠券详情.");
				} else {
					ApiTicketExchange ticket = mTicketListAdapter
							.getItem(position);

					Intent intent = new Intent();

					// The exchange record's own id becomes the exchange id, and its creation time
					// becomes the exchange time. These two values put TicketActivity into its
					// already-exchanged branch.
					ApiTicket exchanged = new ApiTicket();
					exchanged.setId(ticket.getTicketId());
					exchanged.setTicketName(ticket.getTicketName());
					exchanged.setExchangeScore(ticket.getExchangeScore());
					exchanged.setExchangeId(ticket.getId());
					exchanged.setExchangeTime(ticket.getCreateTime());
					intent.putExtra("ticket", exchanged);
					intent.putExtra("ticket_id", exchanged.getId());

					intent.setClass(getActivity(), TicketActivity.class);

					startActivity(intent);
				}
			}
		});

		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (mMore != null) {
			// The more button is made invisible before the first load whatever ARG_MORE says.
			mMore.setVisibility(View.INVISIBLE);
		}
		
		// The first load asks for page 1 with 20 rows and uses the refresh code, so the list is
		// replaced rather than appended.
		load(1, mPageSize, MSG_REFRESH_TICKET_LIST);
	}

	@Override
	public void handleMessage(Message msg) {
		Response response = (Response) msg.obj;

		List<ApiTicketExchange> tickets = null;

		switch (msg.what) {
		case MSG_REFRESH_TICKET_LIST:
			if (mRefresh) {
				mPullToRefreshView.onHeaderRefreshComplete();
				mRefresh = false;
			}

			if (response != null && response.getBody() != null) {

				tickets = ApiTicketExchange.parseArray(response.getBody(), ApiTicketExchange.class);

				// The old rows are cleared only when a body arrived, so a failed refresh keeps the
				// list on screen; an empty parse result empties it.
				mTicketList.clear();

				if (tickets != null && tickets.size() > 0) {
					mTicketList.addAll(tickets);
				}

				mTicketListAdapter.notifyDataSetChanged();
			}

			break;
		case MSG_LOAD_MORE_TIECKETS:
			if (mRefresh) {
				mPullToRefreshView.onFooterRefreshComplete();
				mRefresh = false;
			}

			if (response != null && response.getBody() != null) {
				tickets = ApiTicketExchange.parseArray(response.getBody(), ApiTicketExchange.class);
				
				if (tickets != null && tickets.size() > 0) {
					mTicketList.addAll(tickets);
					mTicketListAdapter.notifyDataSetChanged();
				}
			}
			// A failed or empty page takes back the advance of mPageNo, so the next pull asks for
			// the same page again.
			if (tickets == null || tickets.size() == 0) mPageNo--;

			break;
		}
		
		if (mLoading != null) {
			mLoading.hide();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The 100 ms delay is applied before the page number advances. For example, with pages 1
		// and 2 loaded, the pull requests page 3.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageNo++;
				mRefresh = true;
				load(mPageNo, mPageSize, MSG_LOAD_MORE_TIECKETS);
			}
		}, 100);
	}

	protected void load(int pageno, int pagesize, int msgid) {
		// With no network this returns before showing the loading dialog; an empty reply message
		// completes a pending pull as a failed load does.
		if (!NetWorkHelper.isNetworkConnected(getActivity())) {
			ConfirmDialog.alert(getActivity(),
					"请联网后再查看已经兑换的优惠券列表.");
			mHandler.sendEmptyMessage(msgid);
			return;
		}

		if (mLoading != null) {
			mLoading.show();
		}

		Request req = Request.me(mArgUrl);
		// A logged-in current user is needed here, since its id is read without a check.
		req.addParameter("user_id", UserConfig.getCurrentUser(getActivity())
				.getId().toString());
		req.addParameter("page", String.valueOf(pageno));
		req.addParameter("page_size", String.valueOf(pagesize));
		// The current time in milliseconds is sent as ts with every request, alongside the cache
		// setting below.
		req.addParameter("ts", String.valueOf(System.currentTimeMillis()));

		RequestTask task = new RequestTask(getActivity(), mHandler, msgid);

		task.setAllowCache(true);
		task.execute(req);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefresh = true;
				// One request refetches every loaded page by keeping page 1 and multiplying the
				// size. For example, mPageNo 3 asks for 60 rows, and mPageNo stays 3, so the next
				// footer pull asks for page 4.
				load(1, (mPageNo * mPageSize), MSG_REFRESH_TICKET_LIST);
			}
		}, 100);
	}

}
