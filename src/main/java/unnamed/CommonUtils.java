package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.evranix.tuan.function.account.RegisterActivity;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers that the screens share.
 */
public class CommonUtils {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToastRes(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The JSON object in text, or an empty one when text is not JSON. */
	public static JSONObject parseJson(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** A price with at most two decimals and no trailing zeros: "12.50" gives "12.5". */
	public static String formatPrice(String price) {
		try {
			BigDecimal value = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
			return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
		} catch (RuntimeException e) {
			return price;
		}
	}

	/** Opens the deal's detail screen. */
	public static void openDeal(Context context, Deal deal, String dealId) {
		// JOIN: DealAbout.class once DealAbout is built
		Intent intent = new Intent().setClassName(context, "cn.evranix.tuan.DealAbout");
		intent.putExtra("cn.evranix.tuan.intent.extra.EXTRA_DEAL", deal);
		intent.putExtra("cn.evranix.tuan.intent.extra.DEALID", dealId);
		context.startActivity(intent);
	}

	/** Buys the deal: made whole by the buy-and-pay issue. */
	public static void buyDeal(Context context, Deal deal) {
	}

	/** Opens the register screen. */
	public static void startRegister(Context context) {
		context.startActivity(new Intent(context, RegisterActivity.class));
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
