package cn.evranix.tuan;

import android.os.Message;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import unnamed.CommonUtils;

/**
 * Profile request listener. Success is forwarded as message 0 to the activity handler; error and
 * cancel close the progress dialog, and an error shows its message.
 */
class LoginActivity$3 implements IUiListener {
	final LoginActivity loginActivity;

	LoginActivity$3(LoginActivity loginactivity) {
		loginActivity = loginactivity;
	}

	public void onError(UiError uierror) {
		LoginActivity.getProgressDialog(loginActivity).cancel();
		CommonUtils.showToast(loginActivity, uierror.errorMessage, Toast.LENGTH_SHORT);
	}

	public void onComplete(Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = 0;
		loginActivity.handler.sendMessage(msg);
	}

	public void onCancel() {
		LoginActivity.getProgressDialog(loginActivity).cancel();
	}
}
