/*
 * Drives the order-confirm screen end to end against the shop fixture. A test logs in by saving an
 * account and mapping the request token to that user in shop.tokens. It then buys a product
 * through CommonUtils.buyDeal on a bare host activity and builds ConfirmOrderActivity from the
 * intent the purchase started. Each test waits with idleUntil for background work, then checks
 * what the screen shows and what the fixture recorded for orders and balances.
 */
package cn.evranix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Account;
import unnamed.AccountManager;
import unnamed.CommonUtils;
import unnamed.Deal;
import unnamed.RequestManager;

public class ConfirmOrderActivityTest extends ShopTestBase {
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private void login(String id, String balance) {
		Account account = new Account();
		account.id = id;
		account.balance = balance;
		AccountManager.saveAccount(host, account);
		// The fixture's token table links the token the app sends to this user id.
		shop.tokens.put(RequestManager.getInstance(host).getToken(), id);
	}

	private void buyDeal(String productId) throws Exception {
		CommonUtils.buyDeal(host, Deal.fromJson(shop.find("products", productId, "")));
	}

	/** Buys the product and opens the confirm screen that the purchase starts. */
	private ConfirmOrderActivity open(String productId) throws Exception {
		buyDeal(productId);
		// Buying starts the confirm screen asynchronously, so the test waits until its intent is
		// queued before building it.
		idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/** Buys the product as the user and opens the confirm screen once its payment options show. */
	private ConfirmOrderActivity buy(String userId, String balance, String productId) throws Exception {
		login(userId, balance);
		ConfirmOrderActivity activity = open(productId);
		LinearLayout options = activity.findViewById(R.id.paymentOptionsContainer);
		// The ways to pay load separately, and clicking an option before any row exists would find
		// no child.
		idleUntil(() -> options.getChildCount() > 0);
		return activity;
	}

	/**
	 * The option is a row index: in these tests 0 pays by balance, 1 pays cash on delivery and 2
	 * goes through an outside gateway.
	 */
	private static void pay(ConfirmOrderActivity activity, int option) {
		((LinearLayout) activity.findViewById(R.id.paymentOptionsContainer)).getChildAt(option).performClick();
		activity.payButton.performClick();
	}

	/** Opens a chooser from the view, picks its first row and hands the pick back. */
	@SuppressWarnings("unchecked")
	private static void pickFirst(ConfirmOrderActivity activity, int viewId) throws Exception {
		activity.findViewById(viewId).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Robolectric does not run the started chooser, so the test builds it from the recorded
		// intent, taps row 0 and feeds its result back by hand.
		Activity chooser = Robolectric.buildActivity((Class<Activity>) Class.forName(
				started.intent.getComponent().getClassName()), started.intent).setup().get();
		ListView list = chooser.findViewById(R.id.chooser_list);
		idleUntil(() -> list.getCount() > 0);
		list.performItemClick(null, 0, 0);
		shadowOf(activity).receiveResult(started.intent, shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
		// Waits until the progress dialog is no longer showing before reading what the pick
		// changed.
		idleUntil(() -> !activity.progressDialog.isShowing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void buysADealAndPaysByBalance() throws Exception {
		ConfirmOrderActivity activity = buy("101", "150.00", "1");
		assertEquals("98元", text(activity, R.id.txtTotal));
		assertEquals("150.00元", text(activity, R.id.txtBalance));
		pay(activity, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(activity::isFinishing);
		// 150.00 minus the 98 total leaves 52.00, both in the stored account and in the fixture's
		// user record.
		assertEquals("52.00", AccountManager.getAccount(host).balance);
		assertEquals("52.00", shop.find("users", "101", "").getString("balance"));
	}

	@Test
	public void goodsTakeConsigneeAndExpressFeeAndSettleCashOnDelivery() throws Exception {
		ConfirmOrderActivity activity = buy("101", "150.00", "4");
		pickFirst(activity, R.id.consignee);
		pickFirst(activity, R.id.txtExpressOption);
		// 1 kg by the first way: 500 g for 10, then two started 300 g steps for 4 each
		assertEquals("18元", text(activity, R.id.expressFee));
		// With the 18 fee included, 29.9 of the 47.9 total is the product itself.
		assertEquals("47.9元", text(activity, R.id.txtTotal));
		pay(activity, 1);
		idleUntil(activity::isFinishing);
		// The server settles cash on delivery: the order takes state cod and the first consignee's
		// address a1, while the balance stays 150.00.
		assertEquals("cod", shop.find("orders", activity.order.id, "").getString("state"));
		assertEquals("a1", shop.find("orders", activity.order.id, "").getString("address"));
		assertEquals("150.00", shop.find("users", "101", "").getString("balance"));
	}

	@Test
	public void refusesWithoutLoginSoldOutOrLowBalanceAndGatewayAnswersUnpaid() throws Exception {
		// Without a login, buying opens the login screen instead.
		buyDeal("1");
		assertEquals("cn.evranix.tuan.LoginActivity",
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		login("102", "5.00");
		// Product 5 is sold out in the fixture, and the purchase answers with a toast.
		buyDeal("5");
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("该商品已售完", ShadowToast.getTextOfLatestToast());

		ConfirmOrderActivity activity = buy("102", "5.00", "1");
		// A balance of 5.00 is below the 98 total, so the hint shows and paying by balance is
		// refused with a toast.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txtBalanceHint).getVisibility());
		pay(activity, 0);
		assertEquals("余额不足，请选择其他付款方式", ShadowToast.getTextOfLatestToast());

		// A cancelled gateway payment keeps the screen open and leaves the order new.
		pay(activity, 2);
		idleUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("new", shop.find("orders", activity.order.id, "").getString("state"));

		// the ways to pay failed to load: the pay button does nothing
		shop.data.remove("payments");
		ShadowToast.reset();
		ConfirmOrderActivity failed = open("1");
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		failed.payButton.performClick();
		assertFalse(failed.progressDialog.isShowing());
	}
}
