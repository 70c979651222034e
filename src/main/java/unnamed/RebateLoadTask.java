/*
 * Fetches the next page of one user's rebate records through ApiTask and keeps
 * RebateDetailActivity's hasMore flag in step. The flag is cleared before the request, set from
 * addPage after a page, and set back on a message so paging can resume.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

import cn.evranix.tuan.function.share.RebateDetailActivity;

/** Loads a page of one user's ("who") rebate records; no other page loads meanwhile, none after the last. */
public class RebateLoadTask extends ApiTask {
	private final RebateDetailActivity activity;

	public RebateLoadTask(Context context, RebateDetailActivity activity) {
		super(context, ApiUrls.getInstance(context).rebateAnybodyListPath());
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		RebateDetailActivity.setHasMore(activity, false);
	}

	@Override
	void onLoaded(Object page) {
		// The boolean addPage returns after merging the page decides whether scrolling may load
		// more.
		RebateDetailActivity.setHasMore(activity, addPage((JSONObject) page, RebateDetailActivity.getData(activity)));
		RebateDetailActivity.getAdapter(activity).notifyDataSetChanged();
	}

	@Override
	void onMessage(String message) {
		RebateDetailActivity.setHasMore(activity, true);
		CommonUtils.showToast(context, message, Toast.LENGTH_SHORT);
	}
}
