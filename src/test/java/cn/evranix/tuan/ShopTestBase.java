package cn.evranix.tuan;

import java.lang.reflect.Field;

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
}
