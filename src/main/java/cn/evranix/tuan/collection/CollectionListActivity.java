package cn.evranix.tuan.collection;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.evranix.tuan.BaseActivity;
import cn.evranix.tuan.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.CollectionRefreshListener;
import unnamed.DealListAdapter;
import unnamed.ItemClickListener;
import unnamed.ListScrollListener;
import unnamed.LoadListTask;
import unnamed.ProductPage;

/**
 * The account's favorite deals, a page at a time; pull to refresh; a row opens the deal.
 */
public class CollectionListActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private final Handler handler = new Handler();
	private ProductPage page = new ProductPage();
	private View emptyView;
	private DealListAdapter adapter;
	/** The load under way replaces the list rather than adding a page to it. */
	private boolean reloading;
	/** False while a load runs, so no second one starts. */
	private boolean canLoad = true;

	public static PullToRefreshListView getListView(CollectionListActivity ac) {
		return ac.listView;
	}

	public static Handler getHandler(CollectionListActivity ac) {
		return ac.handler;
	}

	public static ProductPage getPage(CollectionListActivity ac) {
		return ac.page;
	}

	public static void setPage(CollectionListActivity ac, ProductPage page) {
		ac.page = page;
	}

	public static View getEmptyView(CollectionListActivity ac) {
		return ac.emptyView;
	}

	public static void setCanLoad(CollectionListActivity ac, boolean canLoad) {
		ac.canLoad = canLoad;
	}

	public static boolean isReloading(CollectionListActivity ac) {
		return ac.reloading;
	}

	public static void resetList(CollectionListActivity ac) {
		ac.page = new ProductPage();
		ac.adapter.setPage(ac.page);
	}

	public static DealListAdapter getAdapter(CollectionListActivity ac) {
		return ac.adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.collection_list);
		setTitleWithBackButton(R.string.my_favorites);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		emptyView = findViewById(R.id.empty_item);
		adapter = new DealListAdapter(this, page);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setOnScrollListener(new ListScrollListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnRefreshListener(new CollectionRefreshListener(this, null));
		loadData(true, null);
	}

	/** Loads page one (reload) or the page appendParams names, with the screen's default params. */
	@SuppressWarnings("unchecked")
	public void loadData(boolean reload, List<NameValuePair> appendParams) {
		if (!canLoad) {
			return;
		}
		reloading = reload;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (defaultParams != null) {
			params.addAll(defaultParams);
		}
		if (appendParams != null) {
			params.addAll(appendParams);
		}
		new LoadListTask(this).execute(params);
	}

	/** Loads the next page; none once a page has come back short of a full one. */
	public void loadMore() {
		if (page.deals.size() < page.page * page.pageSize) {
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", (page.page + 1) + ""));
		loadData(false, params);
	}

	public void finishLoading() {
		if (reloading) {
			listView.onRefreshComplete();
		}
		reloading = false;
		canLoad = true;
		listView.setPullToRefreshEnabled(true);
	}
}
