package unnamed;

import android.app.Activity;
import android.widget.PopupWindow;

import cn.evranix.tuan.R;

/**
 * Gives the title bar its own background back when a popup closes.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final Activity activity;

	/** tag is not used. */
	public PopupDismissListener(Activity activity, Object tag) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.findViewById(R.id.title_bar).setBackgroundResource(R.color.title_bar);
	}
}
