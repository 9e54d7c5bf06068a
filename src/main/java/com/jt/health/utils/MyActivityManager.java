/*
 * Process-wide singleton that holds activities in the order they were pushed.
 */
package com.jt.health.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的 Activity
 */
public class MyActivityManager {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final MyActivityManager instance = new MyActivityManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static MyActivityManager getInstance() {
		return instance;
	}

	public void pushOneActivity(Activity activity) {
		// add puts the activity on top of the stack.
		activityStack.add(activity);
	}
}
