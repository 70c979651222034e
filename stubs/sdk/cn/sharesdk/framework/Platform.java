package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the share SDK (see ShareSDK): one share platform. Its sign-in is a stand-in too:
 * it signs nobody in unless a test's own call to signInWith set who; with nobody set the sign-in
 * fails, and with a null nickname the user cancels it. A signed-in account is kept in the
 * platform's own preferences.
 */
public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private static final Map<String, String> signInUsers = new HashMap<String, String>();

	private final Context context;
	private final int id;
	private final String name;
	private final boolean canSignIn;
	private PlatformActionListener listener;

	Platform(Context context, int id, String name, boolean canSignIn) {
		this.context = context;
		this.id = id;
		this.name = name;
		this.canSignIn = canSignIn;
	}

	/** Who the sign-in service of the named platform signs in next (a null nickname cancels). */
	public static void signInWith(String platformName, String nickname) {
		signInUsers.put(platformName, nickname);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	/** Whether one signs in to it (and so gets the account's user info). */
	public boolean canSignIn() {
		return canSignIn;
	}

	public PlatformDb getDb() {
		return new PlatformDb(context.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE));
	}

	public boolean isValid() {
		return getDb().get("nickname") != null;
	}

	public void removeAccount() {
		getDb().preferences.edit().clear().commit();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in when needed, then reports the account's nickname to the listener. */
	public void showUser(String account) {
		if (!isValid()) {
			if (!canSignIn || !signInUsers.containsKey(name)) {
				listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no account to sign in"));
				return;
			}
			String nickname = signInUsers.remove(name);
			if (nickname == null) {
				listener.onCancel(this, ACTION_USER_INFOR);
				return;
			}
			getDb().preferences.edit().putString("nickname", nickname).commit();
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", getDb().get("nickname"));
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	/** The signed-in account's values. */
	public static class PlatformDb {
		final SharedPreferences preferences;

		PlatformDb(SharedPreferences preferences) {
			this.preferences = preferences;
		}

		public String get(String key) {
			return preferences.getString(key, null);
		}
	}
}
