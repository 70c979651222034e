/*
 * Pages the invite list by calling ShareInvitationActivity.loadNextPage when scrolling stops with
 * the last row on screen.
 */
package unnamed;

import android.widget.AbsListView;

import cn.evranix.tuan.function.share.ShareInvitationActivity;

/** Scrolling to the end of the loaded invite records loads the next page. */
public class InviteScrollListener implements AbsListView.OnScrollListener {
	private final ShareInvitationActivity activity;

	public InviteScrollListener(ShareInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// currentPage > 0 means a first page has loaded. With 20 rows, a last visible position of
		// 19 meets 19 >= 19 and loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && ShareInvitationActivity.getData(activity).currentPage > 0
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			activity.loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
