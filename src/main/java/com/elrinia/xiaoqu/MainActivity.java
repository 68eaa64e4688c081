package com.elrinia.xiaoqu;

import android.os.Message;

public class MainActivity extends BaseActivity {

	/**
	 * Told when its page of the seller lists becomes the one shown.
	 */
	public interface OnPageViewChange {
		void onPageViewChange();
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
