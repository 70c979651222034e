package cn.sharesdk.framework.utils;

import android.content.Context;

/** Stand-in for the share SDK's helpers (see ShareSDK): resources, sizes and the cache folder. */
public class R {

	/** The app's string resource of that name; 0 when there is none. */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The app's cache folder (or a folder below it), ending with a separator. */
	public static String getCachePath(Context context, String folder) {
		java.io.File dir = folder == null ? context.getCacheDir() : new java.io.File(context.getCacheDir(), folder);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
