package cn.evranix.tuan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shop.ShopServer;
import unnamed.ApiUrls;

/**
 * Runs each test with a fresh shop replacement on this machine, reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	protected ShopServer shop;

	@Before
	public void startShop() throws Exception {
		shop = ShopServer.start();
		// ApiUrls keeps the first context it was given; each test has a new application.
		Field instance = ApiUrls.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void stopShop() {
		shop.stop();
	}

	/** Runs the main looper until done holds (background tasks post their results to it). */
	protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
