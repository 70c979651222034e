package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/** Tells the user that the update check found a new version. */
public class NewVersionReceiver extends BroadcastReceiver {
	private final Activity activity;

	public NewVersionReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CommonUtils.showToast(activity, "发现新版本 " + intent.getStringExtra("version") + "，请到应用市场更新", Toast.LENGTH_LONG);
	}
}
