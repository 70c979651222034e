package shop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import cn.evranix.tuan.DealActivity;
import cn.evranix.tuan.MainTabActivityb;
import cn.evranix.tuan.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.Deal;

/**
 * The app's start (README): runs the app in its host, Robolectric, with the shop replacement
 * running and the JVM's proxy setting pointing at it, opens the launcher screen and prints what
 * it shows: the selected tab and the deals it lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class StartApp {
	private static ShopServer shop;

	@BeforeClass
	public static void startShop() throws Exception {
		shop = ShopServer.start();
	}

	@AfterClass
	public static void stopShop() {
		shop.stop();
	}

	@Test
	public void start() throws Exception {
		MainTabActivityb main = Robolectric.buildActivity(MainTabActivityb.class).setup().get();
		DealActivity deals = (DealActivity) main.getLocalActivityManager().getActivity("contentActivity0");
		long end = System.currentTimeMillis() + 20000;
		while (DealActivity.getPageInfo(deals).deals.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (int tab : new int[] { R.id.tab_recommend, R.id.tab_seller, R.id.tab_my, R.id.tab_more }) {
			TextView view = (TextView) main.findViewById(tab);
			System.out.println("tab " + view.getText() + (view.isSelected() ? "  [selected]" : ""));
		}
		System.out.println(((TextView) deals.findViewById(R.id.title_text)).getText());
		for (Deal deal : DealActivity.getPageInfo(deals).deals) {
			System.out.println("  " + deal.title + "  " + deal.price + "元");
		}
	}
}
