/*
 * Binds a tap to one platform's sign-in switch: the listener keeps the screen, the platform and
 * the nickname view it was built with. On each tap it hands all three to
 * ShareOuthActivity.switchAuthorization.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import cn.evranix.tuan.function.share.ShareOuthActivity;
import cn.sharesdk.framework.Platform;

/** A tap on an authorization row signs its platform in or out. */
public class AuthClickListener implements View.OnClickListener {
	private final ShareOuthActivity activity;
	private final Platform platform;
	private final TextView nickname;

	public AuthClickListener(ShareOuthActivity activity, Platform platform, TextView nickname) {
		this.activity = activity;
		this.platform = platform;
		this.nickname = nickname;
	}

	@Override
	public void onClick(View v) {
		ShareOuthActivity.switchAuthorization(activity, platform, nickname);
	}
}
