/*
 * Asks the collection activity for the next page once the list is scrolled to its very end.
 */
package unnamed;

import android.widget.AbsListView;

import cn.evranix.tuan.collection.CollectionListActivity;

public class ListScrollListener implements AbsListView.OnScrollListener {
	final CollectionListActivity activity;

	public ListScrollListener(CollectionListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalItems) {
		// The list must hold more rows than one page and its last row must be visible. For
		// example, with pageSize 10, totalItems 21, firstVisible 15 and visibleCount 6, 21 - 21 ==
		// 0 triggers loadMore.
		if (CollectionListActivity.getPage(activity) != null
				&& CollectionListActivity.getPage(activity).pageSize != 0
				&& totalItems > CollectionListActivity.getPage(activity).pageSize && totalItems - (firstVisible + visibleCount) == 0) {
			activity.loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
