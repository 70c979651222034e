package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.evranix.tuan.function.share.ShareInvitationActivity;

/** Loads the rebate percents (one per role, direct invitees first) into the summary and detail texts. */
public class RebatePercentTask extends ApiTask {
	private final ShareInvitationActivity activity;

	public RebatePercentTask(Context context, ShareInvitationActivity activity) {
		super(context, ApiUrls.getInstance(context).rebatePercentPath());
		this.activity = activity;
	}

	@Override
	void onLoaded(Object data) {
		JSONArray percents = (JSONArray) data;
		StringBuilder detail = new StringBuilder();
		for (int i = 0; i < percents.length(); i++) {
			JSONObject p = percents.optJSONObject(i);
			detail.append(i > 0 ? "\n" : "").append(p.optString("role")).append("消费，您得 ").append(p.optString("percent")).append("% 返利");
		}
		ShareInvitationActivity.getSummaryView(activity).setText("邀请好友注册，好友每笔消费您最高可得 " + percents.optJSONObject(0).optString("percent") + "% 返利");
		ShareInvitationActivity.getDetailView(activity).setText(detail);
	}

	/** The summary text shows why there are no percents. */
	@Override
	void onMessage(String message) {
		ShareInvitationActivity.getSummaryView(activity).setText(message);
	}
}
