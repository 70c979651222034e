/*
 * Shows categories as single-line text rows and marks one row by its position. The selected index
 * is kept apart from the list, so setCategories and setSelectedIndex each change only one of them.
 * The caller must call notifyDataSetChanged afterwards for the rows to redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of categories (or regions) by name; the selected row is marked by its background.
 */
public class CategoryAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<Category> categories;
	/**
	 * Position of the marked row. Any value outside 0 to count minus 1 marks no row, because
	 * isSelected compares positions for equality.
	 */
	private int selectedIndex;

	/** level is not used by these rows. */
	public CategoryAdapter(Context context, ArrayList<Category> categories, int selectedIndex, int level) {
		this.context = context;
		this.categories = categories;
		this.selectedIndex = selectedIndex;
	}

	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	protected boolean isSelected(int position) {
		return position == selectedIndex;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Category getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Every row is cast to TextView, which holds because
		// the root of simple_list_item_1 is a TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(getItem(position).name);
		// The background is set on every call, not only for the selected row, so a recycled row
		// that was once marked goes back to transparent.
		row.setBackgroundColor(isSelected(position) ? context.getResources().getColor(cn.evranix.tuan.R.color.deal_selected_row) : Color.TRANSPARENT);
		return row;
	}
}
