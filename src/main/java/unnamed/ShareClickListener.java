package unnamed;

import android.view.View;

import cn.evranix.tuan.function.share.ShareInvitationActivity;

/** The invitation screen's share button opens the share dialog with no platform chosen. */
public class ShareClickListener implements View.OnClickListener {
	private final ShareInvitationActivity activity;

	public ShareClickListener(ShareInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ShareInvitationActivity.share(activity, false, null);
	}
}
