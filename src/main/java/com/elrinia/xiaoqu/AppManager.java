/*
 * Keeps one shared stack of activities. Screens add themselves, finishActivity drops one and
 * finishes it, and AppExit empties the stack from the top.
 */
package com.elrinia.xiaoqu;

import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the open activities, so that the whole app can be closed at once.
 */
public class AppManager {

	private static final AppManager instance = new AppManager();

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		// Finishes the activity only if it was on the stack and is not already finishing.
		if (activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			// Each pass removes the top entry, so the loop ends with the stack empty.
			finishActivity(activityStack.peek());
		}
	}
}
