package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.evranix.tuan.MainTabActivityb;
import cn.evranix.tuan.R;

/**
 * Tells the user, on the main tab screen, that a new deal was pushed.
 */
public class NewDealPushReceiver extends BroadcastReceiver {
	final MainTabActivityb activity;

	public NewDealPushReceiver(MainTabActivityb activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CommonUtils.showToastRes(activity, R.string.new_deal_pushed, Toast.LENGTH_SHORT);
	}
}
