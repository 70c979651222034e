package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Asks the server whether a newer build is out. "manual" tells the user either way (or why it
 * could not ask); "auto" only broadcasts NEW_VERSION when there is one.
 */
public class UpdateCheckTask extends ApiTask {
	private final boolean manual;

	public UpdateCheckTask(Context context, String mode) {
		super(context, ApiUrls.getInstance(context).versionQueryUrl());
		manual = "manual".equals(mode);
	}

	@Override
	void onLoaded(Object data) {
		JSONObject answer = (JSONObject) data;
		String version = answer.optString("version");
		if (manual) {
			onMessage(answer.optBoolean("hasnew") ? "发现新版本 " + version + "，请到应用市场更新" : "已是最新版本");
		} else if (answer.optBoolean("hasnew")) {
			context.sendBroadcast(new Intent("cn.evranix.tuan.action.NEW_VERSION").setPackage(context.getPackageName())
					.putExtra("version", version));
		}
	}

	/** Only a manual check tells the user (why it could not ask, too). */
	@Override
	void onMessage(String message) {
		if (manual) {
			CommonUtils.showToast(context, message, Toast.LENGTH_SHORT);
		}
	}
}
