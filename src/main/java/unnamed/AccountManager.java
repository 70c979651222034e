/*
 * Stores the account as two strings, id and balance, in a private preferences file named account.
 * The presence of an id alone means logged in.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in account in the app's preferences.
 */
public class AccountManager {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	public static boolean isLoggedIn(Context context) {
		return preferences(context).getString("id", null) != null;
	}

	/** The logged-in account, or null. */
	public static Account getAccount(Context context) {
		if (!isLoggedIn(context)) {
			return null;
		}
		Account account = new Account();
		account.id = preferences(context).getString("id", null);
		// The balance falls back to "0" when only the id was stored.
		account.balance = preferences(context).getString("balance", "0");
		return account;
	}

	public static void saveAccount(Context context, Account account) {
		// commit writes before returning, so a following getAccount sees the new values.
		preferences(context).edit().putString("id", account.id).putString("balance", account.balance).commit();
	}
}
