/*
 * Shows a seller's comments in a pull-to-refresh list whose header is a form for rating the seller
 * and posting a new comment. The seller arrives in the arguments bundle under "seller" and is read
 * in onCreate. Each request goes through RequestTask, which reports back through mHandler to
 * handleMessage with one of three message codes. A list refresh replaces the list, a load-more
 * appends to it, and a comment-add shows the outcome and then reloads page 1. The loading dialog
 * is shown before each request and hidden at the end of handleMessage, and mPageNo is shared by
 * the footer and header refresh paths.
 */
package com.elrinia.xiaoqu;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elrinia.xiaoqu.adapter.CommentListAdapter;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.helper.ActivityHelper;
import com.elrinia.xiaoqu.helper.LevelHelper;
import com.elrinia.xiaoqu.helper.ToastHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.elrinia.xiaoqu.widget.PullToRefreshView;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.handler.MessageHandler;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiComment;
import org.velvolix.web.apps.cab.api.entity.ApiCommentResult;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class SellerCommentFragment extends BaseFragment implements  MessageHandler,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{

	/**
	 * onCreate reads the seller back under the same "seller" key, so creating the fragment without
	 * these arguments leaves getArguments() null there.
	 */
	public static SellerCommentFragment newInstance(ApiSellerListItem seller) {
    	SellerCommentFragment fragment = new SellerCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("seller", seller);
        fragment.setArguments(args);
        return fragment;
    }
	
	protected static final String TAG = "SellerCommentFragment";

	/**
	 * handleMessage switches on these codes, so this one and the others (153 and 51) must stay
	 * distinct.
	 */
	protected static final int MSG_REFRESH_COMMENT_LIST  = 68;
	
	/**
	 * The adapter is built on this same list object, so it is only cleared and appended in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private List<ApiComment> mCommentList  = Lang.factory.list();
	private CommentListAdapter mCommentListAdapter =  null; 
	private ListView mCommentListView = null;
	
	private Handler mHandler = null;
	private LoadingDialog mLoading = null;
	
	private ApiSellerListItem mSeller =  null;
	
	private static final int MSG_COMMENT_ADD  = 153;
	private TextView mSellerName = null;
	private ImageView mCertificated = null;
	private ImageView mSellerLevel = null;
	private RatingBar mRating = null;
	/**
	 * Kept in step with the rating bar by its listener, and 0 means nothing was rated; addComment
	 * validates against it rather than reading the bar.
	 */
	private float mRatingValue = 0;
	private EditText mContent = null;
	private Button mSubmitComment = null;
	
	public SellerCommentFragment() {
		super();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mLoading==null){
	    	mLoading = new LoadingDialog(getActivity());
	    }
        mHandler = new DefaultMessageHandler(this);
        // onCreateView uses mSeller without a null check, so it depends on this having been set.
        mSeller = (ApiSellerListItem) getArguments().getSerializable("seller");   
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 View view=inflater.inflate(R.layout.fragment_seller_comment,container,false);
		 mCommentListView = (ListView) view.findViewById(R.id.listViewComments);
		 mCommentListAdapter = new CommentListAdapter(getActivity(), mCommentList);
		 
		 // The form is inflated as a list header so it scrolls away with the comments instead of
		 // taking fixed space.
		 View headerView = inflater.inflate(R.layout.view_comment_add, null);
		 headerView.setEnabled(true);
		 
		mSellerName = (TextView) headerView.findViewById(R.id.text_seller_name);
		mSellerName.setText(mSeller.getSellerName());
		mCertificated = (ImageView)  headerView.findViewById(R.id.image_certificated);
		// The certified icon is only ever switched to visible here; otherwise it keeps the
		// visibility set in the layout.
		if((mSeller.getCertificated().intValue()) > 0){
			mCertificated.setVisibility(View.VISIBLE);
		}
		
		mSellerLevel  = (ImageView)  headerView.findViewById(R.id.image_seller_level);
		mSellerLevel.setImageResource(LevelHelper.getSellerLevelResId(mSeller.getStarLevel()));
		mSellerLevel.setVisibility(View.VISIBLE);
		
		mRating = (RatingBar) headerView.findViewById(R.id.rating_seller);
		mRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				mRatingValue = rating;
			}
			
		});
		mContent  =  (EditText)  headerView.findViewById(R.id.edit_text_comment_content);
		mSubmitComment = (Button) headerView.findViewById(R.id.btn_ok);
		mSubmitComment.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				addComment();
				
			}
			
		});
		
		 mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		 mPullToRefreshView.setOnFooterRefreshListener(this);
		 mPullToRefreshView.setOnHeaderRefreshListener(this);
		 
		 // The header is added before setAdapter, because older Android releases reject
		 // addHeaderView once an adapter is set.
		 mCommentListView.addHeaderView(headerView);
		 mCommentListView.setAdapter(mCommentListAdapter);
		 
		 Button back = (Button) view.findViewById(R.id.btn_back);  
	     if(back!=null){
	    	 back.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					 getActivity().onBackPressed();
				}
	        	
	        });
	     }
		 
		 return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(mSeller!=null){ 
			// The first page is requested once the activity exists; mRefresh stays false, so no
			// pull-to-refresh indicator is closed for this load.
			load(1,mPageSize,MSG_REFRESH_COMMENT_LIST);
        }
        
    }

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
	
	

	@Override
	public void handleMessage(Message msg) {
		Response resp;
        resp = (Response) msg.obj;
		switch(msg.what){
			case MSG_LOAD_MORE_COMMENTS:
			    // mRefresh is set only by the pull runnables, so the footer indicator is closed
			    // only after a user pull.
			    if (mRefresh) {
					mPullToRefreshView.onFooterRefreshComplete();
					mRefresh = false;
				 }
				 if(resp!=null && resp.getBody()!=null){
					List<ApiComment> list = ApiComment.parseArray(resp.getBody(), ApiComment.class);
					// An empty page and a missing body both show the "no more comments" toast.
					// mPageNo is rolled back in either case, so the next pull-up asks for the
					// same page again.
					if(list!=null && list.size() > 0){
						mCommentList.addAll(list);
						mCommentListAdapter.notifyDataSetChanged();
						break;
					}
					mPageNo--;
					ToastHelper.show(getActivity(),"没有更多评论了.");
					break;
				 }
				 mPageNo--;
				 ToastHelper.show(getActivity(),"没有更多评论了.");
				 break;
			case MSG_REFRESH_COMMENT_LIST: 
			    if (mRefresh) {
					mPullToRefreshView.onHeaderRefreshComplete();
					mRefresh = false;
				 }
				 // A missing response or body leaves the current list untouched.
				 if(resp!=null){
					 if(resp.getBody()!=null){
						List<ApiComment> list = ApiComment.parseArray(resp.getBody(), ApiComment.class);
						// A header refresh asks page 1 with size mPageNo*mPageSize (after two
						// pages: 1 and 40), so the reply holds everything loaded so far and
						// replaces the list.
						mCommentList.clear();
						if(list!=null){
							mCommentList.addAll(list);
						}
						mCommentListAdapter.notifyDataSetChanged();
					 }
				 }
				 break;
		    case MSG_COMMENT_ADD:
		    	 if(resp!=null){
					 if(resp.getBody()!=null){
						 ApiCommentResult result = ApiCommentResult.parse(resp.getBody(),ApiCommentResult.class);
						 if(result!=null){
							String message = result.getStatus().getMessage(); 
							if(result.getStatus().isSuccess()){
								//更新用户积分信息
								ApiUser currentUser = UserConfig.getCurrentUser(getActivity());	
								// Scores are written to the stored user only when the logged-in
								// user's id matches the result's userId; otherwise only an alert
								// is shown, preferring a non-empty server message over the default
								// thanks.
								if((currentUser==null) || (currentUser.getId() == null) || (currentUser.getId().intValue() != result.getUserId().intValue())){
									 if((result.getStatus())!=null && (result.getStatus().getMessage())!=null && (result.getStatus().getMessage().length() > 0)){
										 ConfirmDialog.alert(getActivity(),result.getStatus().getMessage());
									 }else{
										 ConfirmDialog.alert(getActivity(),"感谢您的点评");
									 }
								}else{
									currentUser.setScoreBalance(result.getScoreBalance());
									currentUser.setScoreTotal(result.getScoreTotal());
									currentUser.setStarLevel(result.getStarLevel());
									UserConfig.setCurrentUser(getActivity(), currentUser);
									ConfirmDialog.alert(getActivity(),message);
								}
							}else{
								// Status code -3 gets a two-button dialog whose first button opens
								// the mobile-binding screen; any other failure just shows the
								// server message.
								if((result.getStatus())!=null && (result.getStatus().getStatus().intValue() == -3)){
									ConfirmDialog.confirm(getActivity(), "提示", result.getStatus().getMessage(), "绑定手机", new DialogInterface.OnClickListener(){

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											ActivityHelper.gotoBindMobileActivity(getActivity());
										}
										
									}, "以后再说", new DialogInterface.OnClickListener(){

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
										
									});
								}else{
									ConfirmDialog.alert(getActivity(),result.getStatus().getMessage());
								}
							}

							// After any parsed result, success or not, the form is cleared and
							// mPageNo reset to 1, so the next footer pull asks for page 2 again.
							mContent.setText("");
							mRating.setRating(0);
							mPageNo = 1;
						    load(1,mPageSize,MSG_REFRESH_COMMENT_LIST);
						 }
					 }
				}
		    	break;
		}
		// Runs for every message code, so each request's loading dialog is hidden once its reply
		// arrives.
		if(mLoading!=null){
        	mLoading.hide();
        } 
	}
	
	@Override
    public void onDestroy() { 
		// Dismissing and dropping the dialog here keeps it from outliving the fragment's activity.
		if(mLoading!=null){
			mLoading.dismiss();
			mLoading=null;
		}	
		super.onDestroy();
    }
	
	/**
	 * Checks run in order and the first failure alerts and returns: rating 2 with empty text fails
	 * the first check, 5 characters fails the length check, and 12 characters with rating 0 passes
	 * the first two and fails the rating check.
	 */
	private void addComment(){
		String content = mContent.getText().toString().trim();
		if(!NetWorkHelper.isNetworkConnected(getActivity())){
			ConfirmDialog.alert(getActivity(),"请先联网再提交您的评价.");
			return;
		}
		if((mRatingValue <= 2.5) && (content.length()==0)){
			ConfirmDialog.alert(getActivity(),"您的评分低于常值，要写下理由哦！");
			return;
		}
		if((content.length() > 0) && (content.length() < 10)){
			ConfirmDialog.alert(getActivity(),"不好意思， 商家评价语最少要10个字哦！");
			return;
		}
		
		if((content.length() > 0) && (mRatingValue == 0)){
			ConfirmDialog.alert(getActivity(),"请评分后提交您的评价.");
			return;
		}
		
		boolean found = false;
		 //检查敏感词
		if(content.length() > 0){
			// Filter words come from a comma-separated string resource and are matched as plain
			// substrings; the first hit stops the scan.
			String[] filter_words = getText(R.string.filter_words).toString().split(",");	 
			 for(String word: filter_words){
				 if(content.indexOf(word) != -1){
					 found = true;
					 break;
				 }
			 }
		 }
		 
		if(found){
			 ConfirmDialog.alert(getActivity(),"您的评价含有敏感词汇,请调整内容!");
			 return;
		}
		if(mLoading!=null){
			mLoading.show();
		}

		Request req = Request.me(ApiConfig.COMMENT_ADD);
		req.addParameter("seller_id", mSeller.getId().toString());
		req.addParameter("module.rating", String.valueOf(mRatingValue));
		req.addParameter("module.content",mContent.getText().toString());
	
		RequestTask task = new RequestTask(getActivity(),mHandler,MSG_COMMENT_ADD);
		task.execute(req);
	}

	PullToRefreshView mPullToRefreshView = null;
	/**
	 * Last page fetched by the footer path; the header refresh uses it to size its request.
	 */
	protected int mPageNo = 1;
	protected static final int MSG_LOAD_MORE_COMMENTS  =  51;
	protected boolean mRefresh = false;
	
	protected int mPageSize = 20;
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number is bumped inside the delayed runnable, and handleMessage decrements it
		// again when the new page turns out empty.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageNo  = mPageNo + 1; 
				mRefresh = true;
				load(mPageNo,mPageSize,MSG_LOAD_MORE_COMMENTS);
			}
		}, 100);
	}
	
	protected void load(int page,int size,int msg) {
		if (mLoading != null) {
			mLoading.show();
		}
		Request req = Request.me(ApiConfig.COMMENT_LIST);

		// seller_id is sent only for a seller with a positive id.
		if ((mSeller != null) && (mSeller.getId()>0)){
			req.addParameter("seller_id", String.valueOf(mSeller.getId()));
		}
		req.addParameter("page", String.valueOf(page));
		req.addParameter("page_size", String.valueOf(size));
		// The current time in milliseconds makes each request's parameters differ from the
		// previous one.
		req.addParameter("ts", String.valueOf(System.currentTimeMillis()));
		RequestTask task = new RequestTask(getActivity(), mHandler, msg);
		task.setAllowCache(true);
		task.execute(req);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefresh = true;
				// Page 1 with a size covering every page loaded so far reloads the whole visible
				// list in one request.
				load(1, mPageNo * mPageSize,MSG_REFRESH_COMMENT_LIST);
			}

		}, 100);
	}
	
	public interface OnAddCommentClickListener {
		public void onAddCommentClick(); 
	} 
	
}
