/*
 * Grid adapter that reads the activity's platform list on every call, so it always matches
 * getPlatforms(), and draws each platform as centred text with its icon on top.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evranix.tuan.function.share.ShareInvitationActivity;

/** The invitation screen's share platforms: icon above label. */
public class PlatformGridAdapter extends BaseAdapter {
	private final ShareInvitationActivity activity;

	public PlatformGridAdapter(ShareInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.getPlatforms().size();
	}

	@Override
	public Object getItem(int position) {
		return activity.getPlatforms().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are plain TextViews created in code, so a recycled view can be cast directly.
		TextView view = convertView != null ? (TextView) convertView : new TextView(activity);
		PlatformItem item = activity.getPlatforms().get(position);
		view.setGravity(Gravity.CENTER);
		// 20 pixels above and below, none at the sides.
		view.setPadding(0, 20, 0, 20);
		view.setText(item.label);
		// Only the top drawable is set; a null icon leaves the row as text alone.
		view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
		return view;
	}
}
