/*
 * Tests MyActivity, the account tab, against the shop server. logIn maps the app's token to a user
 * on the server and saves a local account, so screens and requests act as that user. The first
 * test checks that the tab offers login while logged out, then shows the server's name and balance
 * once logged in, and that the favorites and invitation rows open their activities. The second
 * test logs in through the real LoginActivity from the main tab host and checks the tab on return.
 */
package cn.evranix.tuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.evranix.tuan.collection.CollectionListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import shop.ShadowSdkSandboxActivityAuthority;
import shop.ShopServer;
import unnamed.Account;
import unnamed.AccountManager;
import unnamed.RequestManager;

public class MyActivityTest extends ShopTestBase {

	/** Logs the user in on the server and in the app, with a stale stored balance. */
	public static void logIn(Context context, ShopServer shop, String id) {
		// The server looks users up by token, so requests carrying this app token now act as user
		// id.
		shop.tokens.put(RequestManager.getInstance(context).getToken(), id);
		Account account = new Account();
		account.id = id;
		// A stale balance, so a shown "150.00" can only have come from the server.
		account.balance = "1";
		AccountManager.saveAccount(context, account);
	}

	@Test
	public void loggedOutOffersLoginAndLoggedInShowsTheServersBalance() throws Exception {
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		// Still logged out, so refresh should leave the login button shown.
		activity.refresh();
		activity.findViewById(R.id.btn_my_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		logIn(activity, shop, "101");
		activity.refresh();
		assertEquals(View.GONE, activity.findViewById(R.id.btn_my_login).getVisibility());
		TextView name = (TextView) activity.findViewById(R.id.tv_my_account);
		// Account data loads in the background; the wait lets it land before the balance checks.
		idleUntil(() -> "alice".equals(name.getText().toString()));
		assertEquals("余额：150.00元", ((TextView) activity.findViewById(R.id.tv_my_balance)).getText().toString());
		// The refresh also writes the server's balance back over the stored "1".
		assertEquals("150.00", AccountManager.getAccount(activity).balance);

		activity.findViewById(R.id.my_favorites).performClick();
		assertEquals(CollectionListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.my_invitation).performClick();
		assertEquals("cn.evranix.tuan.function.share.ShareInvitationActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
	public void theTabShowsTheAccountWhenBackFromASuccessfulLogin() throws Exception {
		ActivityController<MainTabActivityb> main = Robolectric.buildActivity(MainTabActivityb.class).setup();
		main.get().findViewById(R.id.tab_my).performClick();
		MyActivity my = (MyActivity) main.get().getLocalActivityManager().getCurrentActivity();
		my.findViewById(R.id.btn_my_login).performClick();
		// Pause and stop the host, as happens while LoginActivity covers it.
		main.pause().stop();
		// Builds LoginActivity from the very intent MyActivity started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		((TextView) login.findViewById(R.id.edt_account)).setText("alice");
		((TextView) login.findViewById(R.id.edt_password)).setText("alice123");
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
		// Returning to the host is expected to make the embedded MyActivity show the new account.
		main.restart().resume();
		TextView name = (TextView) my.findViewById(R.id.tv_my_account);
		idleUntil(() -> "alice".equals(name.getText().toString()));
		assertEquals(View.GONE, my.findViewById(R.id.btn_my_login).getVisibility());
		assertEquals("余额：150.00元", ((TextView) my.findViewById(R.id.tv_my_balance)).getText().toString());
	}
}
