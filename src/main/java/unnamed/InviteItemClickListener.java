/*
 * Turns a tap on the invitation list into the rebate-detail screen for that record, passing its
 * uid, phone and role as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

import cn.evranix.tuan.function.share.RebateDetailActivity;
import cn.evranix.tuan.function.share.ShareInvitationActivity;

/** An invite record opens that user's rebate detail; positions count the list's headers first. */
public class InviteItemClickListener implements AdapterView.OnItemClickListener {
	private final ShareInvitationActivity activity;

	public InviteItemClickListener(ShareInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's positions count header views first, so these are subtracted to index the
		// records. With one header, position 3 is record 2.
		int index = position - ShareInvitationActivity.getListView(activity).getHeaderViewsCount();
		JSONObject record = ShareInvitationActivity.getData(activity).records.get(index);
		Intent intent = new Intent(activity, RebateDetailActivity.class);
		intent.putExtra("cn.evranix.tuan.intent.extra.EXTRA_UID", record.optString("uid"));
		intent.putExtra("cn.evranix.tuan.intent.extra.EXTRA_PHONE", record.optString("phone"));
		intent.putExtra("cn.evranix.tuan.intent.extra.EXTRA_ROLE", record.optString("role"));
		activity.startActivity(intent);
	}
}
