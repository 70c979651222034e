package unnamed;

import android.graphics.drawable.Drawable;

/** A share platform in the invitation grid: its id, icon (null when none), label and name. */
public class PlatformItem {
	public final int id;
	public final Drawable icon;
	public final String label;
	public final String name;

	public PlatformItem(int id, Drawable icon, String label, String name) {
		this.id = id;
		this.icon = icon;
		this.label = label;
		this.name = name;
	}
}
