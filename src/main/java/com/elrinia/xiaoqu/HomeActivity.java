package com.elrinia.xiaoqu;

import android.os.Message;

public class HomeActivity extends BaseActivity {

	@Override
	public void handleMessage(Message msg) {
	}
}
