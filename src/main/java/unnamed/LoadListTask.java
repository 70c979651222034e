/*
 * Loads one page of favourites off the UI thread and merges it into the collection activity.
 * onPreExecute hides the empty view and blocks further loads. doInBackground fetches the page and
 * keeps the whole response. handleResult then acts on the status string. Both the finished path
 * and onCancelled end by calling finishLoading.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import cn.evranix.tuan.R;
import cn.evranix.tuan.collection.CollectionListActivity;

import java.util.List;

import org.apache.http.NameValuePair;

public class LoadListTask extends AsyncTask<List<NameValuePair>, Void, String> {
	final CollectionListActivity activity;
	private PageResponse response;

	public LoadListTask(CollectionListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(List<NameValuePair>... params) {
		// Only the first parameter list is used. The response is kept in a field because
		// handleResult needs its page and code later.
		response = RequestManager.getInstance(activity).fetchFavorites(params[0]);
		return response.status;
	}

	@Override
	protected void onCancelled() {
		this.activity.finishLoading();
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		showLoading();
	}

	protected void showLoading() {
		CollectionListActivity.getEmptyView(this.activity).setVisibility(View.GONE);
		// Blocks further load requests while this task is in flight.
		CollectionListActivity.setCanLoad(this.activity, false);
	}

	protected void handleResult(String result) {
		if (result.equals("ok")) {
			// When a non-empty page is already shown and this is not a reload, the task is loading
			// more rows. Otherwise the new page replaces the old one.
			if (CollectionListActivity.getPage(this.activity) != null
					&& CollectionListActivity.getPage(this.activity).deals.size() >= 1
					&& !CollectionListActivity.isReloading(this.activity)) {
				// 把已加载的条目放在新一页的前面
				ProductPage page = this.response.page;
				// The earlier deals are put in front. For example, 10 shown plus 10 fetched gives
				// 20, with the old ones first.
				page.deals.addAll(0, CollectionListActivity.getPage(this.activity).deals);
				CollectionListActivity.setPage(this.activity, page);

				if (CollectionListActivity.getPage(this.activity).deals.size() < 1) {
					CollectionListActivity.resetList(this.activity);
					CollectionListActivity.getEmptyView(this.activity).setVisibility(
							View.VISIBLE);
				}
			} else {
				CollectionListActivity.setPage(this.activity, this.response.page);
			}

			// The adapter is given the resulting page in every "ok" case.
			CollectionListActivity.getAdapter(this.activity).setPage(
					CollectionListActivity.getPage(this.activity));

		} else if (result.equals("server.netover")) {
			CollectionListActivity.resetList(this.activity);
			CommonUtils.showToastRes(this.activity, R.string.te_network, Toast.LENGTH_SHORT);
		} else {
			// Any other status is turned into a message from the response code.
			ErrorMapper mapper = new ErrorMapper();
			CommonUtils.showToast(this.activity,
					mapper.getMessage(this.response.code),
					Toast.LENGTH_SHORT);
		}

		// Runs for every status, so loading always ends here.
		this.activity.finishLoading();
	}
}
