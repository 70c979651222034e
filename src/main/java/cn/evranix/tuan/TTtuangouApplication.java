package cn.evranix.tuan;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.Category;
import unnamed.CommonUtils;
import unnamed.OptionItem;
import unnamed.RequestManager;

/**
 * Holds what the screens share once it is loaded from the server: categories, regions, sort
 * options, the location and the share content.
 */
public class TTtuangouApplication extends Application {
	ArrayList<Category> categories;
	ArrayList<Category> regions;
	ArrayList<OptionItem> sortOptions;
	Double latitude;
	Double longitude;
	String locationName;
	String shareContent;

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadShareContent();
			}
		}).start();
	}

	/** Loads the text that sharing the app sends; it stays null when that fails. */
	void loadShareContent() {
		try {
			JSONObject answer = RequestManager.getInstance(this).request(ApiUrls.getInstance(this).contactInfoUrl(), null);
			if ("ok".equals(answer.optString("status"))) {
				shareContent = answer.getJSONObject("data").getString("share");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public ArrayList<Category> getRegions() {
		return regions;
	}

	public ArrayList<OptionItem> getSortOptions() {
		return sortOptions;
	}

	/** null until the location is known. */
	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getShareContent() {
		return shareContent;
	}

	public boolean checkCategoriesReady(Context context) {
		return checkReady(context, categories, "正在获取分类数据，请稍后");
	}

	public boolean checkRegionsReady(Context context) {
		return checkReady(context, regions, "正在获取区域数据，请稍后");
	}

	public boolean checkSortOptionsReady(Context context) {
		return checkReady(context, sortOptions, "正在获取排序数据，请稍后");
	}

	private boolean checkReady(Context context, Object data, String waitMessage) {
		if (data == null) {
			CommonUtils.showToast(context, waitMessage, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
}
