package unnamed;

import android.content.Intent;
import android.view.View;

import cn.evranix.tuan.ConfirmOrderActivity;
import cn.evranix.tuan.ConsigneeListActivity;

/**
 * Opens the consignee chooser; the pick comes back with result code 2.
 */
public class ConsigneeClickListener implements View.OnClickListener {
	final ConfirmOrderActivity activity;

	public ConsigneeClickListener(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, ConsigneeListActivity.class), 2);
	}
}
