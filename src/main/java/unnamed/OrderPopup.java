/*
 * Drop-down list of the sort options held by TTtuangouApplication. The options feed an
 * OptionAdapter, and a tap dismisses the popup and passes the chosen option to the
 * OnOrderSelectedListener.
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
 * Drops down the application's sort options.
 */
public class OrderPopup extends PopupWindow implements AdapterView.OnItemClickListener {
	private final ArrayList<OptionItem> options;
	private OnOrderSelectedListener listener;

	public OrderPopup(Activity activity) {
		super(activity.getLayoutInflater().inflate(R.layout.bb_popwindow_dropdown, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The same list backs the adapter and onItemClick, so a position maps directly to its
		// option.
		options = ((TTtuangouApplication) activity.getApplication()).getSortOptions();
		// A non-null background lets a touch outside the focusable popup dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.popup_animation);
		ListView list = (ListView) getContentView();
		list.setAdapter(new OptionAdapter(activity, options));
		list.setOnItemClickListener(this);
	}

	/**
	 * Must be set before the first tap, since onItemClick calls the listener without a null check.
	 */
	public void setOnOrderSelectedListener(OnOrderSelectedListener listener) {
		this.listener = listener;
	}

	public void showBelow(View anchor) {
		showAsDropDown(anchor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		// The label is passed as the name and the key as the sort; newBranch is always false from
		// this popup.
		listener.onOrderSelected(options.get(position).label, options.get(position).key, false);
	}
}
