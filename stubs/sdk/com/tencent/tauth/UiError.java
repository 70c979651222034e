package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK's error answer (the SDK can't be had here).
 */
public class UiError {
	public final int errorCode;
	public final String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
