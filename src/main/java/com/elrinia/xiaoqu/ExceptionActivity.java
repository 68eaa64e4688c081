package com.elrinia.xiaoqu;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

/**
 * Shows why the app stopped: the extra "message" that DefaultExceptionHandler sends.
 */
public class ExceptionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The text shows whatever "message" extra came with the intent; without one it stays
		// empty.
		setContentView(R.layout.activity_exception);
		((TextView) findViewById(R.id.text_message)).setText(getIntent().getStringExtra("message"));
	}

	/**
	 * Nothing is posted to this screen.
	 */
	@Override
	public void handleMessage(Message msg) {
	}
}
