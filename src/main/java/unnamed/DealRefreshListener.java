/*
 * Connects a pull-to-refresh list to its screen's reload. The activity must be a DealActivity or a
 * CateDealActivity, because onRefresh casts to one of the two.
 */
package unnamed;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.evranix.tuan.CateDealActivity;
import cn.evranix.tuan.DealActivity;

/**
 * Pulling a deal list down reloads its first page.
 */
public class DealRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final Activity activity;

	/** tag is not used. */
	public DealRefreshListener(Activity activity, Object tag) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity instanceof DealActivity) {
			DealActivity.reload((DealActivity) activity);
		} else {
			CateDealActivity.reload((CateDealActivity) activity);
		}
	}
}
