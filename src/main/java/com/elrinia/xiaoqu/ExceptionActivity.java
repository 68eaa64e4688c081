package com.elrinia.xiaoqu;

import android.os.Message;

public class ExceptionActivity extends BaseActivity {

	@Override
	public void handleMessage(Message msg) {
	}
}
