package cn.sharesdk.framework;

/** Stand-in for the share SDK (see ShareSDK): a platform an app adds itself; this app adds none. */
public abstract class CustomPlatform extends Platform {
	CustomPlatform() {
		super(null, 0, null, false);
	}
}
