package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which can't be had here: it only counts the sessions a screen
 * opens and closes, and sends nothing.
 */
public class MobclickAgent {
	private static int openSessions;

	public static synchronized void onResume(Context context) {
		openSessions++;
	}

	public static synchronized void onPause(Context context) {
		openSessions--;
	}
}
