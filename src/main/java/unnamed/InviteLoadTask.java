package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.evranix.tuan.R;
import cn.evranix.tuan.function.share.ShareInvitationActivity;

/**
 * Loads a page of the logged-in account's invite records and adds it to the list. No other page
 * loads meanwhile; after a short (last) page none loads any more.
 */
public class InviteLoadTask extends AsyncTask<List<NameValuePair>, Void, JSONObject> {
	private final Context context;
	private final ShareInvitationActivity activity;

	public InviteLoadTask(Context context, ShareInvitationActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		ShareInvitationActivity.setLoadEnabled(activity, false);
	}

	@Override
	protected JSONObject doInBackground(List<NameValuePair>... params) {
		try {
			RequestManager manager = RequestManager.getInstance(context);
			return manager.request(manager.routeUrl(ApiUrls.getInstance(context).rebateSumListPath()), params[0]);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		if (answer == null || !"ok".equals(answer.optString("status"))) {
			ShareInvitationActivity.setLoadEnabled(activity, true);
			CommonUtils.showToast(context, answer == null ? context.getString(R.string.te_network)
					: new ErrorMapper().getMessage(answer.optString("code")), Toast.LENGTH_SHORT);
			return;
		}
		JSONObject page = answer.optJSONObject("data");
		JSONArray list = page.optJSONArray("list");
		InviteData data = ShareInvitationActivity.getData(activity);
		data.currentPage = page.optInt("page");
		for (int i = 0; i < list.length(); i++) {
			data.records.add(list.optJSONObject(i));
		}
		ShareInvitationActivity.setLoadEnabled(activity, list.length() >= page.optInt("perpage"));
		ShareInvitationActivity.getListAdapter(activity).notifyDataSetChanged();
	}
}
