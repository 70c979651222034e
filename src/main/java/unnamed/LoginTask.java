package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import cn.evranix.tuan.LoginActivity;
import cn.evranix.tuan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with account and password. On success the account is stored and login-ok broadcast;
 * on failure the server's error shows and the login button and progress bar are given back.
 */
public class LoginTask extends AsyncTask<String, Void, JSONObject> {
	final LoginActivity activity;

	public LoginTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("username", params[0]));
		form.add(new BasicNameValuePair("password", params[1]));
		return post(activity, ApiUrls.getInstance(activity).loginUrl(), form);
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		if (!loggedIn(activity, answer)) {
			LoginActivity.getLoginButton(activity).setEnabled(true);
			LoginActivity.getProgressBar(activity).setVisibility(View.GONE);
		}
	}

	/** The server's answer; null offline. */
	public static JSONObject post(Context context, String url, List<NameValuePair> form) {
		try {
			return RequestManager.getInstance(context).request(url, form);
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return CommonUtils.parseJson("{\"status\":\"error\",\"code\":\"data.invalid\"}");
		}
	}

	/**
	 * For an "ok" answer holding the account, stores it and broadcasts login-ok; otherwise shows
	 * why and returns false.
	 */
	public static boolean loggedIn(Context context, JSONObject answer) {
		if (answer == null) {
			CommonUtils.showToastRes(context, R.string.te_network, Toast.LENGTH_SHORT);
			return false;
		}
		JSONObject data = answer.optJSONObject("data");
		if (!"ok".equals(answer.optString("status")) || data == null) {
			CommonUtils.showToast(context, new ErrorMapper().getMessage(answer.optString("code")), Toast.LENGTH_SHORT);
			return false;
		}
		Account account = new Account();
		account.id = data.optString("id");
		account.balance = data.optString("balance", "0");
		AccountManager.saveAccount(context, account);
		context.sendBroadcast(new Intent("cn.evranix.tuan.action.ACTION_LOGIN_OK"));
		return true;
	}
}
