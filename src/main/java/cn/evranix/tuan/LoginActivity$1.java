package cn.evranix.tuan;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.QQLoginTask;

/**
 * Handler for QQ profile replies. Message 0 with a "nickname" key posts openid and nickname to
 * QQLoginTask. Without that key it shows an error toast and cancels the progress dialog.
 */
public class LoginActivity$1 extends Handler {
	final LoginActivity loginActivity;

	LoginActivity$1(LoginActivity loginactivity) {
		loginActivity = loginactivity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			// msg.obj must be a JSONObject. Other message codes are ignored.
			JSONObject json = (JSONObject) msg.obj;
			if (json.has("nickname")) {
				try {
					String nickName = json.getString("nickname");
					List<NameValuePair> parms = new ArrayList<NameValuePair>();
					// openId must already be set by the login listener, or null is sent.
					parms.add(new BasicNameValuePair("openid",loginActivity. openId));
					parms.add(new BasicNameValuePair("nickname", nickName));
					(new QQLoginTask(loginActivity)).execute(new List[] { parms });
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				CommonUtils.showToast(loginActivity, "QQ\u6570\u636E\u6709\u8BEF\uFF01", Toast.LENGTH_LONG);
				loginActivity.getProgressDialog(loginActivity).cancel();
			}
		}
	}
}
