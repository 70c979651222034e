/*
 * Shows OptionItem labels one per row in Android's simple_list_item_1 layout, with the row
 * position as the item id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of options by label.
 */
public class OptionAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<OptionItem> items;

	public OptionAdapter(Context context, ArrayList<OptionItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * The list is replaced but no change is announced. The caller must call notifyDataSetChanged
	 * for rows to refresh.
	 */
	public void setItems(ArrayList<OptionItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public OptionItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// simple_list_item_1's root is a TextView, so both a recycled and a freshly inflated row
		// can be cast. Reusing convertView avoids inflating a row per scroll step.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(getItem(position).label);
		return row;
	}
}
