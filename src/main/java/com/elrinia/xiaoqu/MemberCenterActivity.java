package com.elrinia.xiaoqu;

import android.os.Message;

public class MemberCenterActivity extends BaseActivity {

	@Override
	public void handleMessage(Message msg) {
	}
}
