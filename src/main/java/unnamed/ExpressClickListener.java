package unnamed;

import android.content.Intent;
import android.view.View;

import cn.evranix.tuan.ConfirmOrderActivity;
import cn.evranix.tuan.ExpressListActivity;

/**
 * Opens the express chooser; the pick comes back with result code 3.
 */
public class ExpressClickListener implements View.OnClickListener {
	final ConfirmOrderActivity activity;

	/** tag is not used. */
	public ExpressClickListener(ConfirmOrderActivity activity, Object tag) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, ExpressListActivity.class), 3);
	}
}
