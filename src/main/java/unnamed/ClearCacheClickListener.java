package unnamed;

import android.view.View;

import cn.evranix.tuan.MoreActivity;

/** The settings' clear-cache row: starts clearing the image cache. */
public class ClearCacheClickListener implements View.OnClickListener {
	private final MoreActivity activity;

	public ClearCacheClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearCache();
	}
}
