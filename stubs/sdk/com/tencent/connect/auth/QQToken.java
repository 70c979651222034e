package com.tencent.connect.auth;

/**
 * Stand-in for the QQ sign-in SDK's session token (the SDK can't be had here): the signed-in user.
 */
public class QQToken {
	public final String openId;
	public final String nickname;

	public QQToken(String openId, String nickname) {
		this.openId = openId;
		this.nickname = nickname;
	}
}
