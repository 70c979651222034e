/*
 * Lists the ShareSDK platforms that can return user info, except custom ones and Wechat, as rows
 * in a container. Each row shows the account's nickname, a loading notice or a not-authorized
 * notice. switchAuthorization exposes the toggle, which either drops the stored account or starts
 * a user-info request. The activity is its own PlatformActionListener: each callback packs its
 * outcome into a Message and posts it through UIHandler to handleMessage, which reports failures
 * and redraws the rows from the platforms' current state. items holds the rows built by
 * initPlatforms, so onCreate runs that before refreshStatus.
 */
package cn.evranix.tuan.function.share;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evranix.tuan.BaseActivity;
import cn.evranix.tuan.R;
import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.ShareCore;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CommonUtils;
import unnamed.AuthClickListener;
import unnamed.PlatformRow;

public class ShareOuthActivity extends BaseActivity implements Handler.Callback, PlatformActionListener{
	
	private LinearLayout container;
	/**
	 * One entry for each row on screen, in the same order; refreshStatus walks this list.
	 */
	private ArrayList<PlatformRow> items;
	
	public static void switchAuthorization(ShareOuthActivity activity, Platform platform, TextView nickname) {
		activity.toggleAuthorization(platform, nickname);
	}
	
	/**
	 * rowNumber is the 1-based row index, and every row after the first gets a 1dp divider above
	 * it. The platform id must be one that getPlatformIcon maps (30, 40, 50, 80), since setBounds
	 * is called on the returned icon.
	 */
	private void addPlatformRow(Platform platform, int rowNumber) {
		if (rowNumber != 1) {
			View splitView = new View(ShareOuthActivity.this);
			splitView.setBackgroundResource(R.color.share_divider);
			splitView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cn.sharesdk.framework.utils.R.dipToPx(this, 1)));
			this.container.addView(splitView);
		}
		
		View item = LayoutInflater.from(ShareOuthActivity.this).inflate(R.layout.share_auth_item, null);
		item.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cn.sharesdk.framework.utils.R.dipToPx(this, 45)));
		
		TextView title = (TextView) item.findViewById(R.id.auth_title);
		Drawable drawable = this.getPlatformIcon(platform.getId());
		// setBounds is needed because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// draws the drawable at the bounds it already has.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		TextView nickname = (TextView) item.findViewById(R.id.auth_nickname);
		
		// The listener gets this row's nickname view, so a toggle updates that row alone.
		item.setOnClickListener(new AuthClickListener(this, platform, nickname));
		
		title.setCompoundDrawables(drawable, null, null, null);
		title.setText(this.getString(cn.sharesdk.framework.utils.R.getStringRes(ShareOuthActivity.this, platform.getName())));
		this.container.addView(item);
		
		items.add(new PlatformRow(ShareOuthActivity.this, platform, item));
	}
	
	private void showNickname(Platform platform, TextView nickname) {
		if (platform.isValid()) {
			String userName = platform.getDb().get("nickname");
			// An authorized platform whose stored nickname is missing, empty or the text "null"
			// shows a loading notice and asks for the user info. The answer arrives in a listener
			// callback.
			if (userName == null || userName.length() <= 0 || "null".equals(userName)) {
				nickname.setText(this.getString(R.string.share_loading));
				platform.setPlatformActionListener(this);
				platform.showUser(null);
			} else {
				nickname.setText(userName);
			}
		} else {
			nickname.setText(this.getString(R.string.share_not_authorized));
		}
	}
	
	private void toggleAuthorization(Platform platform, TextView nickname) {
		// A valid platform is logged out at once and its row updated here. Otherwise the request's
		// result comes back through the listener callbacks and handleMessage.
		if (platform.isValid()) {
			platform.removeAccount();
			nickname.setText(this.getString(R.string.share_not_authorized));
		} else {
			nickname.setText(this.getString(R.string.share_loading));
			platform.setPlatformActionListener(this);
			platform.showUser(null);
		}
	}

	private Drawable getPlatformIcon(int platform) {
		Drawable drawable = null;
		
		// Only ids 30, 40, 50 and 80 have icons; every other id gives null.
		switch (platform) {
			case 30:
				drawable = this.getResources().getDrawable(R.drawable.auth_sinaweibo);
				break;
			case 40:
				drawable = this.getResources().getDrawable(R.drawable.auth_tencentweibo);
				break;
			case 80:
				drawable = this.getResources().getDrawable(R.drawable.auth_qq);
				break;
			case 50:
				drawable = this.getResources().getDrawable(R.drawable.auth_qzone);
				break;
			default:
				drawable = null;
				break;
		}
		
		return drawable;
	}
	
	private void initPlatforms() {
		this.container = (LinearLayout) this.findViewById(R.id.auth_container);
		
		Platform[] platforms = ShareSDK.getPlatformList(ShareOuthActivity.this);
		this.items = new ArrayList<PlatformRow>();
		if (platforms != null) {
			int rowNumber = 1;
			for (Platform p : platforms) {
				String name = p.getName();
				// rowNumber grows only when a row is actually added, so the first platform shown
				// is row 1 and gets no divider, even if earlier platforms were skipped.
				if (p instanceof CustomPlatform) {
					continue;
				}
				if (ShareCore.canGetUserInfo(p.getContext(), name)) {
					
					if (name.equals("Wechat")) {
						continue;
					}
					
					addPlatformRow(p, rowNumber);
					++rowNumber;
				}
			}
		}
	}
	
	private void refreshStatus() {
		
		for (PlatformRow row : this.items) {
			// The nickname view is found again inside each stored row view rather than kept on the
			// row.
			TextView nickname = (TextView) row.view.findViewById(R.id.auth_nickname);
			
			this.showNickname(row.platform, nickname);
		}
		
	}
	
	@Override
	protected void handleBackKey(int i) {
		if (i == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 is 1 for success, 2 for error and 3 for cancel, as set by the listener methods;
		// success shows no toast. Every outcome redraws all rows, but for an error of an authorized
		// platform: the redraw would ask for its user info again.
		switch(msg.arg1) {
			case 1: { 
				// 成功
				break;
			}
			case 2: { 
				// 失败
				CommonUtils.showToast(this, "授权失败", Toast.LENGTH_LONG);
				if (((Platform) msg.obj).isValid())
					return false;
				break;
			}
			case 3: {
				// 取消
				CommonUtils.showToast(this, "用户取消授权操作", Toast.LENGTH_LONG);
				break;
			}
		}
		refreshStatus();
		return false;
	}

	@Override
	public void onCancel(Platform platform, int type) {
		// Each callback builds a fresh Message and hands it to UIHandler with this activity as the
		// callback, so the callbacks touch views only through handleMessage.
		Message msg = new Message();
		msg.arg1 = 3;
		// arg2 is filled, but handleMessage reads only arg1 and, for an error, obj.
		msg.arg2 = type;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentLayout(R.layout.share_auth);
		super.setTitleRes(R.string.share_auth_title);
		
		this.initPlatforms();
		this.refreshStatus();
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The error is printed here; the Message carries only the code 2, the action and the
		// platform, not the Throwable.
		t.printStackTrace();
		
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

}
