/*
 * Drives the login screen against the shop fixture. It covers account and password login and its
 * refusals for an empty field, a wrong password and no network. It also covers QQ login and the
 * two links. A successful login stores the account through AccountManager and leaves a token the
 * fixture maps to the user.
 */
package cn.evranix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountManager;

public class LoginActivityTest extends ShopTestBase {
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh screen.
	 */
	private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

	private void logIn(String account, String password) {
		((TextView) activity.findViewById(R.id.edt_account)).setText(account);
		((TextView) activity.findViewById(R.id.edt_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
	}

	@After
	public void signOutOfQQ() {
		Tencent.signIn(null, null);
	}

	@Test
	public void logsInStoresTheAccountAndCloses() throws Exception {
		logIn("bob", "bob456");
		idleUntil(activity::isFinishing);
		// bob is user 102 with a 5.00 balance, and the stored token maps back to him in the
		// fixture.
		assertEquals("102", AccountManager.getAccount(activity).id);
		assertEquals("5.00", AccountManager.getAccount(activity).balance);
		assertEquals("102", shop.tokens.get(unnamed.ConfigStore.getInstance(activity).getToken()));
	}

	@Test
	public void emptyFieldWrongPasswordAndOfflineKeepTheScreen() throws Exception {
		// An empty password is refused with a toast.
		logIn("alice", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		View button = activity.findViewById(R.id.btn_login);
		logIn("alice", "bob456");
		// The button stays disabled while the request runs and comes back once the wrong-password
		// reply arrives, with the spinner hidden and no account stored.
		assertFalse(button.isEnabled());
		idleUntil(button::isEnabled);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.pb_login).getVisibility());
		assertFalse(activity.isFinishing());
		assertNull(AccountManager.getAccount(activity));
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Offline, the login is refused at once with a toast and the button remains enabled.
		logIn("alice", "alice123");
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertTrue(button.isEnabled());
	}

	@Test
	public void qqLoginMakesTheUserOnceSignedIn() throws Exception {
		View qq = activity.findViewById(R.id.iv_qq_login);
		// Before QQ sign-in, a tap leaves no progress dialog showing.
		qq.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(LoginActivity.getProgressDialog(activity).isShowing());
		Tencent.signIn("qq-open-7", "carol");
		// Once signed in, the tap makes user 103 and stores the QQ openid on the third user
		// record.
		qq.performClick();
		idleUntil(activity::isFinishing);
		assertEquals("103", AccountManager.getAccount(activity).id);
		assertEquals("qq-open-7", shop.data.getJSONArray("users").getJSONObject(2).getString("openid"));
	}

	@Test
	public void titleButtonFindsThePasswordAndTheTextRegisters() {
		// The title's right button and the forgot-password text each start a different account
		// screen.
		activity.findViewById(R.id.title_right).performClick();
		assertEquals("cn.evranix.tuan.function.account.FindPasswordActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.tv_forgot_password).performClick();
		assertEquals("cn.evranix.tuan.function.account.RegisterActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
