/*
 * Checks the main tab host. It opens on the recommend tab, switches content activities as tabs are
 * tapped and refreshes the more tab on a repeat tap. It also shows a toast on a new-deal broadcast
 * and needs a second back press to exit. A second test makes the build count as expired and
 * expects the screen to close from the dialog's button.
 */
package cn.evranix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.evranix.tuan.function.deal.WeekRecommendActivity;
import cn.evranix.tuan.function.seller.SellerListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shop.ShadowSdkSandboxActivityAuthority;
import unnamed.AppConfig;

/**
 * The shadow class is installed for every test in this class.
 */
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class MainTabActivitybTest extends ShopTestBase {
	private static final int[] TABS = { R.id.tab_recommend, R.id.tab_seller, R.id.tab_my, R.id.tab_more };

	/**
	 * Exactly the given tab is selected, and each other tab is not.
	 */
	private static void assertOnlySelected(MainTabActivityb main, int tab) {
		for (int id : TABS) {
			assertEquals(id == tab, main.findViewById(id).isSelected());
		}
	}

	@Test
	public void opensOnRecommendSwitchesTabsAndExitsOnASecondBack() throws Exception {
		((TTtuangouApplication) RuntimeEnvironment.getApplication()).loadSharedData();
		MainTabActivityb main = Robolectric.buildActivity(MainTabActivityb.class).setup().get();
		assertOnlySelected(main, R.id.tab_recommend);
		// The first tab's content activity is registered as contentActivity0 in the local activity
		// manager.
		DealActivity deals = (DealActivity) main.getLocalActivityManager().getActivity("contentActivity0");
		assertTrue(deals instanceof WeekRecommendActivity);
		idleUntil(() -> DealActivity.getPageInfo(deals).deals.size() == 5);

		main.findViewById(R.id.tab_seller).performClick();
		assertOnlySelected(main, R.id.tab_seller);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SellerListActivity);
		main.findViewById(R.id.tab_my).performClick();
		assertOnlySelected(main, R.id.tab_my);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MyActivity);
		main.findViewById(R.id.tab_more).performClick();
		assertOnlySelected(main, R.id.tab_more);
		MoreActivity more = (MoreActivity) main.getLocalActivityManager().getCurrentActivity();
		TextView cacheSize = (TextView) more.findViewById(R.id.tv_cache_size);
		// Clearing the text and tapping the current tab again shows that the cache size is
		// recomputed, ending in KB.
		cacheSize.setText("");
		main.findViewById(R.id.tab_more).performClick();
		assertTrue(cacheSize.getText().toString().endsWith("KB"));

		// A new-deal push broadcast shows a toast once the main looper runs.
		main.sendBroadcast(new Intent("cn.evranix.tuan.action.ACTION_PUSH_NEW_DEAL"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.new_deal_pushed), ShadowToast.getTextOfLatestToast());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back is consumed and only shows a toast; the second finishes the screen.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void anExpiredBuildClosesOnTheDialogsButton() {
		long first = AppConfig.firstTimestamp;
		// Puts the current time 2592001 seconds past the sum of both timestamps, which the test
		// expects to count as expired.
		AppConfig.firstTimestamp = System.currentTimeMillis() / 1000 - AppConfig.secondTimestamp - 2592001L;
		try {
			MainTabActivityb main = Robolectric.buildActivity(MainTabActivityb.class).setup().get();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(main.isFinishing());
		} finally {
			// Restores the static field for later tests.
			AppConfig.firstTimestamp = first;
		}
	}
}
