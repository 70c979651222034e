/*
 * Checks the deal screens against the shop fixture. It covers DealAbout's buy button and prices
 * for a deal passed in the intent, and the page DealAbout loads into its web view for a deal id.
 * It also covers LotteryResult's title, cover and result text. Helpers build each activity from an
 * intent carrying the extras its screen reads.
 */
package cn.evranix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.Deal;
import unnamed.RequestManager;

public class DealDetailTest extends ShopTestBase {

	@Test
	public void showsPricesAndDisablesBuyingUntilStartedAfterEndAndWhenSoldOut() {
		// This is seconds since the epoch, the unit in which the start times below are built.
		long now = System.currentTimeMillis() / 1000;
		// start time, remaining time, remaining count -> buy button
		Object[][] cases = { { now + 3600, 7200, 5, "未开始" }, { now - 3600, 0, 5, "已结束" },
				{ now - 3600, 7200, 0, "卖光了" }, { now - 3600, 7200, 5, "立即购买" } };
		// Each case builds a fresh deal and screen, so the states do not mix.
		for (Object[] c : cases) {
			Deal deal = new Deal();
			deal.id = "1";
			deal.price = 98;
			deal.originalPrice = 198.5;
			deal.startTime = (Long) c[0];
			deal.remainingTime = (Integer) c[1];
			deal.remainingCount = (Integer) c[2];
			Intent intent = new Intent().putExtra("cn.evranix.tuan.intent.extra.EXTRA_DEAL", deal)
					.putExtra("cn.evranix.tuan.intent.extra.DEALID", "1");
			DealAbout ac = Robolectric.buildActivity(DealAbout.class, intent).setup().get();
			TextView buy = (TextView) ac.findViewById(R.id.buy_button);
			assertEquals(c[3], buy.getText().toString());
			// Only the buyable state leaves the button enabled.
			assertEquals("立即购买".equals(c[3]), buy.isEnabled());
			assertEquals("98", ((TextView) ac.findViewById(R.id.deal_price)).getText().toString());
			TextView original = (TextView) ac.findViewById(R.id.original_price);
			assertEquals("198.5元", original.getText().toString());
			// The original price is struck through by its paint flag.
			assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		}
	}

	/** The page at the URL that the detail screen of deal id loads into its web view. */
	private static String detailPage(String id) throws Exception {
		DealAbout ac = Robolectric.buildActivity(DealAbout.class,
				new Intent().putExtra("cn.evranix.tuan.intent.extra.DEALID", id)).setup().get();
		String url = shadowOf((WebView) ac.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The prefix pins the route and the app code; the rest of the query is not checked.
		assertTrue(url.startsWith("http://shop.example/api.php?r=/product/info&appcode=APP_CODE&"));
		// Fetching the same URL through RequestManager returns the page body that the test
		// searches.
		return new String(RequestManager.getInstance(ac).download(url), "UTF-8");
	}

	@Test
	public void detailScreenLoadsTheDealsPageOrTheErrorPageForAnUnknownId() throws Exception {
		String page = detailPage("3");
		assertTrue(page.contains("<h1>IMAX 3D电影票</h1>"));
		assertTrue(page.contains("团购价 45 元，原价 90 元"));
		assertTrue(page.contains(shop.find("products", "3", "").getString("detail")));
		// Id 99 is unknown to the fixture, so the error page comes back.
		assertTrue(detailPage("99").contains("该团购不存在"));
	}

	private LotteryResult lottery(String pid) {
		Intent intent = new Intent().putExtra("cn.evranix.tuan.intent.extra.DEALID", pid)
				.putExtra("cn.evranix.tuan.intent.extra.EXTRA_TITLE", "IMAX 3D电影票")
				.putExtra("cn.evranix.tuan.intent.extra.EXTRA_IMAGE", "p" + pid);
		return Robolectric.buildActivity(LotteryResult.class, intent).setup().get();
	}

	@Test
	public void lotteryShowsTitleCoverAndResultOrTheServersError() throws Exception {
		LotteryResult ac = lottery("3");
		ImageView cover = (ImageView) ac.findViewById(R.id.iv_cover);
		// The cover and the result load separately, so the test waits for both before reading
		// either.
		idleUntil(() -> cover.getDrawable() != null && LotteryResult.getExtraLayout(ac).getVisibility() == View.VISIBLE);
		assertEquals("IMAX 3D电影票", ((TextView) ac.findViewById(R.id.tv_deal_short_title)).getText().toString());
		// 450 pixels is the width of the cover bitmap the fixture serves.
		assertEquals(450, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
		assertEquals("已开奖：中奖号码 100023", LotteryResult.getInfoText(ac).getText().toString());
		assertEquals("中奖用户 138****5678", LotteryResult.getExtraText(ac).getText().toString());

		// no pictures on a mobile network (the host's network is a mobile one)
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("cn.evranix.tuan.intent.setting.SETTING_3G_NO_PIC", true).commit();
		// Product 1 has no lottery result, so the info text carries the fixture's message.
		LotteryResult unknown = lottery("1");
		idleUntil(() -> LotteryResult.getInfoText(unknown).length() > 0);
		assertEquals("该团购暂无抽奖结果", LotteryResult.getInfoText(unknown).getText().toString());
		// With the no-pictures setting on, the cover is hidden rather than loaded.
		assertEquals(View.GONE, unknown.findViewById(R.id.iv_cover).getVisibility());
	}
}
