package com.elrinia.xiaoqu;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.net.ConnectException;

import org.apache.http.conn.ConnectTimeoutException;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static DefaultExceptionHandler instance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;
	private Context mContext = null;
	private String msg = "";
	
	/**
	 * Lazy singleton without synchronization; calls from two threads at once could create two
	 * instances.
	 */
	public final static DefaultExceptionHandler getInstance() {
		if(instance == null) instance = new DefaultExceptionHandler();
		return instance;	
	}
	
	public void init(Context context) {
		mContext = context; 
		// The previous handler takes the exceptions when no context was given.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if(mContext != null) {
			if(ex instanceof ConnectException) {
				// msg stays at its last value, empty at first, for exceptions other than these
				// two.
				msg = String.format("无法连接到服务器 %s", "app-server.example");
			}
			if(ex instanceof ConnectTimeoutException) {
				msg = String.format("连接到服务器 %s 超时!", "app-server.example");
			}

			// A fresh thread with its own Looper starts the error screen, since the crashing
			// thread may be the main thread and cannot be reused. It then ends the process, whose
			// main thread may be dead; the system starts it again for the error screen.
			new Thread(){
				public void run() {
					Looper.prepare();
					Intent intent = new Intent();
					intent.putExtra("message", msg);
					intent.setClass(mContext, ExceptionActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					android.os.Process.killProcess(android.os.Process.myPid());
					Looper.loop();
				}
			}.start();
		} else if(mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

}
