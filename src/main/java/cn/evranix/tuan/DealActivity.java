/*
 * Lists group-buy deals in a pull-to-refresh list that can be filtered by category, region, street
 * and sort order, and pages as the user scrolls. A filter choice from a popup clears the list and
 * calls loadDeals, which builds request parameters from the current filter fields and runs a
 * DealListTask; onLoadFinished then resets the busy flags and redraws. Scrolling to the last row
 * requests the next page through the same path, gated by readyToLoad. Receivers for new-deal and
 * collection-change broadcasts are registered in onCreate and unregistered in onDestroy.
 */
package cn.evranix.tuan;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AccountManager;
import unnamed.AppConfig;
import unnamed.Category;
import unnamed.CategoryPopup;
import unnamed.CollectionChangeReceiver;
import unnamed.CommonUtils;
import unnamed.Deal;
import unnamed.DealListAdapter;
import unnamed.DealListTask;
import unnamed.DealRefreshListener;
import unnamed.LocationPoint;
import unnamed.NewDealReceiver;
import unnamed.OnCategorySelectedListener;
import unnamed.OnOrderSelectedListener;
import unnamed.OnRegionSelectedListener;
import unnamed.OrderPopup;
import unnamed.ProductPage;
import unnamed.RegionPopup;

public class DealActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener, OnCategorySelectedListener,
OnRegionSelectedListener, OnOrderSelectedListener {
	
	private Context context = this;

	private Category category;
	
	CategoryPopup categoryPopup;
	private RegionPopup regionPopup;
	private OrderPopup orderPopup;

	private PullToRefreshListView listView;
	private ProductPage pageInfo;
	private DealListAdapter adapter;
	public View loadingView;
	private LinearLayout retryLayout;
	private LinearLayout footerView;
	
	private DealListTask dataTask;
	/**
	 * Gate for loadDeals: while false, every load request is dropped, next-page scrolls included.
	 * pauseLoading clears it and onLoadFinished sets it again.
	 */
	private boolean readyToLoad = true;
	/**
	 * True while a first-page load (newLoading) runs, false for next-page loads and after
	 * onLoadFinished; other classes read it through isRefreshing.
	 */
	private boolean refreshing = false;
	

	private CollectionChangeReceiver collectionReceiver;

	private SharedPreferences preferences;
	
	/**
	 * Set from the intent; when present the list is a nearby list, sorted by distance and queried
	 * around this point within a fixed radius.
	 */
	LocationPoint location;
	/**
	 * Current filters, where null means not sent; loadDeals appends each non-null one to the
	 * request.
	 */
	private String catalog = null;
	private String region = null;
	private String street = null;
	private String sort = null;
	Handler handler = new Handler();
	LinearLayout loadingLayout;
	private TTtuangouApplication app;
	
	private NewDealReceiver newDealReceiver;

	/**
	 * These public static accessors let other classes read and replace this activity's private
	 * paging state, given an instance.
	 */
	public static ProductPage getPageInfo(DealActivity ac) {
		return ac.pageInfo;
	}

	/** Returns the page it was given. */
	public static ProductPage setPageInfo(DealActivity ac, ProductPage pageInfo) {
		ac.pageInfo = pageInfo;
		return pageInfo;
	}

	public static boolean isRefreshing(DealActivity ac) {
		return ac.refreshing;
	}

	public static DealListAdapter getAdapter(DealActivity ac) {
		return ac.adapter;
	}

	public static void reload(DealActivity ac) {
		ac.reloadFirstPage();
	}

	private void initViews() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		app = (TTtuangouApplication) getApplication();
		initTitleBar();
		findViewById(R.id.title_button_catalog).setOnClickListener(this);
		findViewById(R.id.title_button_region).setOnClickListener(this);
		findViewById(R.id.title_button_sort).setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(new DealRefreshListener(this, null));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions are offset by one, so position p opens deal p-1. With 3 deals,
				// position 3 opens the third deal and position 4 is ignored.
				if (position <= pageInfo.deals.size()) {
					Deal product = pageInfo.deals.get(position - 1);
					CommonUtils.openDeal(DealActivity.this, product, product.id);
				}
			}
		});
		
		// Starts with an empty page, so the adapter and onScroll have a page before the first load
		// returns.
		pageInfo = new ProductPage();
		adapter = new DealListAdapter(this, pageInfo);
		listView.setAdapter(adapter);
		
		/**
		 *  如果类型为周边，则设置Adapter的类型为周边类型
		 */
		if (location != null) {
			// A nearby list starts sorted by distance, so the adapter shows distances and the sort
			// button label matches.
			sort = "location";
			adapter.showDistance = true;
			((Button) findViewById(R.id.title_button_sort)).setText("距离(最近)");
		}

		loadingLayout = (LinearLayout) findViewById(R.id.loadding_layout);
		loadingLayout.setVisibility(View.VISIBLE);
		footerView = (LinearLayout) findViewById(R.id.footer_progress_layout);
		footerView.setVisibility(View.VISIBLE);

		
		loadingView = findViewById(R.id.title_catalog_loading);
		// Tapping the loading indicator opens the category popup only once the title button has
		// created it.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (categoryPopup != null)
					categoryPopup.showAsDropDown(findViewById(R.id.title_layout));
			}
		});
		
		retryLayout = (LinearLayout) findViewById(R.id.retry_layout);
		retryLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadingLayout.setVisibility(View.VISIBLE);
				// The reload runs as a later message on the main thread, after this click handler
				// has returned with the loading overlay set visible.
				handler.post(new Runnable() {
					public void run() {
						loadDeals(true, null);
					}
				});
			}
		});

		// While loading, the progress footer stands in for an empty list; loadDeals swaps it for
		// the retry layout when offline.
		listView.setEmptyView(footerView);
		((TextView) findViewById(R.id.no_deals)).setText("该品类暂时没有" + AppConfig.groupBuyName + "单哦");
		((TextView) findViewById(R.id.no_deals_0)).setText("请先看其他的吧");
	}
	
	/**
	 * Unlike resetAndReload, leaves the current rows and the loading overlay as they are until the
	 * task replaces them.
	 */
	private void reloadFirstPage() {
		loadDeals(true, null);
	}
	
	private void resetAndReload() {
		// Clears the shown rows and shows the full-screen loading overlay before fetching page one
		// with the current filters.
		adapter.setPage(new ProductPage());
		adapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.VISIBLE);
		loadDeals(true, null);
	}
	
	/**
	 * Preselects this.category in the popup and needs both this.category and categoryPopup
	 * non-null, as onClick ensures. A top-level match selects its group; if that group has
	 * children, it also selects the id and stops. A match among the children selects and expands
	 * the parent group, then returns. The loop variable shadows the field, so this.category stays
	 * the target throughout.
	 */
	private void selectCategory() {
		ArrayList<Category> categories = app.getCategories();
		for (int index = 0; index < categories.size(); index ++) {
			Category category = categories.get(index);
			if (category.id.equals(this.category.id)) {
				categoryPopup.selectGroup(index);
				if (categories.get(index).children == null)
					continue;
				else {
					categoryPopup.selectCategory(this.category.id);
					break;
				}
			} else {
				if (categories.get(index).children == null) 
					continue;
				else {
					for (int subIndex = 0; subIndex < categories.get(index).children.size(); subIndex ++) {
						category = categories.get(index).children.get(subIndex);
						if (category.id.equals(this.category.id)) {
							categoryPopup.selectGroup(index);
							categoryPopup.expandGroup(index);
							categoryPopup.selectCategory(this.category.id);
							return;
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onTitleButtonClick(int titleButton) {
		if (titleButton == 1) {
			CommonUtils.openSearch(this);
		} else if (titleButton == 3) {
			CommonUtils.refresh(this);
		} else if (titleButton == 4) {
			finish();
		}
	}
	
	@Override
	public void onCategorySelected(String catalogName, String catalog) {
		((Button) findViewById(R.id.title_button_catalog)).setText(catalogName);
		setTitleText(catalogName);
		this.catalog = catalog;
		
		resetAndReload();
	}
	
	@Override
	public void onRegionSelected(String areaName, String street, String region) {
		((Button) findViewById(R.id.title_button_region)).setText(areaName);
		this.street = street;
		this.region = region;
		resetAndReload();
	}
	
	@Override
	public void onOrderSelected(String name, String sort, boolean newBranch) {
		// Distance sort needs the application's coordinates. If either is still null, a toast is
		// shown and the sort, adapter flag and button label stay unchanged.
		if (sort.equals("location")) {
			TTtuangouApplication application = (TTtuangouApplication) getApplication();
			if (application.getLatitude() == null || application.getLongitude() == null) {
				CommonUtils.showToast(this, "正在获取位置信息，请稍后重试", Toast.LENGTH_SHORT);
				return;
			}
			this.sort = sort;
			adapter.showDistance = true;
		} else {
			this.sort = sort;
			adapter.showDistance = false;
		}
		((Button) findViewById(R.id.title_button_sort)).setText(name);
		resetAndReload();
	}
	
	public void loadDeals(boolean newLoading, List<NameValuePair> paramList) {
		// The network check runs before the readyToLoad gate, so going offline always clears the
		// list and shows the retry layout, even during a load.
		if (!CommonUtils.isNetworkAvailable(this)) {
			listView.setEmptyView(retryLayout);
			adapter.setPage(new ProductPage());
			onLoadFinished();
			return;
		}
		
		retryLayout.setVisibility(View.GONE);
		listView.setEmptyView(footerView);
		
		// The request is dropped, not queued: a call that arrives while the gate is closed is
		// lost.
		if (!readyToLoad)
			return;

		refreshing = newLoading;

		dataTask = new DealListTask(this, this);
		// Parameter order: defaults first, then caller extras such as page, then filters, user id,
		// map type and location.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (defaultParams != null && defaultParams.size() > 0) {
			params.addAll(defaultParams);
		}
		
		if (paramList != null) {
			params.addAll(paramList);
		}

		if (catalog != null) {
			// The countdown pseudo-category is sent as is_countdown=1 instead of as a catalog
			// value.
			if (catalog.equals("countdown"))
				params.add(new BasicNameValuePair("is_countdown", "1"));
			else 
				params.add(new BasicNameValuePair("catalog", catalog));
		}
		if (region != null) {
			params.add(new BasicNameValuePair("region", region));
		}
		if (street != null) {
			params.add(new BasicNameValuePair("street", street));
		}
		if (sort != null) {
			params.add(new BasicNameValuePair("sort", sort));
		}
		if (AccountManager.isLoggedIn(this)) {
			params.add(new BasicNameValuePair("uid", AccountManager.getAccount(this).id));
		}
		params.add(new BasicNameValuePair("maptype", "baidu"));
		// An intent location searches within distance 10000 of that point. Otherwise the
		// application's latest coordinates are sent joined by a comma, e.g. 39.9,116.4.
		if (location != null) {
			params.add(new BasicNameValuePair("location", location.latitude + "," + location.longitude));
			params.add(new BasicNameValuePair("distance", "10000"));
		} else {
			params.add(new BasicNameValuePair("location", ((TTtuangouApplication) getApplication()).getLatitude() + "," + ((TTtuangouApplication) getApplication()).getLongitude()));
		}
		dataTask.execute(params);
	}
	
	@Override
	public void setCategoryLoadingVisibility(int visibility) {
		 loadingView.setVisibility(visibility);
	}
	
	public void loadNextPage() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Requests the page after the last one loaded: if pageInfo.page is 2, this sends page=3.
		// newLoading is false, so refreshing stays false.
		paramList.add(new BasicNameValuePair("page", String.valueOf(pageInfo.page + 1)));
		loadDeals(false, paramList);
	}

	/**
	 * Blocks further loadDeals calls until onLoadFinished runs.
	 */
	public void pauseLoading() {
		readyToLoad = false;
	}

	
	public void onLoadFinished() {
		listView.onRefreshComplete();
		// The no-picture setting is read again on every finish, so a change takes effect at the
		// next load.
		adapter.setNoPicture(preferences.getBoolean("cn.evranix.tuan.intent.setting.SETTING_3G_NO_PIC", false));
		adapter.notifyDataSetChanged();
		refreshing = false;
		// Reopens the gate that pauseLoading closed.
		readyToLoad = true;
		loadingLayout.setVisibility(View.GONE);
		listView.setPullToRefreshEnabled(true);
		listView.invalidate();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_button_catalog) {
			// Each popup is created on first use, once the application reports its data ready, and
			// is reused after that.
			if (app.checkCategoriesReady(context)) {
				if (categoryPopup == null) {
					categoryPopup = new CategoryPopup(this, 0);
					categoryPopup.setOnCategorySelectedListener(this);
				}
				// The intent's category is preselected only the first time the popup opens;
				// clearing it keeps later user choices.
				if (category != null) {
					selectCategory();
					category = null;
				}
				categoryPopup.showBelow(findViewById(R.id.title_layout));
			}
		} else if (v.getId() == R.id.title_button_region) {
			if (app.checkCategoriesReady(context) && app.checkRegionsReady(context)) {
				if (regionPopup == null) {
					regionPopup = new RegionPopup(this);
					regionPopup.setOnRegionSelectedListener(this);
				}
				regionPopup.showBelow(findViewById(R.id.title_layout));
			}
		} else if (v.getId() == R.id.title_button_sort) {
			if (app.checkSortOptionsReady(context)) {
				if (orderPopup == null) {
					orderPopup = new OrderPopup(this);
					orderPopup.setOnOrderSelectedListener(this);
				}
				orderPopup.showBelow(findViewById(R.id.title_layout));
			}
		}
		// The base class also receives every click after this handling.
		super.onClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.deal_list_with_title);
		
		// The category extra becomes the initial catalog filter, so the first load below already
		// applies it.
		category = (Category) getIntent().getSerializableExtra("cn.evranix.tuan.intent.extra.EXTRA_CATEGORY");
		location = (LocationPoint) getIntent().getSerializableExtra("cn.evranix.tuan.intent.extra.ARG1");
		
		if (category != null) {
			setTitleText(category.name);
			catalog = category.id;
			((Button) findViewById(R.id.title_button_catalog)).setText(category.name);
		} else {
			this.setTitleText(getString(R.string.app_slogan));
		}
		
		initTitleButtons();
		// initViews must run before resetAndReload, which uses the adapter, loading layout and
		// list that initViews sets up.
		initViews();
		resetAndReload();
		
		// The null checks keep one registration per receiver; onDestroy unregisters both.
		if (newDealReceiver == null) {
			newDealReceiver = new NewDealReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.evranix.tuan.action.ACTION_PUSH_NEW_DEAL");
			registerReceiver(newDealReceiver, filter);
		}
		
		if (collectionReceiver == null) {
			collectionReceiver = new CollectionChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.evranix.tuan.action.ACTION_CHANGE_COLLECTION");
			registerReceiver(collectionReceiver, filter);
		}

	}
	
	@Override
	protected void onDestroy() {
		if (newDealReceiver != null) {
			unregisterReceiver(newDealReceiver);
		}
		if (collectionReceiver != null) {
			unregisterReceiver(collectionReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Paging starts only once the list holds more rows than one page, and never while the page
		// size is 0.
		if (pageInfo == null || pageInfo.pageSize == 0 || totalItemCount <= pageInfo.pageSize)
			return;
		// Example: with pageSize 20, 25 rows, 15 as the first visible row and 10 rows visible,
		// lastItem is 25, equal to the total, so loadNextPage runs. Each later scroll callback at
		// the bottom calls it again, and only readyToLoad filters these calls.
		int lastItem = firstVisibleItem + visibleItemCount;

		// the last item is visible: fetch the next page
		if (totalItemCount - lastItem == 0)
			loadNextPage();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
