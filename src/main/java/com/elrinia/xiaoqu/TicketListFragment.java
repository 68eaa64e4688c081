/*
 * Shows a paged list of tickets from a configurable API URL, optionally filtered by seller, by
 * current user and by current community. onCreate reads the arguments, onCreateView builds the
 * views and onActivityCreated requests the first page. Each reply reaches handleMessage through
 * the message handler, which either replaces or extends mTicketList for the adapter. Pull gestures
 * reuse load with different message codes, and mPageNo and mRefresh carry the paging state from a
 * gesture to its reply. Tapping a ticket opens its detail screen, and some exchanged tickets first
 * pass a password check.
 */
package com.elrinia.xiaoqu;

import android.app.Activity;
import android.content.DialogInterface;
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

import com.elrinia.xiaoqu.adapter.TicketListAdapter;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.elrinia.xiaoqu.widget.PullToRefreshView;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.handler.MessageHandler;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiCount;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiTicket;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class TicketListFragment extends BaseFragment implements MessageHandler,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	// Fragment参数
	public static final String ARG_SELLER = "seller";
	public static final String ARG_TITLE = "title";
	public static final String ARG_MORE = "show_more_button";
	public static final String ARG_URL = "api_url";
	public static final String ARG_COUNT = "api_count";

	/**
	 * Message codes passed to RequestTask and matched in handleMessage: the refresh code replaces
	 * the list, the load-more code appends to it.
	 */
	protected static final int MSG_REFRESH_TICKET_LIST = 17;
	protected static final int MSG_LOAD_MORE_TIECKETS = 34;

	/**
	 * Passed to the adapter in onCreateView; handleMessage edits this list in place and then calls
	 * notifyDataSetChanged instead of building a new list.
	 */
	private List<ApiTicket> mTicketList = Lang.factory.list();
	private TicketListAdapter mTicketListAdapter = null;
	private ListView mTicketListView = null;
	private Handler mHandler = null;
	private LoadingDialog mLoading = null;
	private ApiSellerListItem mSeller = null;
	private Button mMore = null;
	private TextView mTitle = null;

	// 下拉列表
	PullToRefreshView mPullToRefreshView = null;

	// 分页
	protected int mPageNo = 1;
	/**
	 * True only while a pull gesture's request is pending, so handleMessage ends the matching
	 * header or footer animation; the first load from onActivityCreated leaves it false and the
	 * pull view is untouched. mPageNo is the highest page loaded so far.
	 */
	protected boolean mRefresh = false;
	// 每一页20行
	protected int mPageSize = 20;

	// 可选参数
	private String mArgTitle = "优惠券";
	private boolean mArgMore = false;
	private String mArgUrl = ApiConfig.TICKET_LIST;
	private ApiCount mApiCount = null;

	private ApiTicket mSelectedTicket = null;

	private ApiCommunity mCommunity = null;

	/**
	 * Stores only the seller, so onCreate falls back to the default title and URL, and the
	 * more-button flag stays false.
	 */
	public static TicketListFragment newInstance(ApiSellerListItem seller) {
		TicketListFragment fragment = new TicketListFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_SELLER, seller);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The count is stored only when non-null; otherwise onCreate reads null for it.
	 */
	public static TicketListFragment newInstance(String title,
			boolean moreButton, String url, ApiCount count) {
		TicketListFragment fragment = new TicketListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putBoolean(ARG_MORE, moreButton);
		args.putString(ARG_URL, url);
		if (count != null) {
			args.putSerializable(ARG_COUNT, count);
		}
		fragment.setArguments(args);
		return fragment;
	}

	public TicketListFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoading = new LoadingDialog(getActivity());
		mHandler = new DefaultMessageHandler(this);
		// Needs arguments to be set, as both newInstance methods do; the plain constructor alone
		// leaves getArguments null here.
		mSeller = (ApiSellerListItem) getArguments().getSerializable(ARG_SELLER);
		mArgTitle = getArguments().getString(ARG_TITLE);
		if (mArgTitle == null || mArgTitle.length() == 0) {
			mArgTitle = "优惠券";
		}
		mArgMore = getArguments().getBoolean(ARG_MORE, false);
		mArgUrl = getArguments().getString(ARG_URL);
		if (mArgUrl == null || mArgUrl.length() == 0) {
			mArgUrl = ApiConfig.TICKET_LIST;
		}
		mApiCount = (ApiCount) getArguments().getSerializable(ARG_COUNT);
		mCommunity = EditorConfig.getCurrentCommunity(getActivity());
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
		View rootView = inflater.inflate(R.layout.fragment_seller_ticket_list,
				container, false);

		Button back = (Button) rootView.findViewById(R.id.btn_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}

		mTitle = (TextView) rootView.findViewById(R.id.text_title);
		if (mTitle != null) {
			// A "title" extra on the host activity's intent takes priority over the argument
			// title; the text shown matters later, because load checks it for the login prompt and
			// the user_id parameter.
			String title = getActivity().getIntent().getStringExtra("title");
			if (title == null || title.length() == 0) title = mArgTitle;
			if (title != null && title.length() > 0) {
				mTitle.setText(title);
			}
		}

		// 显示更多
		mMore = (Button) rootView.findViewById(R.id.btn_more);
		if (mMore != null) {
			mMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Opens the ticket list activity with no extras.
					intent.setClass(getActivity(), TicketListActivity.class);
					startActivity(intent);
				}
			});
		}

		mPullToRefreshView = (PullToRefreshView) rootView
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		// 绑定适配器
		mTicketListAdapter = new TicketListAdapter(getActivity(), mTicketList);
		mTicketListView = (ListView) rootView.findViewById(R.id.listViewTickets);
		mTicketListView.setAdapter(mTicketListAdapter);

		mTicketListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (!NetWorkHelper.isNetworkConnected(getActivity())) {
							ConfirmDialog.network(getActivity());
						} else {
							mSelectedTicket = mTicketListAdapter
									.getItem(position);
							// Only a ticket that has an exchange time, confirmed 0 and type 1
							// needs the password screen; the result returns under request code
							// 100, and mSelectedTicket holds the ticket across that round trip.
							if (mSelectedTicket.getExchangeTime() != null &&
									mSelectedTicket.getConfirmed().intValue() == 0 &&
									mSelectedTicket.getTicketType().intValue() == 1) {
								// 验证密码
								Intent intent = new Intent();
								intent.setClass(getActivity(), ValidatePasswordActivity.class);
								startActivityForResult(intent, 100);
							}
							else {
								gotoTicketActivity(mSelectedTicket, false);
							}
						}
					}
				});
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				// The password check passed, so the detail screen opens with show_exchange_info
				// true; a cancelled check opens nothing.
				gotoTicketActivity(mSelectedTicket, true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 打开兑换券信息的Activity
	 *
	 * @param ticket
	 */
	public void gotoTicketActivity(ApiTicket ticket, boolean show_exchange_info) {
		// Sends both the ticket object and its id, so ticket must not be null.
		Intent intent = new Intent();
		intent.putExtra("ticket", ticket);
		intent.putExtra("ticket_id", ticket.getId());
		intent.putExtra("show_exchange_info", show_exchange_info);
		intent.setClass(getActivity(), TicketActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 隐藏[更多]按钮
		if (mMore != null) {
			// The more button is hidden only when there is neither a seller nor the show-more
			// argument.
			if (mSeller == null && !mArgMore) {
				mMore.setVisibility(View.INVISIBLE);
			} else {
				mMore.setVisibility(View.VISIBLE);
			}
		}
		// 下载第一页
		load(1, mPageSize, MSG_REFRESH_TICKET_LIST);
	}

	@Override
	public void handleMessage(Message msg) {
		Response resp = null;
		switch (msg.what) {
		case MSG_REFRESH_TICKET_LIST:
			if (mRefresh) {
				// 下拉刷新
				mPullToRefreshView.onHeaderRefreshComplete();
				mRefresh = false;
			}
			resp = (Response) msg.obj;
			// A null reply, as sent by load's login branch, leaves the list as it is; a reply with
			// no tickets clears it.
			if (resp != null && resp.getBody() != null) {
				List<ApiTicket> tickets = ApiTicket.parseArray(resp.getBody(),
						ApiTicket.class);
				mTicketList.clear();
				if (tickets != null && tickets.size() > 0) {
					mTicketList.addAll(tickets);
				}
				mTicketListAdapter.notifyDataSetChanged();
			}
			break;
		case MSG_LOAD_MORE_TIECKETS:
			if (mRefresh) {
				// 上拉加载
				mPullToRefreshView.onFooterRefreshComplete();
				mRefresh = false;
			}
			resp = (Response) msg.obj;
			if (resp != null && resp.getBody() != null) {
				List<ApiTicket> tickets = ApiTicket.parseArray(resp.getBody(),
						ApiTicket.class);
				if (tickets != null && tickets.size() > 0) {
					mTicketList.addAll(tickets);
					mTicketListAdapter.notifyDataSetChanged();
				} else {
					// Undoes the increment from onFooterRefresh so the next pull asks for the same
					// page; e.g. after page 2, a pull tries page 3, gets nothing and mPageNo
					// returns to 2.
					mPageNo--;
				}
			} else {
				mPageNo--;
			}
			break;
		}
		// Runs for both codes so the loading dialog shown by load is hidden after any reply.
		if (mLoading != null) {
			mLoading.hide();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs 100 ms later on the pull view's thread; mPageNo is advanced before the request so
		// handleMessage can roll it back on an empty reply.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageNo++;
				mRefresh = true;
				load(mPageNo, mPageSize, MSG_LOAD_MORE_TIECKETS);
			}
		}, 100L);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefresh = true;
				// Reloads everything loaded so far as one page: with mPageNo 3 and 20 rows a page
				// this asks for page 1 with 60 rows, so the list keeps its length and mPageNo
				// stays right for the next footer pull.
				load(1, mPageNo * mPageSize, MSG_REFRESH_TICKET_LIST);
			}
		}, 100L);
	}

	protected void load(int pageNo, int pageSize, int msg) {
		// A substring match on the title; the user_id parameter below needs the title to match
		// exactly.
		if (!UserConfig.isLogin(getActivity())
				&& mTitle.getText().toString().indexOf("我的优惠券") != -1) {
			String content = "请先登录，才能查看我的优惠券！";
			// 询问用户是否登录
			ConfirmDialog.confirm(getActivity(), "提示", content, "登录",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!NetWorkHelper
									.isNetworkConnected(getActivity())) {
								ConfirmDialog.network(getActivity());
							} else {
								ActivityHelper.gotoLoginActivity(
										getActivity(), false);
							}
						}
					});
			// No request is sent: an empty reply completes a pending pull.
			mHandler.sendEmptyMessage(msg);
		} else {
			if (mLoading != null) {
				mLoading.show();
			}

			// 构造请求参数
			Request req = Request.me(mArgUrl);
			// The seller filter is added only for a positive seller id.
			if (mSeller != null && mSeller.getId() > 0) {
				req.addParameter("seller_id", String.valueOf(mSeller.getId()));
			}
			if (mTitle.getText().toString().equals("我的优惠券")) {
				req.addParameter("user_id", UserConfig.getCurrentUser(getActivity()).getId().toString());
			}
			if (mCommunity != null) {
				req.addParameter("community_id",
						String.valueOf(mCommunity.getId()));
			}
			req.addParameter("page", String.valueOf(pageNo));
			req.addParameter("page_size", String.valueOf(pageSize));
			// A timestamp that changes on every call, sent alongside the cached-request setting
			// below.
			req.addParameter("ts", String.valueOf(System.currentTimeMillis()));

			// The reply goes to mHandler under the given code and ends in handleMessage.
			RequestTask task = new RequestTask(getActivity(), mHandler, msg);
			task.setAllowCache(true);

			task.execute(req);
		}
	}
}
