package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import cn.evranix.tuan.R;
import cn.evranix.tuan.TTtuangouApplication;
import cn.evranix.tuan.function.share.ShareOuthActivity;
import cn.sharesdk.onekeyshare.OnekeyShare;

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

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Opens the share dialog with the app's share content (loaded by the application). */
	public static void shareApp(Activity activity) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(activity.getString(R.string.app_name));
		oks.setText(((TTtuangouApplication) activity.getApplication()).getShareContent());
		oks.setDialogMode();
		oks.show(activity);
	}

	/** Opens the app's page in a market app, or says there is none. */
	public static void rateApp(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			showToast(activity, "未找到应用市场", Toast.LENGTH_SHORT);
		}
	}

	public static void showAuthorization(Activity activity) {
		activity.startActivity(new Intent(activity, ShareOuthActivity.class));
	}

	/** The back key on a tab: asks whether to leave, then closes the tab host. */
	public static void handleBackKey(Activity activity) {
		final Activity host = activity.getParent() != null ? activity.getParent() : activity;
		new AlertDialog.Builder(host).setMessage("确定要退出吗？")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						host.finish();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
