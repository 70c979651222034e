/*
 * Builds the my tab and, on refresh, shows either the stored account or the login button, then
 * asks the server for the member's details in the background. The answer is saved through
 * AccountManager and shown in the two text views, so the stored balance follows the server's. Taps
 * on the login, favorites and invitation rows start their screens, and every tap also goes on to
 * the title bar handling.
 */
package cn.evranix.tuan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.evranix.tuan.collection.CollectionListActivity;
import cn.evranix.tuan.function.share.ShareInvitationActivity;

import org.json.JSONObject;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.CommonUtils;
import unnamed.ErrorMapper;
import unnamed.LoginTask;

/**
 * The my tab: the logged-in account and its balance, or the way to log in; the ways to favorites
 * and invitations.
 */
public class MyActivity extends BaseActivity {
	private View accountView;
	private TextView accountText;
	private TextView balanceText;
	private View loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.my);
		setTitleRes(R.string.my);
		accountView = findViewById(R.id.my_account);
		accountText = (TextView) findViewById(R.id.tv_my_account);
		balanceText = (TextView) findViewById(R.id.tv_my_balance);
		loginButton = findViewById(R.id.btn_my_login);
		loginButton.setOnClickListener(this);
		findViewById(R.id.my_favorites).setOnClickListener(this);
		findViewById(R.id.my_invitation).setOnClickListener(this);
	}

	/** Shows the logged-in account with its balance from the server, or the way to log in. */
	public void refresh() {
		Account account = AccountManager.getAccount(this);
		// The account block and the login button are set as opposites, so exactly one of them is
		// visible.
		accountView.setVisibility(account != null ? View.VISIBLE : View.GONE);
		loginButton.setVisibility(account != null ? View.GONE : View.VISIBLE);
		if (account != null) {
			// The stored id and balance are shown at once, and the background task overwrites them
			// when its answer arrives.
			accountText.setText(account.id);
			balanceText.setText(getString(R.string.my_balance, account.balance));
			new MemberInfoTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if (v.getId() == R.id.my_favorites) {
			startActivity(new Intent(this, CollectionListActivity.class));
		} else if (v.getId() == R.id.my_invitation) {
			startActivity(new Intent(this, ShareInvitationActivity.class));
		}
		// Passing the click on lets the title bar buttons keep their handling from BaseActivity.
		super.onClick(v);
	}

	private class MemberInfoTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			return LoginTask.post(MyActivity.this, ApiUrls.getInstance(MyActivity.this).memberInfoUrl(), null);
		}

		@Override
		protected void onPostExecute(JSONObject answer) {
			if (answer == null) {
				CommonUtils.showToastRes(MyActivity.this, R.string.te_network, Toast.LENGTH_SHORT);
			} else if ("ok".equals(answer.optString("status"))) {
				JSONObject data = answer.optJSONObject("data");
				Account account = new Account();
				account.id = data.optString("id");
				account.balance = data.optString("balance");
				AccountManager.saveAccount(MyActivity.this, account);
				// The username from the answer replaces the id that refresh showed earlier. Only
				// the id and balance are stored.
				accountText.setText(data.optString("username"));
				balanceText.setText(getString(R.string.my_balance, account.balance));
			} else {
				CommonUtils.showToast(MyActivity.this, new ErrorMapper().getMessage(answer.optString("code")), Toast.LENGTH_SHORT);
			}
		}
	}
}
