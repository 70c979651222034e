package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Stand-in for the share SDK (see ShareSDK): which platforms of the app's list one signs in to. */
public class ShareCore {

	public static boolean canAuthorize(Context context, String name) {
		Platform[] platforms = ShareSDK.getPlatformList(context);
		if (platforms != null) {
			for (Platform p : platforms) {
				if (p.getName().equals(name)) {
					return p.canSignIn();
				}
			}
		}
		return false;
	}

	/** A platform one signs in to gives the account's user info. */
	public static boolean canGetUserInfo(Context context, String name) {
		return canAuthorize(context, name);
	}
}
