/*
 * Hosts the app's four tabs inside one activity group: each tab click marks only that tab selected
 * and swaps the content area to its child activity under a fixed id, contentActivity0 to
 * contentActivity3. onCreate starts an update check, registers the new-version and new-deal
 * receivers, initializes ShareSDK, opens the recommend tab and may show an expiry warning. Those
 * ids tie onClick and onResume to the child classes they cast to, so an id and its class must
 * change together. onDestroy unregisters the receivers and cancels pending requests.
 */
package cn.evranix.tuan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.evranix.tuan.function.deal.WeekRecommendActivity;
import cn.evranix.tuan.function.seller.SellerListActivity;
import cn.sharesdk.framework.ShareSDK;

import unnamed.AppConfig;
import unnamed.CommonUtils;
import unnamed.NewDealPushReceiver;
import unnamed.NewVersionReceiver;
import unnamed.RequestManager;
import unnamed.UpdateCheckTask;

public class MainTabActivityb extends AbstractMyActivityGroup implements OnClickListener {
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
	 * press.
	 */
	private long lastBackPressTime = 0; 
	
	private TextView tabRecommend;
	private TextView tabSeller;
	private TextView tabMy;
	private TextView tabMore;
	
	private NewDealPushReceiver pushReceiver;
	private NewVersionReceiver newVersionReceiver;

	public static TextView getTabRecommend(MainTabActivityb ac) {
		return ac.tabRecommend;
	}
	
	public static TextView getTabSeller(MainTabActivityb ac) {
		return ac.tabSeller;
	}
	
	public static TextView getTabMy(MainTabActivityb ac) {
		return ac.tabMy;
	}
	
	public static TextView getTabMore(MainTabActivityb ac) {
		return ac.tabMore;
	}

	/**
	 * Content area supplied to the activity group base class for the tab children.
	 */
	@Override
	protected ViewGroup getContainer() {
		return (ViewGroup) findViewById(R.id.content);
	}
	
	@Override
	protected void initTabs() {
		tabRecommend = (TextView) findViewById(R.id.tab_recommend);
		tabRecommend.setOnClickListener(this);
		tabSeller = (TextView) findViewById(R.id.tab_seller);
		tabSeller.setOnClickListener(this);
		tabMy = (TextView) findViewById(R.id.tab_my);
		tabMy.setOnClickListener(this);
		tabMore = (TextView) findViewById(R.id.tab_more);
		tabMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_recommend: {
			tabRecommend.setSelected(true);
			tabSeller.setSelected(false);
			tabMy.setSelected(false);
			tabMore.setSelected(false);
			switchActivity("contentActivity0", WeekRecommendActivity.class);
			break;
		}
		case R.id.tab_seller: {
			tabRecommend.setSelected(false);
			tabSeller.setSelected(true);
			tabMy.setSelected(false);
			tabMore.setSelected(false);
			switchActivity("contentActivity1", SellerListActivity.class);
			break;
		}
		case R.id.tab_my:{				
			tabRecommend.setSelected(false);
			tabSeller.setSelected(false);
			tabMy.setSelected(true);
			tabMore.setSelected(false);
			// The child is looked up after switchActivity, and the cast holds only while
			// contentActivity2 maps to MyActivity; the same holds for contentActivity3 and
			// MoreActivity below.
			switchActivity("contentActivity2", MyActivity.class);
			((MyActivity)getLocalActivityManager().getActivity("contentActivity2")).refresh();
			break;
		}		
		case R.id.tab_more:{				
			tabRecommend.setSelected(false);
			tabSeller.setSelected(false);
			tabMy.setSelected(false);
			tabMore.setSelected(true);
			switchActivity("contentActivity3", MoreActivity.class);
			((MoreActivity)getLocalActivityManager().getActivity("contentActivity3")).refreshCacheSize();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content is set, which setContentView
		// does a few lines later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.main_tab_activity_final);
		super.onCreate(savedInstanceState);

		startUpdateCheck();
		registerReceivers();
		
		ShareSDK.initSDK(this);
		
		((TextView) findViewById(R.id.tab_recommend)).setSelected(true);
		// Opens the recommend tab directly, matching the selected state set just above, without
		// going through onClick.
		switchActivity("contentActivity0",  WeekRecommendActivity.class);
		showExpireDialog();
	}

	/**
	 * Compares the current Unix time in seconds with the sum of AppConfig.secondTimestamp and
	 * AppConfig.firstTimestamp. More than 2592000 seconds (30 days) past that sum shows a dialog
	 * whose OK button finishes the activity; 1 to 2592000 seconds past it shows a warning that
	 * only dismisses; at or before the sum, no dialog. For example, a difference of 100 gives the
	 * warning.
	 */
	private void showExpireDialog() {
		long nt = System.currentTimeMillis()/1000;
		if(nt - AppConfig.secondTimestamp-AppConfig.firstTimestamp>2592000L){
			new AlertDialog.Builder(this)
			.setTitle(R.string.radar_dialog_title)
			.setMessage(R.string.radar_expire)
			.setPositiveButton(R.string.radar_button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			}).create().show();
		}else if(nt - AppConfig.secondTimestamp-AppConfig.firstTimestamp>0){
			new AlertDialog.Builder(this)
			.setTitle(R.string.radar_dialog_title)
			.setMessage(R.string.radar_closetoexpire)
			.setPositiveButton(R.string.radar_button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate, so these calls pair with that registration.
		unregisterReceiver(pushReceiver);
		unregisterReceiver(newVersionReceiver);
		RequestManager.getInstance(this).cancelAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back from a screen that the my tab opened, such as the login: show the account as it is now
		if (tabMy.isSelected()) {
			((MyActivity)getLocalActivityManager().getActivity("contentActivity2")).refresh();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press more than 2000 ms after the recorded one only shows the toast and records
			// the new time; a press within 2000 ms exits. For example, after a toast at time t, a
			// press at t+1500 exits, while one at t+2500 shows the toast again.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				CommonUtils.exitApp(this);
				ShareSDK.stopSDK(this);
			}
			// Back is always consumed here, so the activity group's default back handling never
			// runs.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The null checks keep each receiver from being created and registered twice.
	 */
	private void registerReceivers() {
		if (newVersionReceiver == null) {
			newVersionReceiver = new NewVersionReceiver(this);
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("cn.evranix.tuan.action.NEW_VERSION");
			registerReceiver(newVersionReceiver, filter2);
		}

		if (pushReceiver == null) {
			pushReceiver = new NewDealPushReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.evranix.tuan.action.ACTION_PUSH_NEW_DEAL");
			registerReceiver(pushReceiver, filter);
		}
	}

	private void startUpdateCheck() {
		// Passes "auto", where the settings tab passes "manual" for its own check.
		new UpdateCheckTask(this, "auto").execute();
	}

}
