/*
 * Builds GeneralWebView with a title and a URL. It checks that the screen shows the title, loads
 * the URL, spends the back key on web history before finishing, and finishes from the title's back
 * button.
 */
package cn.evranix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GeneralWebViewTest {

	@Test
	public void showsTitleLoadsUrlAndGoesBackInHistoryFirst() {
		Intent intent = new Intent().putExtra("cn.evranix.tuan.intent.extra.EXTRA_TITLE", "帮助")
				.putExtra("cn.evranix.tuan.intent.extra.EXTRA_URL", "http://shop.example/help");
		ActivityController<GeneralWebView> controller = Robolectric.buildActivity(GeneralWebView.class, intent).setup();
		GeneralWebView activity = controller.get();
		assertEquals("帮助", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		WebView web = (WebView) activity.findViewById(R.id.general_web);
		assertEquals("http://shop.example/help", shadowOf(web).getLastLoadedUrl());

		// Two history entries let the web view go back once.
		shadowOf(web).pushEntryToHistory("http://shop.example/help");
		shadowOf(web).pushEntryToHistory("http://shop.example/help/2");
		// With history present, back steps back in the page, counted once, and keeps the screen
		// open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		// The title's back button finishes the screen whatever the web history holds.
		activity.findViewById(R.id.title_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
