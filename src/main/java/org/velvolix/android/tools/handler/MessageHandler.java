package org.velvolix.android.tools.handler;

import android.os.Message;

/**
 * The activity or screen getView which can handle message.
 * 
 */
public interface MessageHandler {

	/**
	 * Called on the Handler's thread for each delivered message.
	 */
	public void handleMessage(Message msg);
}
