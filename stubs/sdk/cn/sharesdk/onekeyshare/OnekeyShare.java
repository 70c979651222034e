package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the share SDK's share dialog (see cn.sharesdk.framework.ShareSDK): a plain dialog
 * showing what would be shared, and to which platform when one is set. It sends nothing.
 */
public class OnekeyShare {
	private String title;
	private String text;
	private String platform;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(platform == null ? title : title + " - " + platform).setMessage(text)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	// what the plain dialog leaves out
	public void setNotification(int icon, String title) {}
	public void setAddress(String address) {}
	public void setUrl(String url) {}
	public void setTitleUrl(String titleUrl) {}
	public void setSiteUrl(String siteUrl) {}
	public void setImagePath(String imagePath) {}
	public void setSite(String site) {}
	public void setTheme(OnekeyShareTheme theme) {}
	public void setDialogMode() {}
	public void setLatitude(float latitude) {}
	public void setLongitude(float longitude) {}
	public void setSilent(boolean silent) {}
}
