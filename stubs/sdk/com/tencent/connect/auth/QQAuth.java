package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the QQ sign-in SDK's session holder (the SDK can't be had here): the session is the
 * one the stand-in's Tencent.loginWithOEM opened, if any.
 */
public class QQAuth {
	public static QQToken session;

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return session != null;
	}

	public QQToken getQQToken() {
		return session;
	}
}
