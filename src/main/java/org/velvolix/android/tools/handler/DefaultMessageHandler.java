/*
 * Passes messages handled by an Android Handler on to a MessageHandler held only through a
 * WeakReference, so a pending message does not keep the target reachable; once the target is
 * collected, messages are still consumed but not delivered.
 */
package org.velvolix.android.tools.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DefaultMessageHandler<T extends MessageHandler> extends Handler {
	WeakReference<T> mActivity;

	public DefaultMessageHandler(T activity) {
		this.mActivity = new WeakReference<T>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		T theActivity = mActivity.get();
		if (theActivity != null) {
			theActivity.handleMessage(msg);
		}
		super.handleMessage(msg);
	}

}
