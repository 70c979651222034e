package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in SDK (it can't be had here). It signs nobody in unless a test's own
 * call to signIn names the QQ user; a sign-in answers the listener with that user's openid and
 * opens the session that QQAuth and UserInfo read.
 */
public class Tencent {
	private static String openId;
	private static String nickname;

	/** The QQ user the next sign-in signs in; null signs nobody in and ends the session. */
	public static void signIn(String openId, String nickname) {
		Tencent.openId = openId;
		Tencent.nickname = nickname;
		QQAuth.session = null;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int loginWithOEM(Activity activity, String scope, IUiListener listener, String a, String b, String c) {
		if (openId == null) {
			listener.onCancel();
			return 0;
		}
		QQAuth.session = new QQToken(openId, nickname);
		try {
			listener.onComplete(new JSONObject().put("openid", openId));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
		return 0;
	}
}
