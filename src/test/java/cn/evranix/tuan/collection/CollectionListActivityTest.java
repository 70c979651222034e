/*
 * Tests CollectionListActivity, the favorites list, with two items per page passed in through
 * EXTRA_PARAMS. pull() fakes a drag down so the list's refresh listener fires. Logged in, the test
 * waits for all favorites to be loaded, then changes the server's favorites, pulls to refresh and
 * opens a deal. Logged out, the server's error toast must show and a pull must still end its
 * refreshing state.
 */
package cn.evranix.tuan.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.evranix.tuan.BaseActivity;
import cn.evranix.tuan.MyActivityTest;
import cn.evranix.tuan.ShopTestBase;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CollectionListActivityTest extends ShopTestBase {

	private CollectionListActivity start() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Two per page, so user 101's three favorites need a second page.
		params.add(new BasicNameValuePair("perpage", "2"));
		return Robolectric.buildActivity(CollectionListActivity.class,
				new Intent().putExtra(BaseActivity.EXTRA_PARAMS, params)).setup().get();
	}

	private static void pull(PullToRefreshListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 0 and up at y 200: 200 - 0 is at least PullToRefreshBase's 80-pixel distance,
		// so if the list is at its top the refresh starts.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
	}

	@Test
	public void pagesThroughFavoritesRefreshesAndOpensADeal() throws Exception {
		MyActivityTest.logIn(RuntimeEnvironment.getApplication(), shop, "101");
		CollectionListActivity activity = start();
		idleUntil(() -> CollectionListActivity.getPage(activity).deals.size() == 3);
		assertEquals("4", CollectionListActivity.getPage(activity).deals.get(2).id);

		// The server's favorites for user 101 become just deal "8", so a refresh must replace the
		// three loaded deals with one.
		shop.data.getJSONObject("favorites").put("101", new JSONArray().put("8"));
		pull(CollectionListActivity.getListView(activity));
		idleUntil(() -> CollectionListActivity.getPage(activity).deals.size() == 1);
		// The refresh must also have been ended with onRefreshComplete.
		assertFalse(CollectionListActivity.getListView(activity).isRefreshing());

		CollectionListActivity.getListView(activity).getRefreshableView().performItemClick(null, 1, 1);
		// The clicked row's deal id reaches the started activity as the DEALID extra.
		assertEquals("8", shadowOf(activity).getNextStartedActivity().getStringExtra("cn.evranix.tuan.intent.extra.DEALID"));
	}

	@Test
	public void loggedOutShowsTheServersErrorAndEndsAPull() throws Exception {
		CollectionListActivity activity = start();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		pull(CollectionListActivity.getListView(activity));
		shadowOf(Looper.getMainLooper()).idle();
		// The server's error path must still end the pull's refreshing state.
		assertFalse(CollectionListActivity.getListView(activity).isRefreshing());
	}
}
