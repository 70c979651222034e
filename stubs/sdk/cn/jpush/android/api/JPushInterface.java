package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push SDK, which can't be had here: it receives no pushes and only keeps
 * whether push is stopped, in its own preferences.
 */
public class JPushInterface {

	private static void setStopped(Context context, boolean stopped) {
		context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putBoolean("stopped", stopped).commit();
	}

	public static void stopPush(Context context) {
		setStopped(context, true);
	}

	public static void resumePush(Context context) {
		setStopped(context, false);
	}

	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("stopped", false);
	}
}
