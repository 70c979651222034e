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
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import cn.evranix.tuan.BaseActivity;
import cn.evranix.tuan.ConfirmOrderActivity;
import cn.evranix.tuan.DealAbout;
import cn.evranix.tuan.DealActivity;
import cn.evranix.tuan.LoginActivity;
import cn.evranix.tuan.R;
import cn.evranix.tuan.TTtuangouApplication;
import cn.evranix.tuan.function.account.RegisterActivity;
import cn.evranix.tuan.function.share.ShareOuthActivity;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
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
		Intent intent = new Intent(context, DealAbout.class);
		intent.putExtra("cn.evranix.tuan.intent.extra.EXTRA_DEAL", deal);
		intent.putExtra("cn.evranix.tuan.intent.extra.DEALID", dealId);
		context.startActivity(intent);
	}

	/**
	 * Buys one of the deal: asks for login when nobody is logged in, else creates the order on
	 * the server and opens its confirm screen; a server error is shown.
	 */
	public static void buyDeal(final Context context, final Deal deal) {
		if (!AccountManager.isLoggedIn(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("product", deal.id));
				params.add(new BasicNameValuePair("quantity", "1"));
				JSONObject answer;
				try {
					answer = RequestManager.getInstance(context).request(
							ApiUrls.getInstance(context).orderCreateUrl(params), null);
				} catch (Exception e) {
					answer = null;
				}
				final JSONObject result = answer;
				handler.post(new Runnable() {
					@Override
					public void run() {
						showOrder(context, deal, result);
					}
				});
			}
		}.start();
	}

	private static void showOrder(Context context, Deal deal, JSONObject answer) {
		if (answer == null) {
			showToastRes(context, R.string.te_network, Toast.LENGTH_SHORT);
			return;
		}
		JSONObject data = answer.optJSONObject("data");
		if (!"ok".equals(answer.optString("status")) || data == null) {
			showToast(context, new ErrorMapper().getMessage(answer.optString("code")), Toast.LENGTH_SHORT);
			return;
		}
		ArrayList<PaymentMethod> items = new ArrayList<PaymentMethod>();
		JSONArray rows = data.optJSONArray("items");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			items.add(PaymentMethod.fromJson(rows.optJSONObject(i)));
		}
		Intent intent = new Intent(context, ConfirmOrderActivity.class);
		intent.putExtra("cn.evranix.tuan.intent.extra.EXTRA_DEAL", deal);
		intent.putExtra("cn.evranix.tuan.intent.extra.ORDER", Order.fromJson(data.optJSONObject("order")));
		intent.putExtra("cn.evranix.tuan.intent.extra.ARG1", data.optDouble("discount", 0));
		intent.putExtra("cn.evranix.tuan.intent.extra.TYPE", items);
		context.startActivity(intent);
	}

	/** The phone with its middle four digits hidden. */
	public static String formatPhone(String phone) {
		if (phone == null || phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** Seconds as minutes and seconds. */
	public static String formatDuration(long seconds) {
		return seconds / 60 + "分" + seconds % 60 + "秒";
	}

	/** The first weight at the first price, and each started additional weight at the additional price. */
	public static double calcExpressFee(ExpressOption express, int grams) {
		BigDecimal fee = new BigDecimal(Double.toString(express.firstPrice));
		if (grams > express.firstWeight && express.additionalWeight > 0) {
			int steps = (grams - express.firstWeight + express.additionalWeight - 1) / express.additionalWeight;
			fee = fee.add(new BigDecimal(Double.toString(express.additionalPrice)).multiply(new BigDecimal(steps)));
		}
		return fee.doubleValue();
	}

	/**
	 * The order is settled: code 2 is cash on delivery, 5 a gateway that has told the user
	 * already, the others paid. Tells the user and closes the screen.
	 */
	public static void handlePayResult(Activity activity, Order order, Deal deal, int code, String result) {
		if (code != 5) {
			showToast(activity, code == 2 ? "下单成功，请在收货时付款" : "支付成功", Toast.LENGTH_SHORT);
		}
		activity.finish();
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

	/** Leaves the app: closes every screen of its task. */
	public static void exitApp(Activity activity) {
		activity.finishAffinity();
	}

	/** Reloads the deal list from its first page. */
	public static void refresh(DealActivity activity) {
		DealActivity.reload(activity);
	}
}
