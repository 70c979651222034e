package unnamed;

import android.os.AsyncTask;

import cn.evranix.tuan.LoginActivity;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Logs in with the QQ user's openid and nickname, as LoginTask does, then closes the progress
 * dialog.
 */
public class QQLoginTask extends AsyncTask<List<NameValuePair>, Void, JSONObject> {
	final LoginActivity activity;

	public QQLoginTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(List<NameValuePair>... params) {
		return LoginTask.post(activity, ApiUrls.getInstance(activity).tencentLoginUrl(), params[0]);
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		LoginActivity.getProgressDialog(activity).dismiss();
		LoginTask.loggedIn(activity, answer);
	}
}
