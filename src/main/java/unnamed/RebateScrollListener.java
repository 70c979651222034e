/*
 * Pages the rebate list by calling RebateDetailActivity.loadNextPage once scrolling stops with the
 * last row visible.
 */
package unnamed;

import android.widget.AbsListView;

import cn.evranix.tuan.function.share.RebateDetailActivity;

/** Scrolling to the end of the loaded rebate records loads the next page. */
public class RebateScrollListener implements AbsListView.OnScrollListener {
	private final RebateDetailActivity activity;

	public RebateScrollListener(RebateDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// currentPage > 0 requires a first page to have loaded. With 15 rows, a last visible
		// position of 14 meets 14 >= 14.
		if (scrollState == SCROLL_STATE_IDLE && RebateDetailActivity.getData(activity).currentPage > 0
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			activity.loadNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
