/*
 * Shows a paged list of sellers for one catalog, filtered by the current community when one is
 * set, with a five-tab footer for switching catalogs. Each load goes through load_data, which
 * builds a Request and runs a RequestTask that posts its result to mHandler under a message code;
 * handleMessage switches on that code to replace the list, append a page, or update the "more"
 * button with a seller count. Pull-to-refresh, footer tabs and the "more" button all reuse
 * load_data, sharing mCurrentRequestURL, mPageNo and the mDataLoaded and mLastPage flags. The
 * scroll listener and the item-height callback read those flags to decide when the add-seller
 * layout appears at the end of the list. The static whichTab keeps the chosen tab across
 * instances.
 */
package com.elrinia.xiaoqu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrinia.xiaoqu.adapter.SellerListAdapter;
import com.elrinia.xiaoqu.bean.ListViewItemHeight;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.AppConfig;
import com.elrinia.xiaoqu.config.CatalogConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.event.OnGetSellerListViewItemHeightSuccess;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.listener.OnSellerItemClickListener;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.CallSellerPhoneDialog;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.elrinia.xiaoqu.widget.PullToRefreshView;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCatalog;
import org.velvolix.web.apps.cab.api.entity.ApiCount;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class CatalogSellerListActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        OnSellerItemClickListener, OnGetSellerListViewItemHeightSuccess {
    protected static final String TAG = "CatalogSellerListActivity";
    /**
     * Message codes handed to RequestTask and matched in handleMessage; they must stay distinct or
     * responses would be handled by the wrong branch.
     */
    private static final int REFRESH_SELLER_LIST = 17;
    private static final int LOAD_MORE_SELLER = 2;
    private static final int MSG_COUNT_OF_CATALOG_SELLER_BY_CITY = 51;

    /**
     * Static, so the last chosen tab is shared by every instance of this activity; -1, the default
     * in onCreate, means the activity was opened for a catalog given in the intent rather than for
     * a footer tab.
     */
    private static int whichTab = 0;

    /**
     * Catalog id sent as catalog_id by header and footer pulls; set from the intent, or from the
     * big catalog list when a tab is clicked.
     */
    private Integer mCatalogId = 0;

    private String mCatalogName = "";

    /**
     * Catalog from the "catalog" intent extra; it decides whether the more button shows and
     * supplies the fallback keyword for BaiduSellerListActivity.
     */
    private ApiCatalog mCurrentCatalog = null;

    private boolean mHasMoreSeller = false;

    /**
     * Endpoint reused by pull-to-refresh; doMoreCatalogSellerList switches it to the by-city list
     * and a tab click switches it back.
     */
    private String mCurrentRequestURL = ApiConfig.SELLER_LIST_OF_CATALOG;

    /**
     * Same list object the adapter is built with, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ApiSellerListItem> mSellerList = Lang.factory.list();

    private SellerListAdapter mSellerListAdapter = null;

    private ApiSellerListItem mSelectedSeller = null;

    private ListView mSellerListView = null;

    private CallSellerPhoneDialog mDialog = null;

    private Handler mHandler = null;

    private PullToRefreshView mPullToRefreshView = null;

    /**
     * Last page number requested; a load of page 1 resets it, and handleMessage steps it back when
     * a later page brings nothing.
     */
    private Integer mPageNo = 1;

    private Integer mPageSize = 20;

    /**
     * True only while a pull gesture's request is pending, so handleMessage knows to close the
     * header or footer spinner.
     */
    private boolean mRefresh = false;

    private ImageButton mAddSellerImageButton = null;

    private Button mBaiDuButton = null;

    private Button mMoreButton = null;

    /**
     * Scroll bookkeeping from the list's scroll listener; mVisibleItemCount only grows, keeping
     * the most rows ever seen at once.
     */
    private int mLastVisiblePosition = 0;

    private int mBeforeScrollPosition = 0;

    private int mAfterScrollPosition = 0;

    private int mVisibleItemCount = 0;

    private int mTotalItemCount = 0;

    /**
     * Pixel heights used by onGetSellerListViewItemHeightSuccess to work out how many rows fit in
     * the container.
     */
    private int mListViewHeight = 0;

    private int mListViewItemHeight = 0;

    /**
     * Set once a response has been parsed and the list is settled; together with mLastPage it
     * allows the add-seller layout to show.
     */
    private boolean mDataLoaded = false;

    private boolean mLastPage = false;

    private LinearLayout mAddSellerLayout = null;

    /**
     * Set to the catalog name when a refresh returns no sellers; gotoBaiduSellerListActivity
     * prefers it over the current catalog's name.
     */
    private String mKeyword = "";

    final int footerBackgroundColor = Color.parseColor("#404040");

    final int footerSelectedBackgroundColor = Color.parseColor("#292929");

    /**
     * Index of the highlighted tab that the next selection repaints as unselected; it is never set
     * to 4, because the fifth tab opens another screen instead of becoming current.
     */
    private int mPreviousSelectedFooter = 0;

    /**
     * Three parallel arrays indexed by tab position 0 to 4: normal icon, selected icon and radio
     * button id.
     */
    final int[] mFooterPic = { R.drawable.tab_1, R.drawable.tab_2,
            R.drawable.tab_3, R.drawable.tab_4, R.drawable.tab_5, };

    final int[] mFooterNow = { R.drawable.tab_1_now, R.drawable.tab_2_now,
            R.drawable.tab_3_now, R.drawable.tab_4_now, R.drawable.tab_5_now, };

    final int[] mFooterButtons = { R.id.radio10, R.id.radio11, R.id.radio12,
            R.id.radio13, R.id.radio14 };

    private RadioButton[] footer = null;

    private LoadingDialog mLoading = null;

    private RelativeLayout mTop = null;

    private LinearLayout mContainer = null;

    private LinearLayout mBottom = null;

    /**
     * Finds the clicked tab by id (falling back to 0 if none matches), repaints the old and new
     * tab, then either opens CatalogActivity for the fifth tab or reloads page 1 for the chosen
     * big catalog.
     */
    View.OnClickListener mFooterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View buttonView) {
            int current = 0;

            for (int i = 0; i < mFooterButtons.length; i++) {
                if (mFooterButtons[i] == buttonView.getId()) {
                    current = i;
                    break;
                }
            }

            footer[mPreviousSelectedFooter]
                    .setBackgroundColor(footerBackgroundColor);

            Drawable top = getResources().getDrawable(
                    mFooterPic[mPreviousSelectedFooter]);
            // setCompoundDrawables uses the drawable's bounds as they are, so they are set to
            // 52x52 first or the icon would not be sized.
            top.setBounds(0, 0, 52, 52);
            footer[mPreviousSelectedFooter].setCompoundDrawables(null, top,
                    null, null);
            footer[mPreviousSelectedFooter].setTextColor(Color
                    .parseColor("#6e6e6e"));

            footer[current].setBackgroundColor(footerSelectedBackgroundColor);
            top = getResources().getDrawable(mFooterNow[current]);
            top.setBounds(0, 0, 52, 52);
            footer[current].setCompoundDrawables(null, top, null, null);
            footer[current].setTextColor(Color.WHITE);

            AppConfig.setBackToFirstSelectionItem(true);
            // The fifth tab only starts CatalogActivity, so the previous tab stays remembered and
            // is re-highlighted on return.
            if (current != 4) {
                whichTab = current;
                mPreviousSelectedFooter = current;
            }
            if (mAddSellerLayout != null) {
                mAddSellerLayout.setVisibility(View.GONE);
            }

            // The tag holds the big catalog id set in init_footer for the first four tabs; the
            // fifth has no tag, and its branch does not use this value.
            Integer catalog_id = (Integer) footer[current].getTag();
            if (!NetWorkHelper.isNetworkConnected(CatalogSellerListActivity.this)) {
                ConfirmDialog.network(CatalogSellerListActivity.this);
            } else {
                switch (buttonView.getId()) {
                case R.id.radio14:
                    Intent intent = new Intent();
                    intent.setClass(CatalogSellerListActivity.this,
                            CatalogActivity.class);
                    startActivity(intent);
                    break;
                default:
                    // In this branch current is 0 to 3, so whichTab equals the clicked index and
                    // the title and id match the catalog whose id is in catalog_id.
                    ApiCatalog catalog = CatalogConfig.getBigCatalogList().get(whichTab);
                    mCatalogName = catalog.getCatalogName();
                    mTitle.setText(mCatalogName);
                    mCatalogId = catalog.getId();
                    mCurrentRequestURL = ApiConfig.SELLER_LIST_OF_CATALOG;
                    // Page 1 makes load_data reset the paging flags and the handler replace the
                    // list.
                    load_data(mCurrentRequestURL, catalog_id, 1,
                            REFRESH_SELLER_LIST);
                    break;
                }
            }
        }
    };

    /**
     * Repaints the tabs like the click listener but loads nothing; it resets paging so the next
     * load starts from page 1. Out-of-range values such as -1 are ignored.
     */
    public void footer_selected(int which) {
        if (which >= 0 && which < footer.length) {
            footer[mPreviousSelectedFooter]
                    .setBackgroundColor(footerBackgroundColor);
            Drawable top = getResources().getDrawable(
                    mFooterPic[mPreviousSelectedFooter]);
            top.setBounds(0, 0, 52, 52);
            footer[mPreviousSelectedFooter].setCompoundDrawables(null, top,
                    null, null);
            footer[mPreviousSelectedFooter].setTextColor(Color
                    .parseColor("#6e6e6e"));

            footer[which].setBackgroundColor(footerSelectedBackgroundColor);
            top = getResources().getDrawable(mFooterNow[which]);
            top.setBounds(0, 0, 52, 52);
            footer[which].setCompoundDrawables(null, top, null, null);
            footer[which].setTextColor(Color.WHITE);

            if (which != 4) {
                whichTab = which;
                mPreviousSelectedFooter = which;
            }
            mAddSellerLayout.setVisibility(View.GONE);
            mDataLoaded = false;
            mLastPage = false;
            mPageNo = 1;
        }
    }

    private TextView mTitle = null;

    /**
     * Asks for the number of sellers in this catalog; the answer arrives as
     * MSG_COUNT_OF_CATALOG_SELLER_BY_CITY and relabels or hides the more button. It is called only
     * from onCreate when no tab was given.
     */
    protected void doLoadCatalogSellerCount(Integer catalog_id) {
        Request req = Request.me(ApiConfig.COUNT_OF_CATALOG_SELLER_BY_CITY);
        req.addParameter("catalog_id", String.valueOf(catalog_id));
        // community_id is sent only when a current community is set; otherwise the request is
        // scoped by catalog alone.
        if (EditorConfig.getCurrentCommunity(this) != null) {
            req.addParameter("community_id", 
                    EditorConfig.getCurrentCommunity(this).getId().toString());
        }
        RequestTask task = new RequestTask(this, mHandler,
                MSG_COUNT_OF_CATALOG_SELLER_BY_CITY);
        task.setAllowCache(true);
        task.execute(new Request[] { req });
    }

    /**
     * Shows the loading dialog, which handleMessage hides at the end of every message. Page 1 also
     * hides the add-seller layout and clears mDataLoaded and mLastPage. For page 3 the request
     * carries page=3 and page_size=20 besides catalog_id.
     */
    public void load_data(String url, Integer catalog_id, Integer page, int msg) {
        mLoading.show();
        if (page.intValue() == 1) {
            mAddSellerLayout.setVisibility(View.GONE);
            mPageNo = page;
            mDataLoaded = false;
            mLastPage = false;
        }
        Request req = Request.me(url);
        req.addParameter("catalog_id", String.valueOf(catalog_id));
        if (EditorConfig.getCurrentCommunity(this) != null) {
            req.addParameter("community_id", 
                    EditorConfig.getCurrentCommunity(this).getId().toString());
        }
        req.addParameter("page", String.valueOf(page));
        req.addParameter("page_size", String.valueOf(mPageSize));
        // Adds the current time as ts, so repeated requests for the same page differ in their
        // parameters.
        req.addParameter("ts", String.valueOf(System.currentTimeMillis()));
        RequestTask task = new RequestTask(this, mHandler, msg);
        task.setAllowCache(true);
        task.execute(new Request[] { req });
    }

    @Override
    protected void onDestroy() {
        // Dismisses both dialogs before the activity goes away so their windows do not outlive it.
        mLoading.dismiss();
        mDialog.dismiss();
        super.onDestroy();
    }

    public void init_footer(int which) {
        init_footer(which, true);
    }

    /**
     * Rebuilds the footer array, resets every tab to the unselected look and tags the first four
     * with big catalog ids, so that list must hold at least four entries. With perform_click the
     * chosen tab is clicked, which loads its data; otherwise it is only checked. A which of -1
     * selects nothing.
     */
    public void init_footer(int which, boolean perform_click) {
        footer = new RadioButton[mFooterButtons.length];
        for (int i = 0; i < mFooterButtons.length; i++) {
            footer[i] = (RadioButton) findViewById(mFooterButtons[i]);
            footer[i].setOnClickListener(mFooterClickListener);
            footer[i].setChecked(false);
            footer[i].setClickable(true);
            footer[i].setBackgroundColor(footerBackgroundColor);

            Drawable top = getResources().getDrawable(mFooterPic[i]);
            top.setBounds(0, 0, 52, 52);
            footer[i].setCompoundDrawables(null, top, null, null);
            footer[i].setTextColor(Color.parseColor("#6e6e6e"));

            if (i < 4) {
                footer[i].setTag(CatalogConfig.getBigCatalogList().get(i).getId());
            }
        }
        if (perform_click) {
            if (which >= 0 && which < mFooterButtons.length) {
                footer[which].performClick();
            }
        } else {
            if (which >= 0 && which < mFooterButtons.length) {
                footer[which].setChecked(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: mHandler, mLoading and mAddSellerLayout must exist before load_data runs
        // below, and init_footer comes last because its click uses the title, dialog and list
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_seller_list);

        mHandler = new DefaultMessageHandler<CatalogSellerListActivity>(this);
        whichTab = this.getIntent().getIntExtra("which_tab", -1);
        mCatalogId = this.getIntent().getIntExtra("catalog_id", 0);
        mCatalogName = this.getIntent().getStringExtra("catalog_name");
        if (mCatalogName == null) {
            mCatalogName = "";
        }
        mHasMoreSeller = this.getIntent().getBooleanExtra("has_more", false);
        mCurrentCatalog = (ApiCatalog) this.getIntent().getSerializableExtra("catalog");
        mLoading = new LoadingDialog(this);
        mDialog = new CallSellerPhoneDialog(this);
        mSellerListAdapter = new SellerListAdapter(this, mSellerList, mCall, this, this);
        mAddSellerLayout = (LinearLayout) findViewById(R.id.layout_add_seller);
        if (mAddSellerLayout != null) {
            mAddSellerLayout.setVisibility(View.GONE);
        }
        mTitle = (TextView) findViewById(R.id.text_title);
        mTop = (RelativeLayout) findViewById(R.id.layout_top);
        mContainer = (LinearLayout) findViewById(R.id.layout_container);
        mBottom = (LinearLayout) findViewById(R.id.layout_bottom);

        // With a tab index the title comes from the big catalog list and loading is left to
        // init_footer's click; without one the intent's catalog is loaded and counted here.
        if (whichTab >= 0) {
            mTitle.setText(CatalogConfig.getBigCatalogList().get(whichTab).getCatalogName());
        } else {
            mTitle.setText(mCatalogName);
            mCurrentRequestURL = ApiConfig.SELLER_LIST_OF_CATALOG;
            load_data(mCurrentRequestURL, mCatalogId, 1, REFRESH_SELLER_LIST);
            doLoadCatalogSellerCount(mCatalogId);
        }

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        mSellerListView = (ListView) findViewById(R.id.listViewSellerList);
        mSellerListView.setAdapter(mSellerListAdapter);
        mSellerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // This is one past the last visible index. With 20 items, first 11 and 8 visible
                // gives 19, which meets totalItemCount - 1, so the layout shows once the row
                // before the last is on screen.
                mLastVisiblePosition = firstVisibleItem + visibleItemCount;
                mTotalItemCount = totalItemCount;
                if (mLastPage && mLastVisiblePosition >= totalItemCount - 1
                        && totalItemCount > 0) {
                    mAddSellerLayout.setVisibility(View.VISIBLE);
                } else {
                    mAddSellerLayout.setVisibility(View.GONE);
                }
                // When every item fits on screen no further scroll will come, so a loaded list
                // shows the layout at once.
                if (mDataLoaded && visibleItemCount == totalItemCount) {
                    mAddSellerLayout.setVisibility(View.VISIBLE);
                }
                if (visibleItemCount >= mVisibleItemCount) {
                    mVisibleItemCount = visibleItemCount;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While moving, the layout is hidden; on stopping it shows only if the last page
                // is loaded, the gesture moved down (last visible position grew) and the end was
                // reached.
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    mAddSellerLayout.setVisibility(View.GONE);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mBeforeScrollPosition = view.getLastVisiblePosition();
                    mAddSellerLayout.setVisibility(View.GONE);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mAfterScrollPosition = view.getLastVisiblePosition();
                    if (mDataLoaded && mLastPage) {
                        if (mAfterScrollPosition > mBeforeScrollPosition
                                && view.getLastVisiblePosition() >= mTotalItemCount - 1) {
                            mAddSellerLayout.setVisibility(View.VISIBLE);
                        } else {
                            mAddSellerLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }

        });
        // mSelectedSeller must be set before the call because onSellerItemClick reads the field
        // rather than its argument.
        mSellerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                mSelectedSeller = mSellerListAdapter.getItem(position);
                onSellerItemClick(mSelectedSeller);
            }
        });

        Button button = (Button) findViewById(R.id.btn_back);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        mMoreButton = (Button) findViewById(R.id.btn_more);
        if (mMoreButton != null) {
            // The more button shows only for a child catalog (parent id above 0) and only when the
            // intent did not set has_more.
            if (mCurrentCatalog == null || mCurrentCatalog.getParentId() == null ||
                    mCurrentCatalog.getParentId().intValue() <= 0 ||
                    mHasMoreSeller) {
                mMoreButton.setVisibility(View.GONE);
            } else {
                mMoreButton.setVisibility(View.VISIBLE);
                mMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doMoreCatalogSellerList();
                    }
                });
            }
        }
        mAddSellerImageButton = (ImageButton) findViewById(R.id.btn_add_seller);
        mAddSellerImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAddSellerActivity();
            }
        });
        mBaiDuButton = (Button) findViewById(R.id.btn_baidu_seller);
        mBaiDuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBaiduSellerListActivity();
            }
        });

        // With a valid whichTab this clicks that tab, which loads its sellers.
        init_footer(whichTab);
    }

    /**
     * Hides the button, switches pulls to the by-city endpoint and reloads page 1 for the current
     * catalog's id.
     */
    private void doMoreCatalogSellerList() {
        mMoreButton.setVisibility(View.GONE);
        mCurrentRequestURL = ApiConfig.SELLER_LIST_OF_CATALOG_BY_CITY;
        load_data(mCurrentRequestURL, mCurrentCatalog.getId(), 1,
                REFRESH_SELLER_LIST);
    }

    /**
     * Re-highlights the remembered tab without reloading; footer_selected ignores -1.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (LogHelper.isLogEnabled()) {
            LogHelper.d(TAG, String.format("FOOTER TAB = %s", whichTab));
        }
        footer_selected(whichTab);
    }

    /**
     * The keyword passed on is mKeyword if non-empty, else the current catalog's name, else none.
     */
    public void gotoBaiduSellerListActivity() {
        if (!NetWorkHelper.isNetworkConnected(CatalogSellerListActivity.this)) {
            ConfirmDialog.network(CatalogSellerListActivity.this);
        } else {
            Intent intent = new Intent();
            if (mKeyword != null && mKeyword.length() > 0) {
                intent.putExtra("keyword", mKeyword);
            } else if (mCurrentCatalog != null &&
                    mCurrentCatalog.getCatalogName() != null) {
                intent.putExtra("keyword", mCurrentCatalog.getCatalogName());
            }
            intent.setClass(CatalogSellerListActivity.this,
                    BaiduSellerListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Checks the network first, then login: a user not logged in gets a confirm dialog whose
     * button opens LoginActivity; otherwise AddSellerActivity starts.
     */
    public void gotoAddSellerActivity() {
        if (!NetWorkHelper.isNetworkConnected(CatalogSellerListActivity.this)) {
            ConfirmDialog.network(CatalogSellerListActivity.this);
        } else if (!UserConfig.isLogin(CatalogSellerListActivity.this)) {
            ConfirmDialog.confirm(CatalogSellerListActivity.this, "提示",
                    "请先登录，才能添加商家！", "登录",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(CatalogSellerListActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        }
                    });
        } else {
            Intent intent = new Intent();
            intent.setClass(CatalogSellerListActivity.this,
                    AddSellerActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        // A remembered index of 4 becomes -1, so footer_selected on a later restart leaves the
        // tabs unchanged.
        if (whichTab == 4) {
            whichTab = -1;
        }
        super.onResume();
    }

    @Override
    public void handleMessage(Message msg) {
        // The response can be null; each branch checks it before reading the body.
        Response resp = (Response) msg.obj;
        switch (msg.what) {
        // Appends a page. If page 1 ends with fewer than 10 sellers the list is final. An empty or
        // failed page steps mPageNo back, so after page 3 comes back empty mPageNo returns to 2
        // and the next pull asks for page 3 again.
        case LOAD_MORE_SELLER:
            List<ApiSellerListItem> msellers;
            if (mRefresh) {
                mPullToRefreshView.onFooterRefreshComplete();
                mRefresh = false;
            }
            if (resp != null && resp.getBody() != null) {
                msellers = ApiSellerListItem.parseArray(
                        resp.getBody(), ApiSellerListItem.class);
                mDataLoaded = true;
                if (msellers != null && msellers.size() > 0) {
                    mSellerList.addAll(msellers);
                    mSellerListAdapter.notifyDataSetChanged();
                    if (mPageNo == 1 && mSellerList.size() < 10) {
                        mLastPage = true;
                        mAddSellerLayout.setVisibility(View.VISIBLE);
                    }
                } else if (msellers == null || msellers.size() == 0) {
                    mLastPage = true;
                    mAddSellerLayout.setVisibility(View.VISIBLE);
                    mPageNo = mPageNo - 1;
                }
            } else {
                mPageNo = mPageNo - 1;
            }
            break;
        // Replaces the list with page 1; under 10 sellers marks it final. A null response leaves
        // the list and flags untouched.
        case REFRESH_SELLER_LIST:
            List<ApiSellerListItem> rsellers;
            if (mRefresh) {
                mPullToRefreshView.onHeaderRefreshComplete();
                mRefresh = false;
            }
            if (resp != null && resp.getBody() != null) {
                rsellers = ApiSellerListItem
                        .parseArray(resp.getBody(), ApiSellerListItem.class);
                mSellerList.clear();
                if (rsellers != null && rsellers.size() > 0) {
                    mSellerList.addAll(rsellers);
                    mSellerListAdapter.notifyDataSetChanged();
                    if (rsellers.size() < 10) {
                        mDataLoaded = true;
                        mLastPage = true;
                        mAddSellerLayout.setVisibility(View.VISIBLE);
                    }
                } else if (rsellers == null || rsellers.size() == 0) {
                    // nothing in this catalog: fall back to the Baidu seller search
                    mSellerListAdapter.notifyDataSetChanged();
                    mDataLoaded = true;
                    mLastPage = true;
                    mAddSellerLayout.setVisibility(View.VISIBLE);
                    mKeyword = mCatalogName;
                    gotoBaiduSellerListActivity();
                }
            }
            break;
        // When the count equals the sellers already shown the button is hidden; otherwise the
        // count goes into its label, so 35 gives a label ending in (35).
        case MSG_COUNT_OF_CATALOG_SELLER_BY_CITY:
            if (resp != null && resp.getBody() != null) {
                ApiCount count = ApiCount.parse(resp.getBody(), ApiCount.class);
                if (count != null && 
                        count.getCount() != null && 
                        count.getCount() > 0) {
                    if (count.getCount().intValue() == mSellerList.size()) {
                        mMoreButton.setVisibility(View.GONE);
                    } else {
                        mMoreButton.setText(String.format("更多(%s)", count.getCount()));
                    }
                }
            }
            break;
        }
        // Runs for every message code, so each load_data call is balanced by a hide here.
        mLoading.hide();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The load runs 100 ms after the gesture, posted on the refresh view.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page number is advanced before the response arrives; handleMessage takes
                // it back when that page brings nothing.
                mPageNo = mPageNo + 1;
                mRefresh = true;
                load_data(mCurrentRequestURL, mCatalogId, mPageNo,
                        LOAD_MORE_SELLER);
            }
        }, 100);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull always reloads page 1 from the current endpoint, which resets paging and
        // replaces the list.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefresh = true;
                load_data(mCurrentRequestURL, mCatalogId, 1,
                        REFRESH_SELLER_LIST);
            }
        }, 100);
    }

    @Override
    public void onSellerItemClick(ApiSellerListItem seller) {
        // Only sellers from the server open the seller screen; other sources do nothing here.
        if (mSelectedSeller.getSource().intValue() == ApiSellerListItem.SOURCE_FROM_SERVER) {
            if (!NetWorkHelper.isNetworkConnected(CatalogSellerListActivity.this)) {
                ConfirmDialog.network(CatalogSellerListActivity.this);
            } else {
                if (LogHelper.isLogEnabled()) {
                    LogHelper.d(TAG, "opening_time==" + mSelectedSeller.getOpeningTime());
                    LogHelper.d(TAG, "closing_time==" + mSelectedSeller.getClosingTime());
                }
                // The seller screen receives the id, the seller itself and its opening and closing
                // times formatted by Lang.date.time_string.
                Bundle bundle = new Bundle();
                bundle.putInt("seller_id", mSelectedSeller.getId());
                bundle.putSerializable("seller", mSelectedSeller);
                bundle.putString("opening_time", Lang.date.time_string(mSelectedSeller.getOpeningTime()));
                bundle.putString("closing_time", Lang.date.time_string(mSelectedSeller.getClosingTime()));
                ActivityHelper.gotoSellerActivity(CatalogSellerListActivity.this, bundle);
            }
        }
    }

    /**
     * Each row's call button carries its seller as the view tag; the dialog is shown before
     * init_data runs.
     */
    private View.OnClickListener mCall = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ApiSellerListItem seller = (ApiSellerListItem) v.getTag();
            if (seller != null) {
                mDialog.setTitle(seller.getSellerName());
                mDialog.setSeller(seller);
                mDialog.show();
                mDialog.init_data();
            }
        }
    };

    @Override
    public void onGetSellerListViewItemHeightSuccess(ListViewItemHeight height) {
        // Rows that fit equal the container height divided by the row height, so a 1200 px
        // container with 150 px rows gives 8. If that beats the most rows seen and equals the list
        // size, the whole list is on screen and the add-seller layout is shown.
        mListViewItemHeight = height.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mListViewHeight = mContainer.getHeight();
        if (mListViewHeight != 0 && mListViewItemHeight != 0) {
            if (mListViewHeight / mListViewItemHeight > mVisibleItemCount) {
                mVisibleItemCount = mListViewHeight / mListViewItemHeight;
                Log.d(TAG, String.format("MaxVisibleItemCount=%s",
                        mVisibleItemCount));
                if (mVisibleItemCount == mSellerList.size()) {
                    mAddSellerLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
