/*
 * Shows three seller-list pages in a ViewPager, kept in step with a radio group. Swiping checks
 * the matching radio button and tells that page it is shown. Checking a button moves the pager.
 * Each SellerListFragment reports its size back through onNotifySellerListSize, which writes the
 * count into its tab label. The loading indicator is shown and hidden for the pages through
 * OnLoadingListener.
 */
package com.elrinia.xiaoqu;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elrinia.xiaoqu.listener.OnLoadingListener;
import com.elrinia.xiaoqu.listener.OnNotifySellerListSize;

/**
 * The seller lists of the current community in three pages: its own sellers, the hot sellers and
 * the user's favourites.
 */
public class MainActivity extends BaseActivity implements OnLoadingListener, OnNotifySellerListSize {

	/**
	 * Told when its page of the seller lists becomes the one shown.
	 */
	public interface OnPageViewChange {
		void onPageViewChange();
	}

	/**
	 * The order is the page order. Index i is the argument to SellerListFragment.newInstance and
	 * the whichTab that comes back.
	 */
	private static final int[] TABS = { R.id.radio0, R.id.radio1, R.id.radio2 };

	private final SellerListFragment[] mPages = new SellerListFragment[TABS.length];
	/**
	 * Holds the labels as first laid out, so each size report replaces the count rather than
	 * appending to the label again.
	 */
	private final String[] mTabTexts = new String[TABS.length];
	private ViewPager mPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int i = 0; i < TABS.length; i++) {
			mPages[i] = SellerListFragment.newInstance(i);
			mTabTexts[i] = ((RadioButton) findViewById(TABS[i])).getText().toString();
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mPager = (ViewPager) findViewById(R.id.pager);
		// With a limit of two, all three pages stay alive next to the shown one.
		mPager.setOffscreenPageLimit(TABS.length - 1);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Returns the fragments built in onCreate instead of creating new ones.
				return mPages[position];
			}

			@Override
			public int getCount() {
				return mPages.length;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) findViewById(TABS[position])).setChecked(true);
				// Lets the page react when it becomes the one shown.
				mPages[position].onPageViewChange();
			}
		});
		((RadioGroup) findViewById(R.id.radioGroup1)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TABS.length; i++) {
					// Moves the pager only when it is not already on that page. A check caused by
					// a swipe therefore does not set the page a second time.
					if (TABS[i] == checkedId && mPager.getCurrentItem() != i) {
						mPager.setCurrentItem(i);
					}
				}
			}
		});
		((RadioButton) findViewById(TABS[0])).setChecked(true);
	}

	@Override
	public void showLoading() {
		// Called by the pages around their loading.
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	/**
	 * SellerListFragment reports its tab and the number of sellers it shows.
	 */
	@Override
	public void onNotifySellerListSize(Integer whichTab, Integer size) {
		((RadioButton) findViewById(TABS[whichTab])).setText(string("%s(%d)", mTabTexts[whichTab], size));
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
