package unnamed;

public interface OnRegionSelectedListener {
	/** street is null when the whole region is chosen. */
	void onRegionSelected(String areaName, String street, String region);
}
