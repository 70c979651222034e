/*
 * Checks RequestManager, ApiUrls and ConfigStore against the shop server. getToken must return a
 * token that the server has registered and that ConfigStore also holds. Requests with a changed
 * sign or an unknown token must get the server's error codes, and values added to a URL must be
 * form-encoded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import cn.evranix.tuan.ShopTestBase;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

public class RequestManagerTest extends ShopTestBase {
	/**
	 * Taken from the test's own application, which ShopTestBase pairs with a fresh server and a
	 * reset ApiUrls.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void getsATokenThatTheServerThenAccepts() throws Exception {
		String token = RequestManager.getInstance(context).getToken();
		assertNotNull(token);
		assertTrue(shop.tokens.containsKey(token));
		assertEquals(token, ConfigStore.getInstance(context).getToken());
		// a URL built before the token was known carries "null" and still goes through
		JSONObject answer = RequestManager.getInstance(context).request(
				"http://shop.example/api.php?r=/nothing/here&appcode=APP_CODE&token=null", null);
		// The server answers an unknown route with "route.unknown" rather than rejecting the
		// "null" token.
		assertEquals("route.unknown", answer.getString("code"));
	}

	@Test
	public void refusesAWrongSignAndAnUnknownToken() throws Exception {
		// \w+ replaces the whole sign value, leaving the rest of the token URL as ApiUrls built
		// it.
		String wrongSign = ApiUrls.getInstance(context).tokenUrl().replaceAll("sign=\\w+", "sign=0123");
		JSONObject answer = RequestManager.getInstance(context).request(wrongSign, null);
		assertEquals("error", answer.getString("status"));
		assertEquals("sign.invalid", answer.getString("code"));
		// An unregistered token, so the member-info request must fail with "token.invalid".
		ConfigStore.getInstance(context).setToken("forged");
		answer = RequestManager.getInstance(context).request(ApiUrls.getInstance(context).memberInfoUrl(), null);
		assertEquals("token.invalid", answer.getString("code"));
	}

	@Test
	public void encodesTheValuesItAddsToAUrl() {
		String url = ApiUrls.getInstance(context).orderPutUrl(Arrays.<NameValuePair>asList(new BasicNameValuePair("remark", "a b&c")));
		// The value "a b&c" is form-encoded: the space becomes "+" and "&" becomes "%26", so it
		// cannot split the query.
		assertTrue(url.endsWith("&remark=a+b%26c"));
	}
}
