package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.evranix.tuan.function.share.ShareInvitationActivity;

/** A platform of the invitation grid opens the share dialog for that platform. */
public class PlatformClickListener implements AdapterView.OnItemClickListener {
	private final ShareInvitationActivity activity;

	public PlatformClickListener(ShareInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShareInvitationActivity.share(activity, false, activity.getPlatforms().get(position).name);
	}
}
