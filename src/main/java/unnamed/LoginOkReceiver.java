package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evranix.tuan.LoginActivity;

/**
 * Closes the login screen once a login has succeeded.
 */
public class LoginOkReceiver extends BroadcastReceiver {
	final LoginActivity activity;

	public LoginOkReceiver(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
