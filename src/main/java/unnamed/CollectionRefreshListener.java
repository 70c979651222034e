/*
 * Handles pull-to-refresh on the collection list. A logged-in user gets a full reload. Otherwise
 * only the refresh indicator is ended.
 */
package unnamed;

import android.widget.ListView;

import cn.evranix.tuan.collection.CollectionListActivity;
import cn.evranix.tuan.collection.CollectionListActivity$1;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public final class CollectionRefreshListener implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	final CollectionListActivity activity;

	private CollectionRefreshListener(CollectionListActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The second argument is not used; this only delegates to the private constructor.
	 */
	public CollectionRefreshListener(CollectionListActivity activity,
			CollectionListActivity$1 unused) {
		this(activity);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (AccountManager.isLoggedIn(activity)) {
			// Pull-to-refresh is turned off while the reload runs.
			activity.loadData(true, null);
			CollectionListActivity.getListView(activity).setPullToRefreshEnabled(false);
		} else {
			// Posting through the handler ends the refresh after this callback has returned, not
			// inside it.
			CollectionListActivity.getHandler(activity).post(new RefreshRunnable(this));
		}
	}
}
