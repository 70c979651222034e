/*
 * Sends the order's new delivery address in the background and reports only failures on the main
 * thread; a reply with status "ok" changes nothing on screen.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.evranix.tuan.ConfirmOrderActivity;
import cn.evranix.tuan.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Tells the server the order's new delivery address (/order/put).
 */
public class SwitchConsigneeTask extends AsyncTask<List<NameValuePair>, Void, JSONObject> {
	final ConfirmOrderActivity activity;

	public SwitchConsigneeTask(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(List<NameValuePair>... params) {
		try {
			// The parameters go in the URL rather than in a body, and any exception becomes null,
			// which shows the network-error toast.
			return RequestManager.getInstance(activity).request(ApiUrls.getInstance(activity).orderPutUrl(params[0]), null);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		activity.progressDialog.dismiss();
		if (answer == null) {
			CommonUtils.showToastRes(activity, R.string.te_network, Toast.LENGTH_SHORT);
		} else if (!"ok".equals(answer.optString("status"))) {
			CommonUtils.showToast(activity, new ErrorMapper().getMessage(answer.optString("code")), Toast.LENGTH_SHORT);
		}
	}
}
