/*
 * Fetches a page of invite records through ApiTask and keeps ShareInvitationActivity's load flag
 * in step with it. The flag is cleared before the request, set from addPage's result after a page
 * arrives, and set back after an error message so a retry is possible.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

import cn.evranix.tuan.function.share.ShareInvitationActivity;

/** Loads a page of the account's invite records; no other page loads meanwhile, none after the last. */
public class InviteLoadTask extends ApiTask {
	private final ShareInvitationActivity activity;

	public InviteLoadTask(Context context, ShareInvitationActivity activity) {
		super(context, ApiUrls.getInstance(context).rebateSumListPath());
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		ShareInvitationActivity.setLoadEnabled(activity, false);
	}

	@Override
	void onLoaded(Object page) {
		// addPage merges the page into the activity's data, and its boolean answer becomes the
		// load flag.
		ShareInvitationActivity.setLoadEnabled(activity, addPage((JSONObject) page, ShareInvitationActivity.getData(activity)));
		ShareInvitationActivity.getListAdapter(activity).notifyDataSetChanged();
	}

	@Override
	void onMessage(String message) {
		ShareInvitationActivity.setLoadEnabled(activity, true);
		CommonUtils.showToast(context, message, Toast.LENGTH_SHORT);
	}
}
