/*
 * Posts the typed account and password as "username" and "password" form fields in the background,
 * and closes the screen once LoginTask.loggedIn accepts the answer. The register button stays
 * disabled while the request runs.
 */
package cn.evranix.tuan.function.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.evranix.tuan.BaseActivity;
import cn.evranix.tuan.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.LoginTask;

/**
 * Register: account and password sent to account/register; the new account is logged in.
 */
public class RegisterActivity extends BaseActivity {
	private EditText accountInput;
	private EditText passwordInput;
	private View registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.register);
		setTitleWithBackButton(R.string.register);
		accountInput = (EditText) findViewById(R.id.edt_reg_account);
		passwordInput = (EditText) findViewById(R.id.edt_reg_password);
		registerButton = findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == registerButton) {
			// Disabling here and re-enabling in onPostExecute keeps a second tap from sending a
			// duplicate registration.
			registerButton.setEnabled(false);
			new RegisterTask().execute(accountInput.getText().toString(), passwordInput.getText().toString());
		}
		// Passing the click on keeps the title bar buttons working.
		super.onClick(v);
	}

	private class RegisterTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("username", params[0]));
			form.add(new BasicNameValuePair("password", params[1]));
			return LoginTask.post(RegisterActivity.this, ApiUrls.getInstance(RegisterActivity.this).registerUrl(), form);
		}

		@Override
		protected void onPostExecute(JSONObject answer) {
			registerButton.setEnabled(true);
			// When the answer is not accepted, the screen stays open and the button is usable
			// again for another try.
			if (LoginTask.loggedIn(RegisterActivity.this, answer)) {
				finish();
			}
		}
	}
}
