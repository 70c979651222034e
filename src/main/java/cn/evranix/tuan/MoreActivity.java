/*
 * Runs the settings tab: it toggles new-deal push and the no-picture-on-mobile setting, shows and
 * clears the image cache size, and opens share, update check, help page, authorization and rating
 * actions. Both toggles are read from default shared preferences at creation and written back on
 * each tap; LotteryResult reads the same no-picture key. Cache clearing is guarded by
 * canClearCache, which stays false from the start of a ClearCacheTask until onCacheCleared runs
 * through dismissProgressAndResetCache. The cache size is recomputed on create, on resume and when
 * MainTabActivityb opens this tab.
 */
package cn.evranix.tuan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareCore;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import desire.FileUtil;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ClearCacheClickListener;
import unnamed.ClearCacheTask;
import unnamed.CommonUtils;
import unnamed.UpdateCheckTask;

public class MoreActivity extends BaseActivity implements OnClickListener {
	private TextView shareText;
	private TextView versionText;
	private TextView aboutText;
	private TextView cacheSizeText;
	private LinearLayout cacheLayout;
	private LinearLayout manualCheckLayout;
	private RelativeLayout authorizationLayout;
	private RelativeLayout rateLayout;
	private RelativeLayout clearCacheLayout;

	private ImageView pushToggle;// 消息推送
	private ImageView noPicToggle;// 非wifi网络下是否不加载图片

	private ProgressDialog progressDialog;

	private ClearCacheTask clearCacheTask;

	private SharedPreferences preferences;

	/**
	 * In-memory copies of the two settings; they default to push on and no-picture off when the
	 * keys are absent.
	 */
	private boolean pushEnabled;
	private boolean noPicEnabled;

	private long lastClickTime = 0;
	/**
	 * False while a clear is in progress; clearCache ignores calls until onCacheCleared sets it
	 * back.
	 */
	private boolean canClearCache = true;

	/**
	 * Static entry points for code holding only the activity: this one finishes a clear, the next
	 * shows the clearing dialog.
	 */
	public static void dismissProgressAndResetCache(MoreActivity ac) {
		ac.onCacheCleared();
	}

	public static void showClearingProgress(MoreActivity ac) {
		ac.showClearingDialog();
	}

	/**
	 * Replaces progressDialog on each call; the dialog cannot be cancelled by the user, so it
	 * stays until dismissProgress.
	 */
	private void showProgress(int messageRes) {
		progressDialog = ProgressDialog.show(this, null, getString(messageRes));
		progressDialog.setCancelable(false);
	}

	private void initViews() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		pushEnabled = preferences.getBoolean("cn.evranix.tuan.intent.setting.SETTING_NEWDEAL_PUSH", true);
		noPicEnabled = preferences.getBoolean("cn.evranix.tuan.intent.setting.SETTING_3G_NO_PIC",
				false);

		noPicToggle = (ImageView) findViewById(R.id.no_pic_toggle_img);
		noPicToggle.setOnClickListener(this);

		pushToggle = (ImageView) findViewById(R.id.push_toggle_img);
		pushToggle.setOnClickListener(this);

		cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);

		aboutText = (TextView) findViewById(R.id.tv_about);
		aboutText.setOnClickListener(this);

		cacheLayout = (LinearLayout) findViewById(R.id.ll_cache);
		cacheLayout.setOnClickListener(this);
		
		manualCheckLayout = (LinearLayout) findViewById(R.id.rv_check_update);
		manualCheckLayout.setOnClickListener(this);

		authorizationLayout = (RelativeLayout) findViewById(R.id.rv_app_authorization);
		authorizationLayout.setOnClickListener(this);

		rateLayout = (RelativeLayout) findViewById(R.id.rv_rateapp);
		rateLayout.setOnClickListener(this);

		clearCacheLayout = (RelativeLayout) findViewById(R.id.rv_clear_cache);
		// Clicks on this row go to ClearCacheClickListener, not to onClick.
		clearCacheLayout.setOnClickListener(new ClearCacheClickListener(this));
		
		versionText = (TextView) findViewById(R.id.tv_app_version);
		versionText.setText("当前版本 " + CommonUtils.getVersionName(this));
		
		shareText = (TextView) findViewById(R.id.tv_share);
		shareText.setOnClickListener(this);
	}

	/**
	 * A null AppConfig.disabledFlagB hides the whole push row; otherwise only the off state
	 * changes the push toggle, here through its background. For no-picture only the on state
	 * changes its image, and the other states keep what the layout sets.
	 */
	private void restoreToggles() {
		if (AppConfig.disabledFlagB != null) {
			if (pushEnabled) {
			} else {
				pushToggle.setBackgroundResource(R.drawable.pushoff);
			}
		} else {
			findViewById(R.id.ll_push).setVisibility(View.GONE);
		}

		if (noPicEnabled) {
			noPicToggle.setImageResource(R.drawable.pushon);
		} else {
		}
	}

	/**
	 * Expects showProgress to have run first, since progressDialog is only assigned there.
	 */
	private void dismissProgress() {
		progressDialog.dismiss();
	}

	private void showClearingDialog() {
		showProgress(R.string.clear_cache_progress);
	}

	/**
	 * Shows 0KB without measuring the cache, and allows clearCache again.
	 */
	private void onCacheCleared() {
		cacheSizeText.setText("0KB");
		dismissProgress();
		canClearCache = true;
	}

	@Override
	protected void onTitleButtonClick(int messageType) {
	}

	public void refreshCacheSize() {
		long cacheSize = 0;
		cacheSize += FileUtil.getDirectorySize(StorageUtils.getCacheDirectory(this));
		// Integer division by 1024, so a size of 5000 shows as 4KB and anything below 1024 as 0KB.
		cacheSizeText.setText(cacheSize / 1024 + "KB");
	}

	public void clearCache() {
		// A call made before the running clear has finished does nothing, so one ClearCacheTask
		// runs at a time.
		if (canClearCache) {
			canClearCache = false;
			clearCacheTask = new ClearCacheTask(this, this);
			clearCacheTask.execute();
		}
	}


	@Override
	public void onClick(View v) {
		if (v == cacheLayout) {
			clearCache();
		}else if (v == shareText) {
			// Sharing waits until the application holds share content; until then a toast asks the
			// user to wait.
			if(((TTtuangouApplication)getApplication()).getShareContent() != null){
				CommonUtils.shareApp(MoreActivity.this);
			}else{
				CommonUtils.showToast(MoreActivity.this, "正在获取信息，请稍后", Toast.LENGTH_SHORT);
			}
		}else if (v == manualCheckLayout) {
			new UpdateCheckTask(MoreActivity.this,"manual").execute();
		}else if (v == pushToggle) {
			// Turning push off stops JPush; turning it on resumes JPush only if it reports being
			// stopped.
			if (pushEnabled) {
				pushEnabled = false;
				pushToggle.setImageResource(R.drawable.pushoff);
				JPushInterface.stopPush(this);
			} else {
				pushEnabled = true;
				pushToggle.setImageResource(R.drawable.pushon);
				if (JPushInterface.isPushStopped(this)) {
					JPushInterface.resumePush(this);
				}
			}

			Editor editor = preferences.edit();
			editor.putBoolean("cn.evranix.tuan.intent.setting.SETTING_NEWDEAL_PUSH", pushEnabled);
			// commit writes the new value synchronously, so it is stored before this handler
			// returns.
			editor.commit();
			editor.clear();
			editor = null;
		} else if (v == noPicToggle) {
			if (noPicEnabled) {
				noPicEnabled = false;
				noPicToggle.setImageResource(R.drawable.pushoff);
			} else {
				noPicEnabled = true;
				noPicToggle.setImageResource(R.drawable.pushon);
			}

			Editor editor = preferences.edit();
			editor.putBoolean("cn.evranix.tuan.intent.setting.SETTING_3G_NO_PIC", noPicEnabled);
			editor.commit();
		} else if (v == aboutText) {
			Intent intent = new Intent(this, GeneralWebView.class);
			intent.putExtra("cn.evranix.tuan.intent.extra.EXTRA_TITLE", getResources().getString(
					R.string.about_help));
			intent.putExtra("cn.evranix.tuan.intent.extra.EXTRA_URL", ApiUrls.getInstance(this)
					.paymentHelpUrl());
			startActivity(intent);
		} else if (v == authorizationLayout) {
			// Authorization is offered if any platform is a CustomPlatform or one ShareCore says
			// can authorize; the loop stops at the first match, and a null or empty list leaves
			// the flag false.
			Platform[] list = ShareSDK.getPlatformList(this);
			boolean isCanAuthorize = false;
			if (list != null) {
				for (Platform p : list) {
					String name = p.getName();
					isCanAuthorize = p instanceof CustomPlatform;
					if (!isCanAuthorize) {
						isCanAuthorize = ShareCore.canAuthorize(p.getContext(),
								name);
					}
					if (isCanAuthorize) {
						break;
					}
				}
			}

			if (isCanAuthorize) {
				CommonUtils.showAuthorization(this);
				// Returning here skips super.onClick for this branch only.
				return;
			} else {
				CommonUtils.showToast(this, "暂无授权平台", Toast.LENGTH_LONG);
			}
		} else if (v == rateLayout) {
			CommonUtils.rateApp(this);
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentLayout(R.layout.more_tab);
		setTitleRes(R.string.setting);

		initViews();
		// Toggles are restored after initViews, which loads the flags and finds the views they
		// change.
		restoreToggles();

		refreshCacheSize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back is always consumed and handed to CommonUtils.handleBackKey instead of closing this
		// tab.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtils.handleBackKey(this);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Recomputed on every resume so the size reflects changes made while the tab was hidden.
		refreshCacheSize();
	}

}
