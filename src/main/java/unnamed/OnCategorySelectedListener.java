package unnamed;

public interface OnCategorySelectedListener {
	void onCategorySelected(String name, String id);

	/** Shows or hides the screen's category loading indicator. */
	void setCategoryLoadingVisibility(int visibility);
}
