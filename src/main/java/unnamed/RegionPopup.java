/*
 * Drop-down of the application's regions and their streets, built on CategoryPopup, that reports
 * each pick to an OnRegionSelectedListener.
 */
package unnamed;

import android.app.Activity;

import cn.evranix.tuan.TTtuangouApplication;

/**
 * Drops down the application's regions with their streets.
 */
public class RegionPopup extends CategoryPopup {
	private OnRegionSelectedListener listener;

	public RegionPopup(Activity activity) {
		super(activity, ((TTtuangouApplication) activity.getApplication()).getRegions(), 0);
	}

	public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void choose(Category region, Category street) {
		// For a region alone this passes (region.name, null, region.id); for a street it passes
		// (street.name, street.id, region.id).
		listener.onRegionSelected(street == null ? region.name : street.name, street == null ? null : street.id, region.id);
	}
}
