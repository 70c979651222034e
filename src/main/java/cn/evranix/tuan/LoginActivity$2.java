package cn.evranix.tuan;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.QQLoginListener;

/**
 * QQ login callback. It shows the progress dialog, stores the openid and requests the profile.
 * Results without "openid" are ignored.
 */
class LoginActivity$2 extends QQLoginListener {
	final LoginActivity loginActivity;

	LoginActivity$2(LoginActivity loginActivity) {
		super(loginActivity, null);
		this.loginActivity = loginActivity;
	}

	@Override
	protected void onLoginResult(JSONObject jsonobject) {
		if (jsonobject.has("openid")) {
			try {
				loginActivity.getProgressDialog(loginActivity).show();
				// Stored before the profile request, because the reply handler reads it.
				loginActivity.openId = jsonobject.getString("openid");
				LoginActivity.requestUserInfo(loginActivity, jsonobject);
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
		}
	}
}
