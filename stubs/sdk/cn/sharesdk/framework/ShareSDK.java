package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the share SDK, which can't be had here: it sends nothing. The platforms come from
 * the app's string-array "sharesdk_platforms", an "id,name,canSignIn" item each.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** The app's platforms in its order; null when it ships none. */
	public static Platform[] getPlatformList(Context context) {
		int res = context.getResources().getIdentifier("sharesdk_platforms", "array", context.getPackageName());
		if (res == 0) {
			return null;
		}
		String[] items = context.getResources().getStringArray(res);
		Platform[] platforms = new Platform[items.length];
		for (int i = 0; i < items.length; i++) {
			String[] f = items[i].split(",");
			platforms[i] = new Platform(context, Integer.parseInt(f[0]), f[1], "1".equals(f[2]));
		}
		return platforms;
	}
}
