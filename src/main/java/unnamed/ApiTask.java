package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.evranix.tuan.R;

/**
 * Asks the server in the background (a URL, or an ApiUrls route starting with "/", with an
 * optional form) and hands over the answer's data, or a message for the user of why there is none.
 */
abstract class ApiTask extends AsyncTask<List<NameValuePair>, Void, JSONObject> {
	final Context context;
	private final String url;

	ApiTask(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	protected JSONObject doInBackground(List<NameValuePair>... params) {
		try {
			RequestManager manager = RequestManager.getInstance(context);
			return manager.request(url.startsWith("/") ? manager.routeUrl(url) : url, params.length > 0 ? params[0] : null);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		if (answer == null) {
			onMessage(context.getString(R.string.te_network));
		} else if (!"ok".equals(answer.optString("status"))) {
			onMessage(new ErrorMapper().getMessage(answer.optString("code")));
		} else {
			onLoaded(answer.opt("data"));
		}
	}

	abstract void onLoaded(Object data);

	abstract void onMessage(String message);

	/** Adds a page {"page","perpage","list"} to data; false when it was the last (short) one. */
	static boolean addPage(JSONObject page, InviteData data) {
		JSONArray list = page.optJSONArray("list");
		data.currentPage = page.optInt("page");
		for (int i = 0; i < list.length(); i++) {
			data.records.add(list.optJSONObject(i));
		}
		return list.length() >= page.optInt("perpage");
	}
}
