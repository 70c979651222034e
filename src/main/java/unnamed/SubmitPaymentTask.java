/*
 * Posts the payment request in the background and acts on the reply on the main thread.
 * onPostExecute closes the progress dialog and then either reports a network or server error or
 * uses the activity's payment code. That code decides whether to finish the order through
 * CommonUtils.handlePayResult or to hand the returned data to PaymentGateway.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.evranix.tuan.ConfirmOrderActivity;
import cn.evranix.tuan.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import paygate.PaymentGateway;

/**
 * Posts the order and the way to pay (/payment/gateway). The server settles balance ("self")
 * and cash on delivery ("cod"); an outside gateway is handed what the server gave for it.
 */
public class SubmitPaymentTask extends AsyncTask<List<NameValuePair>, Void, JSONObject> {
	final ConfirmOrderActivity activity;

	public SubmitPaymentTask(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(List<NameValuePair>... params) {
		try {
			// Any failure, including a missing parameter list, becomes null, which onPostExecute
			// reports as a network error.
			return RequestManager.getInstance(activity).request(ApiUrls.getInstance(activity).paymentGatewayUrl(null), params[0]);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		activity.progressDialog.dismiss();
		JSONObject data = answer == null ? null : answer.optJSONObject("data");
		if (answer == null) {
			CommonUtils.showToastRes(activity, R.string.te_network, Toast.LENGTH_SHORT);
			return;
		}
		if (!"ok".equals(answer.optString("status")) || data == null) {
			CommonUtils.showToast(activity, new ErrorMapper().getMessage(answer.optString("code")), Toast.LENGTH_SHORT);
			return;
		}
		String code = ConfirmOrderActivity.getPaymentCode(activity);
		// For these two codes the server has already settled. A returned balance replaces the
		// stored one, and the result kind is 2 for cash on delivery and 0 for balance.
		if ("self".equals(code) || "cod".equals(code)) {
			Account account = AccountManager.getAccount(activity);
			if (account != null && data.has("balance")) {
				account.balance = data.optString("balance");
				AccountManager.saveAccount(activity, account);
			}
			CommonUtils.handlePayResult(activity, activity.order, ConfirmOrderActivity.getDeal(activity),
					"cod".equals(code) ? 2 : 0, null);
		} else {
			if ("yeepay".equals(code)) {
				try {
					data.put("type", ConfirmOrderActivity.getPaymentType(activity));
				} catch (JSONException e) {
					// a plain string value is always taken
				}
			}
			// lianlianpay answers to the query handler, and every other gateway answers to the
			// result handler.
			PaymentGateway.pay(activity, code, data.toString(), "lianlianpay".equals(code)
					? ConfirmOrderActivity.getQueryHandler(activity) : ConfirmOrderActivity.getResultHandler(activity));
		}
	}
}
