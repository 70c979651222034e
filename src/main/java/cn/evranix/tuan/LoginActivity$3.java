package cn.evranix.tuan;

import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Profile request listener. Only success is forwarded, as message 0 to the activity handler. Error
 * and cancel do nothing.
 */
class LoginActivity$3 implements IUiListener {
	final LoginActivity loginActivity;

	LoginActivity$3(LoginActivity loginactivity) {
		loginActivity = loginactivity;
	}

	public void onError(UiError uierror) {
	}

	public void onComplete(Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = 0;
		loginActivity.handler.sendMessage(msg);
	}

	public void onCancel() {
	}
}
