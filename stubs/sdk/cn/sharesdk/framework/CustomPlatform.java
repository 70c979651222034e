package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for the share SDK (see ShareSDK): a platform an app adds itself; the list has none. */
public abstract class CustomPlatform extends Platform {
	protected CustomPlatform(Context context, int id, String name) {
		super(context, id, name, false);
	}
}
