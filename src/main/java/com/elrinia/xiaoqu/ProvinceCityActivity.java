package com.elrinia.xiaoqu;

import android.os.Message;

public class ProvinceCityActivity extends BaseActivity {

	@Override
	public void handleMessage(Message msg) {
	}
}
