package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in listener: a completed sign-in hands its JSON answer to onLoginResult; an error shows
 * its message; a cancel does nothing.
 */
public abstract class QQLoginListener implements IUiListener {
	final Activity activity;

	/** The second argument is unused (callers pass null). */
	public QQLoginListener(Activity activity, Object unused) {
		this.activity = activity;
	}

	protected abstract void onLoginResult(JSONObject values);

	@Override
	public void onComplete(Object response) {
		onLoginResult((JSONObject) response);
	}

	@Override
	public void onError(UiError e) {
		CommonUtils.showToast(activity, e.errorMessage, Toast.LENGTH_SHORT);
	}

	@Override
	public void onCancel() {
	}
}
