/*
 * Ends the pull-to-refresh animation on the collection list for a refresh listener.
 */
package unnamed;

import cn.evranix.tuan.collection.CollectionListActivity;

class RefreshRunnable implements Runnable {
	final CollectionRefreshListener owner;

	RefreshRunnable(CollectionRefreshListener r) {
		this.owner = r;
	}

	@Override
	public void run() {
		CollectionListActivity.getListView(owner.activity).onRefreshComplete();
	}
}
