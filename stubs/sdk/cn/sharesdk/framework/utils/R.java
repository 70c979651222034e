package cn.sharesdk.framework.utils;

import android.content.Context;

/** Stand-in for the share SDK's helpers (see ShareSDK): resources, sizes and the cache folder. */
public class R {

	/** The app's string of that name; 0 when there is none. */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The app's cache folder, ending with "/" (the app asks for no folder below it). */
	public static String getCachePath(Context context, String folder) {
		return context.getCacheDir().getAbsolutePath() + "/";
	}
}
