package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in the app's preferences: the API token and the city.
 */
public class ConfigStore {
	private static ConfigStore instance;
	private final Context context;
	private final SharedPreferences preferences;

	private ConfigStore(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static synchronized ConfigStore getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ConfigStore(context.getApplicationContext());
		}
		return instance;
	}

	public String getToken() {
		return preferences.getString("token", null);
	}

	public void setToken(String token) {
		preferences.edit().putString("token", token).commit();
	}

	public String getCity() {
		return preferences.getString("city", "1");
	}

	/** value as a long, or defaultValue when it is not a number. */
	public static long getLong(String value, Long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
}
