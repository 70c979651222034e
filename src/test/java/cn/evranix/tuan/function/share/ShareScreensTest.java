/*
 * Tests the sharing screens on a tall 360 by 2000 dp configuration. The authorization screen is
 * checked against Platform's sign-in outcomes set by signInWith. The invitation screen's QR code,
 * rebate text, paged invite list and share dialogs are checked, as is the rebate detail screen's
 * phone masking and paging. logIn saves a local account and maps the app's token to that id on the
 * server.
 */
package cn.evranix.tuan.function.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evranix.tuan.R;
import cn.evranix.tuan.ShopTestBase;
import cn.sharesdk.framework.Platform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.RequestManager;

@Config(qualifiers = "w360dp-h2000dp")
public class ShareScreensTest extends ShopTestBase {
	private static final String EXTRA = "cn.evranix.tuan.intent.extra.EXTRA_";

	private void logIn(String id) {
		Context context = RuntimeEnvironment.getApplication();
		Account account = new Account();
		account.id = id;
		account.balance = "0";
		AccountManager.saveAccount(context, account);
		shop.tokens.put(RequestManager.getInstance(context).getToken(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void scrollToEnd(ListView list) {
		// Tells the list's scroll listener that scrolling stopped; the screens are expected to
		// load their next page on this.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void authorizationListsSignInPlatformsAndSignsInAndOut() throws Exception {
		// QZone's next sign-in yields the nickname "alice"; QQ's null makes its next sign-in a
		// cancel.
		Platform.signInWith("QZone", "alice");
		Platform.signInWith("QQ", null);
		ShareOuthActivity auth = Robolectric.buildActivity(ShareOuthActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) auth.findViewById(R.id.auth_container);
		// SinaWeibo, TencentWeibo, QZone and QQ (not Wechat, nor those without sign-in), dividers between
		assertEquals(7, rows.getChildCount());
		// Rows sit at even indexes with dividers between them, so index 4 is the third platform,
		// QZone.
		View qzone = rows.getChildAt(4);
		assertEquals("QQ空间", text(qzone, R.id.auth_title));
		assertEquals("未授权", text(qzone, R.id.auth_nickname));
		qzone.performClick();
		idleUntil(() -> text(qzone, R.id.auth_nickname).equals("alice"));
		// A new activity must read the nickname back from the platform's own preferences.
		auth = Robolectric.buildActivity(ShareOuthActivity.class).setup().get();
		View again = ((LinearLayout) auth.findViewById(R.id.auth_container)).getChildAt(4);
		assertEquals("alice", text(again, R.id.auth_nickname));
		// Clicking a signed-in row signs out and shows "unauthorized" again.
		again.performClick();
		assertEquals("未授权", text(again, R.id.auth_nickname));

		View qq = ((LinearLayout) auth.findViewById(R.id.auth_container)).getChildAt(6);
		// Platform.showUser finds QQ's null entry, removes it and calls onCancel; the second click
		// finds no entry and calls onError, so the toasts appear in that order.
		qq.performClick();
		idleUntil(() -> "用户取消授权操作".equals(ShadowToast.getTextOfLatestToast()));
		qq.performClick();
		idleUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未授权", text(qq, R.id.auth_nickname));
	}

	@Test
	public void invitationShowsQrPercentsAndPagedInvitesThatOpenRebates() throws Exception {
		logIn("101");
		ShareInvitationActivity invite = Robolectric.buildActivity(ShareInvitationActivity.class).setup().get();
		ListView list = (ListView) invite.findViewById(R.id.share_list);
		// The count holds three items besides the invites, then three invites from the first page.
		idleUntil(() -> list.getCount() == 3 + 3 && ShareInvitationActivity.getSummaryView(invite).getText().toString().length() > 0);
		assertNotNull(((BitmapDrawable) ((ImageView) invite.findViewById(R.id.share_qr)).getDrawable()).getBitmap());
		assertEquals("邀请好友注册，好友每笔消费您最高可得 5% 返利", ShareInvitationActivity.getSummaryView(invite).getText().toString());
		assertEquals("一级好友消费，您得 5% 返利\n二级好友消费，您得 2% 返利", ShareInvitationActivity.getDetailView(invite).getText().toString());
		assertEquals(7, ((GridView) invite.findViewById(R.id.share_grid)).getCount());

		scrollToEnd(list);
		idleUntil(() -> list.getCount() == 3 + 4);
		// Index 6 is the fourth invite, the only one from the second page.
		shadowOf(list).performItemClick(6);
		Intent detail = shadowOf(invite).getNextStartedActivity();
		assertEquals("204", detail.getStringExtra(EXTRA + "UID"));
		assertEquals("1370000", detail.getStringExtra(EXTRA + "PHONE"));
		assertEquals("二级好友", detail.getStringExtra(EXTRA + "ROLE"));

		invite.findViewById(R.id.share_button).performClick();
		// The shared text ends with an invite link carrying the logged-in id 101.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("http://invite.example/?u=101"));
		GridView grid = (GridView) invite.findViewById(R.id.share_grid);
		shadowOf(grid).performItemClick(2);
		// OnekeyShare titles its dialog "title - platform" when a platform is set; grid item 2
		// selects SinaWeibo.
		assertEquals("我正在用团购手机客户端 - SinaWeibo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void rebateDetailMasksThePhoneAndPagesByThree() throws Exception {
		logIn("101");
		Intent intent = new Intent().putExtra(EXTRA + "UID", "201").putExtra(EXTRA + "PHONE", "13700000201")
				.putExtra(EXTRA + "ROLE", "一级好友");
		RebateDetailActivity rebate = Robolectric.buildActivity(RebateDetailActivity.class, intent).setup().get();
		ListView list = (ListView) rebate.findViewById(R.id.share_list);
		// One item besides the records, then a first page of three records.
		idleUntil(() -> list.getCount() == 1 + 3);
		// An 11-digit phone keeps its first seven digits and masks the last four.
		assertEquals("1370000****", text(rebate.getWindow().getDecorView(), R.id.rebate_phone));
		assertEquals("一级好友", text(rebate.getWindow().getDecorView(), R.id.rebate_role));
		scrollToEnd(list);
		idleUntil(() -> list.getCount() == 1 + 4);
		// Item 4 is the fourth record, loaded as the second page.
		assertTrue(((JSONObject) list.getItemAtPosition(4)).optString("order").equals("9004"));

		// A seven-digit phone cannot be masked that way, so the error text shows instead.
		intent.putExtra(EXTRA + "PHONE", "1370000");
		rebate = Robolectric.buildActivity(RebateDetailActivity.class, intent).setup().get();
		assertEquals("号码有误", text(rebate.getWindow().getDecorView(), R.id.rebate_phone));
	}
}
