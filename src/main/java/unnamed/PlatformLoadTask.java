package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.evranix.tuan.R;
import cn.evranix.tuan.function.share.ShareInvitationActivity;

/** Loads the rebate percents into the invitation screen's summary and detail texts. */
public class PlatformLoadTask extends AsyncTask<Void, Void, JSONObject> {
	private final Context context;
	private final ShareInvitationActivity activity;

	public PlatformLoadTask(Context context, ShareInvitationActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			RequestManager manager = RequestManager.getInstance(context);
			return manager.request(manager.routeUrl(ApiUrls.getInstance(context).rebatePercentPath()), null);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		if (answer == null || !"ok".equals(answer.optString("status"))) {
			ShareInvitationActivity.getSummaryView(activity).setText(answer == null ? context.getString(R.string.te_network)
					: new ErrorMapper().getMessage(answer.optString("code")));
			return;
		}
		// one entry per role, the direct invitees first
		JSONArray percents = answer.optJSONArray("data");
		StringBuilder detail = new StringBuilder();
		for (int i = 0; i < percents.length(); i++) {
			JSONObject p = percents.optJSONObject(i);
			detail.append(i > 0 ? "\n" : "").append(p.optString("role")).append("消费，您得 ").append(p.optString("percent")).append("% 返利");
		}
		ShareInvitationActivity.getSummaryView(activity).setText("邀请好友注册，好友每笔消费您最高可得 "
				+ percents.optJSONObject(0).optString("percent") + "% 返利");
		ShareInvitationActivity.getDetailView(activity).setText(detail);
	}
}
