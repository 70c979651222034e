package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.evranix.tuan.R;
import cn.evranix.tuan.function.share.RebateDetailActivity;

/**
 * Loads a page of one user's rebate records (param "who") and adds it to the list. No other page
 * loads meanwhile; after a short (last) page none loads any more.
 */
public class RebateLoadTask extends AsyncTask<List<NameValuePair>, Void, JSONObject> {
	private final Context context;
	private final RebateDetailActivity activity;

	public RebateLoadTask(Context context, RebateDetailActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		RebateDetailActivity.setHasMore(activity, false);
	}

	@Override
	protected JSONObject doInBackground(List<NameValuePair>... params) {
		try {
			RequestManager manager = RequestManager.getInstance(context);
			return manager.request(manager.routeUrl(ApiUrls.getInstance(context).rebateAnybodyListPath()), params[0]);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		if (answer == null || !"ok".equals(answer.optString("status"))) {
			RebateDetailActivity.setHasMore(activity, true);
			CommonUtils.showToast(context, answer == null ? context.getString(R.string.te_network)
					: new ErrorMapper().getMessage(answer.optString("code")), Toast.LENGTH_SHORT);
			return;
		}
		JSONObject page = answer.optJSONObject("data");
		JSONArray list = page.optJSONArray("list");
		RebateData data = RebateDetailActivity.getData(activity);
		data.currentPage = page.optInt("page");
		for (int i = 0; i < list.length(); i++) {
			data.records.add(list.optJSONObject(i));
		}
		RebateDetailActivity.setHasMore(activity, list.length() >= page.optInt("perpage"));
		RebateDetailActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
