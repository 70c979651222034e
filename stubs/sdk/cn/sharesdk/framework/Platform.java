package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the share SDK (see ShareSDK): one platform. Its sign-in signs nobody in unless a
 * test's own call to signInWith set who; else it fails (a null nickname: the user cancels). The
 * signed-in account is kept in the platform's own preferences.
 */
public class Platform {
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

	/** Who the named platform's sign-in signs in next; null: the user cancels. */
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

	public boolean canSignIn() {
		return canSignIn;
	}

	private SharedPreferences db() {
		return context.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE);
	}

	/** The signed-in account's values. */
	@SuppressWarnings("unchecked")
	public Map<String, String> getDb() {
		return (Map<String, String>) db().getAll();
	}

	public boolean isValid() {
		return db().contains("nickname");
	}

	public void removeAccount() {
		db().edit().clear().commit();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in when needed, then gives the listener the account's nickname. */
	public void showUser(String account) {
		if (!isValid() && !(canSignIn && signInUsers.containsKey(name))) {
			listener.onError(this, 8, new IllegalStateException("no account to sign in"));
		} else if (!isValid() && signInUsers.get(name) == null) {
			signInUsers.remove(name);
			listener.onCancel(this, 8);
		} else {
			if (!isValid()) {
				db().edit().putString("nickname", signInUsers.remove(name)).commit();
			}
			listener.onComplete(this, 8, new HashMap<String, Object>(getDb()));
		}
	}
}
