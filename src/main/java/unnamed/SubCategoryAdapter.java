package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of sub-categories (or streets); the row whose id is selected is marked.
 */
public class SubCategoryAdapter extends CategoryAdapter {
	private String selectedId;

	public SubCategoryAdapter(Context context, ArrayList<Category> categories, String selectedId, int level) {
		super(context, categories, -1, level);
		this.selectedId = selectedId;
	}

	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}

	@Override
	protected boolean isSelected(int position) {
		return getItem(position).id.equals(selectedId);
	}
}
