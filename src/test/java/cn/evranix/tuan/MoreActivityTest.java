/*
 * Drives MoreActivity in Robolectric against the fresh shop server that ShopTestBase starts for
 * each test. The first test walks the settings screen. It checks that the push and no-picture
 * toggles keep their state across a rebuilt activity, that the cache size is shown and then
 * cleared by background work, that sharing waits for loaded content, that the about, authorization
 * and rate rows fire the expected intents, and that back asks before finishing. The second test
 * changes the server's version build to check the messages from a manual update check and from an
 * "auto" check.
 */
package cn.evranix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evranix.tuan.function.share.ShareOuthActivity;
import cn.jpush.android.api.JPushInterface;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.NewVersionReceiver;
import unnamed.RequestManager;
import unnamed.UpdateCheckTask;

public class MoreActivityTest extends ShopTestBase {

	/**
	 * Reads the drawable resource id through Robolectric's shadow. The no-picture toggle keeps its
	 * state in the image source, while the push toggle keeps it in its background, as checked
	 * further down.
	 */
	private static int imageOf(MoreActivity more, int id) {
		return shadowOf(((ImageView) more.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsKeepTogglesClearTheCacheShareAndOpenTheirScreens() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.push_toggle_img).performClick();
		more.findViewById(R.id.no_pic_toggle_img).performClick();
		// The push toggle's click is expected to stop push, which JPushInterface records in the
		// "push" preferences.
		assertTrue(JPushInterface.isPushStopped(more));

		// Writes 3072 bytes under the image loader's cache directory, so the rebuilt activity
		// should report 3072 / 1024 = 3, shown as "3KB".
		File cached = new File(StorageUtils.getCacheDirectory(more), "img/a");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[3072]);
		// A new activity shows the toggle states and cache size read back from storage, not views
		// left over from the clicks above.
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals(R.drawable.pushoff, shadowOf(more.findViewById(R.id.push_toggle_img).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.pushon, imageOf(more, R.id.no_pic_toggle_img));
		TextView size = (TextView) more.findViewById(R.id.tv_cache_size);
		assertEquals("3KB", size.getText().toString());
		more.findViewById(R.id.push_toggle_img).performClick();
		// A second click on the push toggle resumes push.
		assertFalse(JPushInterface.isPushStopped(more));

		size.setText("");
		// The clear runs off the main thread, so the wait pumps the main looper until the label
		// reads "0KB" before checking that the file is gone.
		more.findViewById(R.id.rv_clear_cache).performClick();
		idleUntil(() -> "0KB".equals(size.getText().toString()));
		assertFalse(cached.exists());

		TTtuangouApplication app = (TTtuangouApplication) more.getApplication();
		// With no share content loaded, the share click only shows a waiting toast.
		app.shareContent = null;
		more.findViewById(R.id.tv_share).performClick();
		assertEquals("正在获取信息，请稍后", ShadowToast.getTextOfLatestToast());
		// Once loadShareContent has run, the share dialog's message must equal the server's
		// contact "share" text.
		app.loadShareContent();
		more.findViewById(R.id.tv_share).performClick();
		assertEquals(shop.data.getJSONObject("contact").getString("share"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		more.findViewById(R.id.tv_about).performClick();
		Intent about = shadowOf(more).getNextStartedActivity();
		assertEquals(GeneralWebView.class.getName(), about.getComponent().getClassName());
		// Fetches the URL that the about screen was given and checks that the page holds the
		// server's help text.
		String help = new String(RequestManager.getInstance(more).download(about.getStringExtra("cn.evranix.tuan.intent.extra.EXTRA_URL")), "UTF-8");
		assertTrue(help.contains(shop.data.getString("help")));
		more.findViewById(R.id.rv_app_authorization).performClick();
		assertEquals(ShareOuthActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.rv_rateapp).performClick();
		assertEquals("market://details?id=cn.evranix.tuan", shadowOf(more).getNextStartedActivity().getDataString());

		// Back does not finish at once; it raises a dialog, and -1 is the dialog's positive
		// button.
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(more.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		// The looper is idled so work posted by the button click runs before the finishing check.
		shadowOf(more.getMainLooper()).idle();
		assertTrue(more.isFinishing());
	}

	@Test
	public void updateCheckTellsNewerOrUpToDateAndAutoReachesTheReceiver() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.rv_check_update).performClick();
		// By default the server offers a newer version, so a manual check toasts the "new version
		// 1.1" message.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发现新版本 1.1，请到应用市场更新", ShadowToast.getTextOfLatestToast());

		// With this build value the server's version counts as up to date.
		shop.data.getJSONObject("version").put("build", 20150715);
		// Toasts are reset so each wait sees only the toast from the next check.
		ShadowToast.reset();
		more.findViewById(R.id.rv_check_update).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// execute().get() blocks until the background part is done, and the idle then runs the
		// result on the main thread; an "auto" check that finds nothing new shows no toast.
		new UpdateCheckTask(more, "auto").execute().get();
		shadowOf(more.getMainLooper()).idle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// One higher than the value that was up to date, so the server's version is newer again.
		shop.data.getJSONObject("version").put("build", 20150716);
		more.registerReceiver(new NewVersionReceiver(more), new IntentFilter("cn.evranix.tuan.action.NEW_VERSION"),
				Context.RECEIVER_NOT_EXPORTED);
		// Not awaited, so the wait polls until the new-version toast appears with the NEW_VERSION
		// receiver registered.
		new UpdateCheckTask(more, "auto").execute();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发现新版本 1.1，请到应用市场更新", ShadowToast.getTextOfLatestToast());
	}
}
