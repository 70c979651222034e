package unnamed;

import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

import cn.evranix.tuan.BaseActivity;
import cn.evranix.tuan.DealAbout;
import cn.evranix.tuan.DealActivity;
import cn.evranix.tuan.R;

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
		Intent intent = new Intent(context, DealAbout.class);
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

	/** Asks for a keyword and opens a deal list of the deals that match it. */
	public static void openSearch(final Context context) {
		final EditText keyword = new EditText(context);
		new AlertDialog.Builder(context).setTitle(R.string.search).setView(keyword)
				.setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("keyword", keyword.getText().toString()));
						context.startActivity(new Intent(context, DealActivity.class).putExtra(BaseActivity.EXTRA_PARAMS, params));
					}
				}).show();
	}

	/** Reloads the deal list from its first page. */
	public static void refresh(DealActivity activity) {
		DealActivity.reload(activity);
	}
}
