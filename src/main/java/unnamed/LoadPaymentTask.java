/*
 * Fetches the ways to pay on a background thread. On the UI thread it then shows a network toast,
 * the server's mapped error, or the order summary followed by the payment options.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.evranix.tuan.ConfirmOrderActivity;
import cn.evranix.tuan.R;

import org.json.JSONObject;

/**
 * Loads the ways to pay (/payment/all), then shows the order's summary and the options.
 */
public class LoadPaymentTask extends AsyncTask<Void, Void, JSONObject> {
	final ConfirmOrderActivity activity;

	public LoadPaymentTask(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		RequestManager manager = RequestManager.getInstance(activity);
		try {
			// routeUrl adds the stored token, fetching one first if none is stored.
			return manager.request(manager.routeUrl(ApiUrls.getInstance(activity).paymentAllPath()), null);
		} catch (Exception e) {
			// Any failure, whether network or unparsable JSON, ends here as null and shows the
			// network toast.
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		if (answer == null) {
			CommonUtils.showToastRes(activity, R.string.te_network, Toast.LENGTH_SHORT);
		} else if (!"ok".equals(answer.optString("status")) || answer.optJSONArray("data") == null) {
			CommonUtils.showToast(activity, new ErrorMapper().getMessage(answer.optString("code")), Toast.LENGTH_SHORT);
		} else {
			// The options are stored before the summary and the option views are built, so both
			// can read them.
			ConfirmOrderActivity.setPaymentOptions(activity, PaymentOptions.fromJson(answer.optJSONArray("data")));
			ConfirmOrderActivity.showOrderSummary(activity);
			ConfirmOrderActivity.addPaymentOptions(activity);
		}
	}
}
