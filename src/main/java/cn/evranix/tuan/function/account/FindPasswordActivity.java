/*
 * Takes the typed phone number, posts it as a "phone" form field through LoginTask.post in the
 * background, and writes the outcome into the result text. The send button is disabled from the
 * tap until the answer arrives, so only one request runs at a time.
 */
package cn.evranix.tuan.function.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evranix.tuan.BaseActivity;
import cn.evranix.tuan.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.ErrorMapper;
import unnamed.LoginTask;
import unnamed.RequestManager;

/**
 * Forgot password: sends the phone number to account/vfsend and shows the server's answer.
 */
public class FindPasswordActivity extends BaseActivity {
	private EditText phoneInput;
	private TextView resultText;
	private View sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.find_password);
		setTitleWithBackButton(R.string.forgot_password);
		phoneInput = (EditText) findViewById(R.id.edt_phone);
		resultText = (TextView) findViewById(R.id.tv_result);
		sendButton = findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			sendButton.setEnabled(false);
			new SendTask().execute(phoneInput.getText().toString());
		}
		// Handing the click on keeps the title bar's back button closing the screen.
		super.onClick(v);
	}

	private class SendTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... phone) {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("phone", phone[0]));
			RequestManager manager = RequestManager.getInstance(FindPasswordActivity.this);
			// RequestManager.routeUrl turns the route from ApiUrls into a full address before the
			// post.
			return LoginTask.post(FindPasswordActivity.this,
					manager.routeUrl(ApiUrls.getInstance(FindPasswordActivity.this).accountVerifySendPath()), form);
		}

		@Override
		protected void onPostExecute(JSONObject answer) {
			sendButton.setEnabled(true);
			// A null answer is shown as the network error. An ok status shows the server's message
			// from data, and any other status maps its code to a message.
			if (answer == null) {
				resultText.setText(R.string.te_network);
			} else if ("ok".equals(answer.optString("status"))) {
				resultText.setText(answer.optJSONObject("data").optString("message"));
			} else {
				resultText.setText(new ErrorMapper().getMessage(answer.optString("code")));
			}
		}
	}
}
