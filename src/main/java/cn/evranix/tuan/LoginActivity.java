/*
 * Runs the account/password and QQ sign-in screen. A login click checks the network and both
 * fields, then hands them to LoginTask while the progress bar shows and the button is disabled.
 * The QQ path logs in through the Tencent SDK, keeps the returned openid, asks the SDK for the
 * user's profile, and the handler turns the nickname plus openid into a QQLoginTask. openId is the
 * state shared along that path: it must be set from the login result before the profile reply
 * reaches the handler. A receiver for the login-ok broadcast lives from onCreate to onDestroy.
 */
package cn.evranix.tuan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.evranix.tuan.common.views.MtAutoCompleteTextViewWithClearButton;
import cn.evranix.tuan.common.views.MtEditTextWithClearButton;
import cn.evranix.tuan.function.account.FindPasswordActivity;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CommonUtils;
import unnamed.LoginOkReceiver;
import unnamed.LoginTask;
import unnamed.QQLoginListener;
import unnamed.QQLoginTask;

public class LoginActivity extends BaseActivity implements OnClickListener {

	private MtAutoCompleteTextViewWithClearButton accountInput;
	private MtEditTextWithClearButton passwordInput;
	private Button loginButton;
	private ProgressBar progressBar;
	private TextView forgotPasswordText;
	private ImageView qqLoginButton;
	
	private String account;
	private String password;
	private ProgressDialog progressDialog;
	
	//QQ登录相关的变量
	public static QQAuth qqAuth;
	public Tencent tencent;
	private UserInfo userInfo;
	/**
	 * Set from the openid of a QQ login result and read by the handler when it builds the
	 * QQLoginTask parameters, so it must be assigned before the profile request is made.
	 */
	String openId;
	/**
	 * Created and registered once in onCreate, guarded by the null check there, and unregistered
	 * in onDestroy.
	 */
	private LoginOkReceiver loginReceiver;
	
	/**
	 * Gives the static nested listener access to the private loadUserInfo.
	 */
	static void requestUserInfo(LoginActivity ac, JSONObject values) {
		ac.loadUserInfo(values);
	}
	
	/**
	 * These static accessors expose the dialog, progress bar and login button to code that holds
	 * only the activity.
	 */
	public static ProgressDialog getProgressDialog(LoginActivity ac) {
		return ac.progressDialog;
	}
	
	public static ProgressBar getProgressBar(LoginActivity ac) {
		return ac.progressBar;
	}
	
	public static Button getLoginButton(LoginActivity ac) {
		return ac.loginButton;
	}

	/**
	 * Must run after setContentLayout in onCreate, because every lookup here reads the inflated
	 * login layout.
	 */
	private void initViews() {
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		
		forgotPasswordText = (TextView) findViewById(R.id.tv_forgot_password);
		forgotPasswordText.setOnClickListener(this);
		
		qqLoginButton = (ImageView)findViewById(R.id.iv_qq_login); 
		qqLoginButton.setOnClickListener(this);
		
		// The QQ entry and its caption are hidden only when qqAppId is exactly "0". A null
		// flag leaves them shown.
		if("0".equals(AppConfig.qqAppId)){
			findViewById(R.id.tv_deal_short_title).setVisibility(View.GONE);
			qqLoginButton.setVisibility(View.GONE);
		}
		
		progressBar = (ProgressBar) findViewById(R.id.pb_login);
		accountInput = (MtAutoCompleteTextViewWithClearButton) findViewById(R.id.edt_account);
		passwordInput = (MtEditTextWithClearButton) findViewById(R.id.edt_password);
		
		// Not cancelable, so the user cannot dismiss it while the QQ profile request and
		// QQLoginTask run; the paths shown here close it on an SDK error, an SDK cancel and a
		// reply without a nickname.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在为您登陆...");
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onTitleButtonClick(int messageType) {
		if (messageType == 4) {
			finish();
		}
		if (messageType == 5) {
			Intent intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			// Nothing is sent without a network; the toast is the only feedback in that case.
			if (!CommonUtils.isNetworkAvailable(this)) {
				CommonUtils.showToastRes(this, R.string.inactive_network_warning,
						Toast.LENGTH_SHORT);
			} else {
				account = accountInput.getText().toString();
				password = passwordInput.getText().toString();
				// Either field empty stops here with a prompt; only zero length counts as empty,
				// so a password of spaces passes.
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
					Toast.makeText(this, R.string.enter_account_password, Toast.LENGTH_SHORT).show();
				} else {
					// The bar is shown and the button disabled before the task starts, so a second
					// tap cannot launch another LoginTask while the button stays disabled.
					progressBar.setVisibility(View.VISIBLE);
					loginButton.setEnabled(false);
					new LoginTask(this).execute(account,
							password);
				}
			}
		} else if (v == forgotPasswordText) {
			CommonUtils.startRegister(this);
		}else if(v==qqLoginButton){
			IUiListener listener = new QQLoginListener(this,null){
				@Override
				protected void onLoginResult(JSONObject values) {
					// A result without an openid is dropped silently: no dialog and no profile
					// request.
					if(values.has("openid"))
						try {
							progressDialog.show();
							openId = values.getString("openid");
							loadUserInfo(values);
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			};
			// The SDK reports the login result to the listener built above.
			tencent.loginWithOEM(this, "all", listener, "10000144",
					"10000144", "xxxx");
		}
		// Reached for every view after whichever branch ran, so the base class also sees the
		// click.
		super.onClick(v);
	}
	
	/**
	 * Requests the QQ profile only while the static qqAuth holds a valid session; a successful
	 * reply goes on to the handler, which continues the login.
	 */
	private void loadUserInfo(JSONObject values) {
		if(qqAuth!=null&&qqAuth.isSessionValid()){
		IUiListener listener = new IUiListener() {
			@Override
			public void onError(UiError e) {
				progressDialog.cancel();
				CommonUtils.showToast(LoginActivity.this, e.errorMessage, Toast.LENGTH_SHORT);
			}
			@Override
			public void onComplete(final Object response) {
				// The reply is passed to the handler as message 0. Error and cancel close the
				// dialog; an error shows its message.
				Message msg = new Message();
				msg.obj = response;
				msg.what = 0;
				handler.sendMessage(msg);
			}
			@Override
			public void onCancel() {
				progressDialog.cancel();
			}
		};
		userInfo = new UserInfo(this, qqAuth.getQQToken());
		userInfo.getUserInfo(listener);
		}
	}

	/**
	 * Created with the activity, so its messages run on the UI thread that built it. Message 0
	 * carries the profile JSON: with a nickname it starts QQLoginTask using openId, without one it
	 * shows an error and closes the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Expects the SDK reply to be a JSONObject; any other type fails this cast.
				JSONObject json = (JSONObject)msg.obj;
				if(json.has("nickname")){
					try {
						String nickName = json.getString("nickname");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("openid", openId));
						params.add(new BasicNameValuePair("nickname", nickName));
						new QQLoginTask(LoginActivity.this).execute(params);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					CommonUtils.showToast(LoginActivity.this,"QQ数据有误！", Toast.LENGTH_LONG);
					progressDialog.cancel();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.login);
		setTitleWithBackButton(R.string.login);
		setRightButtonText(getString(R.string.forgot_password));
		// qqAppId is passed as the app id to both SDK factories. qqAuth is static, so each
		// new instance replaces it.
		tencent = Tencent.createInstance(AppConfig.qqAppId,this);
		qqAuth = QQAuth.createInstance(AppConfig.qqAppId, getApplicationContext()); 
		if(loginReceiver==null){
			loginReceiver = new LoginOkReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.evranix.tuan.action.ACTION_LOGIN_OK");
			registerReceiver(loginReceiver, filter);
		}
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		if(loginReceiver!=null)
		unregisterReceiver(loginReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking pairs this call with the one in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Handler that repeats the activity's message-0 logic for a given activity: a nickname plus
	 * that activity's openId start QQLoginTask, and a reply without a nickname shows an error and
	 * cancels its dialog.
	 */
	public static class ProfileReplyHandler extends Handler {
		final LoginActivity loginActivity;

		ProfileReplyHandler(LoginActivity loginactivity) {
			loginActivity = loginactivity;
		}

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject json = (JSONObject) msg.obj;
				if (json.has("nickname")) {
					try {
						String nickName = json.getString("nickname");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("openid", loginActivity.openId));
						params.add(new BasicNameValuePair("nickname", nickName));
						new QQLoginTask(loginActivity).execute(params);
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

	/**
	 * Static form of the QQ login listener: for a result with an openid it shows the activity's
	 * dialog, stores the openid on the activity and goes through requestUserInfo to loadUserInfo.
	 */
	static class QQLoginResultListener extends QQLoginListener {
		final LoginActivity loginActivity;

		QQLoginResultListener(LoginActivity loginActivity) {
			super(loginActivity, null);
			this.loginActivity = loginActivity;
		}

		@Override
		protected void onLoginResult(JSONObject jsonobject) {
			if (jsonobject.has("openid")) {
				try {
					loginActivity.getProgressDialog(loginActivity).show();
					loginActivity.openId = jsonobject.getString("openid");
					LoginActivity.requestUserInfo(loginActivity, jsonobject);
				} catch (JSONException jsonexception) {
					jsonexception.printStackTrace();
				}
			}
		}
	}

	/**
	 * Profile request listener. Success is forwarded as message 0 to the activity handler; error and
	 * cancel close the progress dialog, and an error shows its message.
	 */
	static class ProfileRequestListener implements IUiListener {
		final LoginActivity loginActivity;

		ProfileRequestListener(LoginActivity loginactivity) {
			loginActivity = loginactivity;
		}

		public void onError(UiError uierror) {
			LoginActivity.getProgressDialog(loginActivity).cancel();
			CommonUtils.showToast(loginActivity, uierror.errorMessage, Toast.LENGTH_SHORT);
		}

		/**
		 * Posts to the activity's handler field, so the message-0 logic of that anonymous handler
		 * decides what happens next.
		 */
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
}
