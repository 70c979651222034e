/*
 * Exercises the deal lists against the shop fixture. It covers the weekly-recommend list's paging,
 * its catalog, search, sort and region popups, and the offline retry row. It also covers the
 * nearby seller list with its distance, category and sort filters and pull-to-refresh. Popups are
 * driven by tapping rows in the latest popup window, and each step waits with idleUntil until the
 * list's deal ids match an exact order.
 */
package cn.evranix.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.evranix.tuan.function.deal.WeekRecommendActivity;
import cn.evranix.tuan.function.seller.SellerListActivity;
import unnamed.Deal;
import unnamed.ProductPage;

public class DealListTest extends ShopTestBase {
	/**
	 * The cast gives access to loadSharedData, which the tests call before building screens whose
	 * popups they use.
	 */
	private final TTtuangouApplication app = (TTtuangouApplication) RuntimeEnvironment.getApplication();

	private static List<String> ids(ProductPage page) {
		List<String> ids = new ArrayList<String>();
		for (Deal deal : page.deals) {
			ids.add(deal.id);
		}
		return ids;
	}

	/** Taps a row of the list listId in the popup shown last. */
	private void pick(int listId, int position) {
		ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(listId);
		// The row's position doubles as its id.
		list.performItemClick(null, position, position);
	}

	private DealActivity browse(Intent intent, String... expected) throws Exception {
		DealActivity ac = Robolectric.buildActivity(WeekRecommendActivity.class, intent).setup().get();
		// The wait needs the exact ids in order, so a page that is still loading or sorted
		// differently keeps it going.
		idleUntil(() -> ids(DealActivity.getPageInfo(ac)).equals(Arrays.asList(expected)));
		return ac;
	}

	@Test
	public void browsesPagesRefiltersByCategoryAndOpensADeal() throws Exception {
		app.loadSharedData();
		DealActivity ac = browse(null, "1", "2", "3", "4", "5");
		ac.loadingView.performClick(); // before the catalog button's first tap, no popup opens
		assertNull(shadowOf(app).getLatestPopupWindow());
		ListView list = ((PullToRefreshListView) ac.findViewById(R.id.list_view)).getRefreshableView();
		// Scrolling to the last row asks for the next page, which adds 6, 7 and 8 to the first
		// five.
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> DealActivity.getPageInfo(ac).deals.size() == 8);
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), ids(DealActivity.getPageInfo(ac)));
		// the short second page was the last: no third page is asked for
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, DealActivity.getPageInfo(ac).page);

		ac.findViewById(R.id.title_button_catalog).performClick();
		// City row 0 and then district row 2 pick a category, which reloads the list and renames
		// the catalog button.
		pick(R.id.city, 0);
		pick(R.id.district, 2);
		idleUntil(() -> ids(DealActivity.getPageInfo(ac)).equals(Arrays.asList("2", "7")));
		assertEquals("西餐", ((Button) ac.findViewById(R.id.title_button_catalog)).getText().toString());

		// Rows are offset by one ahead of the deals, so position 2 opens the second deal, 7.
		list.performItemClick(null, 2, 2);
		Intent opened = shadowOf(ac).getNextStartedActivity();
		assertEquals(DealAbout.class.getName(), opened.getComponent().getClassName());
		assertEquals("7", opened.getStringExtra("cn.evranix.tuan.intent.extra.DEALID"));
	}

	@Test
	public void searchesThenSortsAndFiltersByStreetAndRegion() throws Exception {
		app.loadSharedData();
		DealActivity ac = browse(null, "1", "2", "3", "4", "5");
		ac.findViewById(R.id.title_search).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("套餐");
		// Confirming the search starts a new list screen, which is built below from the queued
		// intent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DealActivity found = browse(shadowOf(ac).getNextStartedActivity(), "1", "7");

		found.findViewById(R.id.title_button_sort).performClick();
		// Sort row 1 reverses the two results.
		pick(R.id.dropdown_list, 1);
		idleUntil(() -> ids(DealActivity.getPageInfo(found)).equals(Arrays.asList("7", "1")));
		found.findViewById(R.id.title_button_region).performClick();
		// City row 1 with district row 2 narrows the results to 7.
		pick(R.id.city, 1);
		pick(R.id.district, 2);
		idleUntil(() -> ids(DealActivity.getPageInfo(found)).equals(Arrays.asList("7")));
		// row 0 of the streets is the whole region
		found.findViewById(R.id.title_button_region).performClick();
		pick(R.id.district, 0);
		idleUntil(() -> ids(DealActivity.getPageInfo(found)).equals(Arrays.asList("7", "1")));
	}

	@Test
	public void offlineShowsTheRetryRowWhichReloads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the list shows the retry row instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		DealActivity ac = Robolectric.buildActivity(DealActivity.class).setup().get();
		View retry = ac.findViewById(R.id.retry_layout);
		assertEquals(View.VISIBLE, retry.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Tapping retry once back online loads the five deals and hides the row.
		retry.performClick();
		idleUntil(() -> DealActivity.getPageInfo(ac).deals.size() == 5);
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void nearbyShowsNearestFirstAndRefiltersByDistanceSubCategoryAndSort() throws Exception {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.933);
		here.setLongitude(116.454);
		// The screen reads this last known network location and shows it as latitude,longitude.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		app.loadSharedData();
		CateDealActivity ac = Robolectric.buildActivity(SellerListActivity.class).setup().get();
		assertEquals("39.933,116.454", ((TextView) ac.findViewById(R.id.location_text)).getText().toString());
		// Deals come nearest first from that point: 1, 7, 2, 6.
		idleUntil(() -> ids(CateDealActivity.getDealData(ac)).equals(Arrays.asList("1", "7", "2", "6")));

		ac.findViewById(R.id.region).performClick();
		// Distance row 0 keeps only deal 1, and sub-category row 2 then leaves nothing, which
		// shows the empty row.
		pick(R.id.dropdown_list, 0);
		idleUntil(() -> ids(CateDealActivity.getDealData(ac)).equals(Arrays.asList("1")));
		ac.findViewById(R.id.cate).performClick();
		pick(R.id.district, 2);
		idleUntil(() -> ac.findViewById(R.id.empty_item).getVisibility() == View.VISIBLE);
		assertTrue(CateDealActivity.getDealData(ac).deals.isEmpty());

		ac.findViewById(R.id.region).performClick();
		// Distance row 1 brings back 7 and 2, and sort row 1 then flips their order.
		pick(R.id.dropdown_list, 1);
		idleUntil(() -> ids(CateDealActivity.getDealData(ac)).equals(Arrays.asList("7", "2")));
		ac.findViewById(R.id.sort).performClick();
		pick(R.id.dropdown_list, 1);
		idleUntil(() -> ids(CateDealActivity.getDealData(ac)).equals(Arrays.asList("2", "7")));

		// pulling the list down reloads it
		shop.data.getJSONArray("products").remove(6);
		PullToRefreshListView pull = (PullToRefreshListView) ac.findViewById(R.id.pull_refresh_list);
		long t = SystemClock.uptimeMillis();
		// A down at y 10 and an up at y 200 with the same timestamp make the pull gesture.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
		idleUntil(() -> ids(CateDealActivity.getDealData(ac)).equals(Arrays.asList("2")));

		((PullToRefreshListView) ac.findViewById(R.id.pull_refresh_list)).getRefreshableView().performItemClick(null, 1, 1);
		assertEquals("2", shadowOf(ac).getNextStartedActivity().getStringExtra("cn.evranix.tuan.intent.extra.DEALID"));
	}
}
