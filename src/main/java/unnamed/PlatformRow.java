package unnamed;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;

/** A row of the authorization screen: its platform and view. */
public class PlatformRow {
	public final Platform platform;
	public final View view;

	public PlatformRow(Context context, Platform platform, View view) {
		this.platform = platform;
		this.view = view;
	}
}
