/*
 * Reloads the deal list each time its broadcast arrives, whatever the intent carries.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evranix.tuan.DealActivity;

/**
 * Reloads the deal list when new deals are pushed.
 */
public class NewDealReceiver extends BroadcastReceiver {
	private final DealActivity activity;

	public NewDealReceiver(DealActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's extras are not read.
		DealActivity.reload(activity);
	}
}
