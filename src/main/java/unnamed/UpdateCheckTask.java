package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import cn.evranix.tuan.R;

/**
 * Asks the server whether a newer build is out. "manual" tells the user either way (or why it
 * could not ask); "auto" only broadcasts NEW_VERSION when there is one.
 */
public class UpdateCheckTask extends AsyncTask<Void, Void, JSONObject> {
	private final Context context;
	private final String mode;

	public UpdateCheckTask(Context context, String mode) {
		this.context = context;
		this.mode = mode;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			return RequestManager.getInstance(context).request(ApiUrls.getInstance(context).versionQueryUrl(), null);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		boolean manual = "manual".equals(mode);
		if (answer == null || !"ok".equals(answer.optString("status"))) {
			if (manual && answer == null) {
				CommonUtils.showToastRes(context, R.string.te_network, Toast.LENGTH_SHORT);
			} else if (manual) {
				CommonUtils.showToast(context, new ErrorMapper().getMessage(answer.optString("code")), Toast.LENGTH_SHORT);
			}
			return;
		}
		JSONObject data = answer.optJSONObject("data");
		if (data.optBoolean("hasnew")) {
			if (manual) {
				CommonUtils.showToast(context, "发现新版本 " + data.optString("version") + "，请到应用市场更新", Toast.LENGTH_LONG);
			} else {
				context.sendBroadcast(new Intent("cn.evranix.tuan.action.NEW_VERSION").setPackage(context.getPackageName())
						.putExtra("version", data.optString("version")));
			}
		} else if (manual) {
			CommonUtils.showToast(context, "已是最新版本", Toast.LENGTH_SHORT);
		}
	}
}
