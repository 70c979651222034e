/*
 * Shows a two-column drop-down: the left list holds the top-level categories and the right list
 * holds the children of the last expanded group. Tapping a group with children fills the right
 * list and keeps the popup open. Tapping a childless group, or any child row, dismisses the popup
 * and reports a name and id to the listener. The field expanded links the two lists, because a
 * child tap reads groups.get(expanded). The listener must be set before any row is chosen, since
 * choose calls it directly.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import cn.evranix.tuan.R;
import cn.evranix.tuan.TTtuangouApplication;

/**
 * Drops down the application's categories: a category with children opens them beside it (row 0
 * of the children stands for the whole category); any other row is chosen.
 */
public class CategoryPopup extends PopupWindow implements AdapterView.OnItemClickListener {
	private final ArrayList<Category> groups;
	private final CategoryAdapter groupAdapter;
	private final SubCategoryAdapter childAdapter;
	private final ListView groupList;
	private final ListView childList;
	/**
	 * Index of the group whose children fill the right list. It is -1 until the first call to
	 * expandGroup.
	 */
	private int expanded = -1;
	private OnCategorySelectedListener listener;

	public CategoryPopup(Activity activity, int selected) {
		this(activity, ((TTtuangouApplication) activity.getApplication()).getCategories(), selected);
	}

	protected CategoryPopup(Activity activity, ArrayList<Category> groups, int selected) {
		super(activity.getLayoutInflater().inflate(R.layout.category_list_dialog, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.groups = groups;
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.popup_animation);
		groupList = (ListView) getContentView().findViewById(R.id.city);
		childList = (ListView) getContentView().findViewById(R.id.district);
		groupAdapter = new CategoryAdapter(activity, groups, selected, 0);
		childAdapter = new SubCategoryAdapter(activity, new ArrayList<Category>(), null, 0);
		groupList.setAdapter(groupAdapter);
		childList.setAdapter(childAdapter);
		groupList.setOnItemClickListener(this);
		childList.setOnItemClickListener(this);
		// A tap on the popup's own background closes it without reporting any choice.
		getContentView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
		this.listener = listener;
		// the categories are here: the screen's loading indicator is done
		listener.setCategoryLoadingVisibility(View.GONE);
	}

	public void showBelow(View anchor) {
		showAsDropDown(anchor);
	}

	public void selectGroup(int index) {
		groupAdapter.setSelectedIndex(index);
		groupAdapter.notifyDataSetChanged();
	}

	public void expandGroup(int index) {
		expanded = index;
		// The group must have children. onItemClick checks this before it calls here.
		childAdapter.setCategories(groups.get(index).children);
		childAdapter.notifyDataSetChanged();
		childList.setVisibility(View.VISIBLE);
	}

	public void selectCategory(String id) {
		childAdapter.setSelectedId(id);
		childAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == childList) {
			Category child = groups.get(expanded).children.get(position);
			selectCategory(child.id);
			dismiss();
			// Row 0 stands for the whole group, so it reports the group's name and id. With
			// children [All, A, B], position 0 reports the group and position 2 reports B.
			choose(groups.get(expanded), position == 0 ? null : child);
			return;
		}
		selectGroup(position);
		Category group = groups.get(position);
		if (group.children != null && group.children.size() > 0) {
			expandGroup(position);
		} else {
			// Hides the right list so that the children of an earlier group are not left showing
			// after a childless choice.
			childList.setVisibility(View.GONE);
			dismiss();
			choose(group, null);
		}
	}

	/** A row was chosen: child is null for the whole group. */
	protected void choose(Category group, Category child) {
		// Name and id always come from the same category: the child when one is given, otherwise
		// the group.
		listener.onCategorySelected(child == null ? group.name : child.name, child == null ? group.id : child.id);
	}
}
