/*
 * The layout sees touches before its list does: a down press records the finger's height, and a
 * long enough vertical drag at the list's edge takes over the gesture. The release then decides
 * which listener fires. One refreshing flag is shared by header and footer, and it blocks new
 * pulls until onHeaderRefreshComplete or onFooterRefreshComplete is called.
 */
package com.elrinia.xiaoqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.elrinia.xiaoqu.R;

/**
 * A vertical layout around a list: pulling the list down past its top shows the refresh_header
 * and calls the header listener, pulling it up past its bottom shows the refresh_footer and calls
 * the footer listener; each stays shown until its refresh is completed.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Compared with getRawY differences, so it is in screen pixels. The test is strict: a drag of
	 * 61 counts, 60 does not.
	 */
	private static final int PULL_DISTANCE = 60;

	private View mHeaderView;
	private View mFooterView;
	/**
	 * The list whose edges decide pulls. With several AdapterView children the last one wins; with
	 * none, every pull counts as being at an edge.
	 */
	private AdapterView<?> mAdapterView;
	private float mDownY;
	/**
	 * Either complete method clears this flag, whichever side started the refresh.
	 */
	private boolean mRefreshing;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Runs after the XML children are added, so the loop below can find the list. The header goes
	 * to index 0 and the footer to the end; both are inflated unattached so that addView decides
	 * their places.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mHeaderView.setVisibility(GONE);
		mFooterView.setVisibility(GONE);
		addView(mHeaderView, 0);
		addView(mFooterView);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * A down press returns false so the children still get it. Example: a press at 200 and a move
	 * to 270 give dy 70, so if the list is at its top the move is taken and later events go to
	 * onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getRawY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			float dy = e.getRawY() - mDownY;
			return (dy > PULL_DISTANCE && atTop()) || (dy < -PULL_DISTANCE && atBottom());
		}
		return false;
	}

	/**
	 * Returns true so the rest of the gesture, up to the release, keeps arriving here. dy cannot
	 * be both above 60 and below -60, so at most one side fires.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP && !mRefreshing) {
			float dy = e.getRawY() - mDownY;
			if (dy > PULL_DISTANCE && atTop() && mOnHeaderRefreshListener != null) {
				// The flag is set before the listener runs, so a listener that completes at once
				// leaves it cleared.
				mRefreshing = true;
				mHeaderView.setVisibility(VISIBLE);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (dy < -PULL_DISTANCE && atBottom() && mOnFooterRefreshListener != null) {
				mRefreshing = true;
				mFooterView.setVisibility(VISIBLE);
				mOnFooterRefreshListener.onFooterRefresh(this);
			}
		}
		return true;
	}

	public void onHeaderRefreshComplete() {
		mHeaderView.setVisibility(GONE);
		mRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		mFooterView.setVisibility(GONE);
		mRefreshing = false;
	}

	/**
	 * An empty or missing list counts as being at its top.
	 */
	private boolean atTop() {
		if (mAdapterView == null || mAdapterView.getChildCount() == 0)
			return true;
		return mAdapterView.getFirstVisiblePosition() == 0
				&& mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop();
	}

	/**
	 * Example: a height of 800 and a bottom padding of 10 accept a last row ending at 790 but not
	 * one ending at 795.
	 */
	private boolean atBottom() {
		if (mAdapterView == null || mAdapterView.getChildCount() == 0)
			return true;
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}
}
