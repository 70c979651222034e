/*
 * When the app starts, one background thread loads the share text first, then the location, then
 * the shared lists of categories, regions and sort options. Each field stays null until its load
 * succeeds. Screens read the fields through the getters, and the check methods show a wait message
 * and return false while a list is still null. loadSharedData is public, so it can be called again
 * to reload.
 */
package cn.evranix.tuan;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
	/**
	 * Written by the loading thread and read by screens on the main thread; null means not loaded
	 * yet.
	 */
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
				loadSharedData();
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

	/** Loads the last known location, then categories, regions and sort options from the server. */
	public void loadSharedData() {
		try {
			Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// The coordinates are the fallback name: 31.2 and 121.5 give "31.2,121.5". The
				// geocoder's first address line replaces it when one is found.
				locationName = latitude + "," + longitude;
				List<Address> found = new Geocoder(this).getFromLocation(latitude, longitude, 1);
				if (found != null && !found.isEmpty()) {
					locationName = found.get(0).getAddressLine(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The three requests run in order inside one try, so a failure stops the later ones. If
		// the regions request fails, categories are already set but regions and sort options stay
		// null.
		try {
			RequestManager requests = RequestManager.getInstance(this);
			ApiUrls urls = ApiUrls.getInstance(this);
			categories = toCategories(requests.request(urls.catalogMixedUrl(), null).getJSONArray("data"), "children");
			regions = toCategories(requests.request(urls.geoUrl(), null).getJSONArray("data"), "streets");
			JSONArray keys = requests.request(urls.sortKeysUrl(), null).getJSONArray("data");
			ArrayList<OptionItem> options = new ArrayList<OptionItem>();
			for (int i = 0; i < keys.length(); i++) {
				options.add(new OptionItem(keys.getJSONObject(i).getString("key"), keys.getJSONObject(i).getString("label")));
			}
			// Assigned only after every key is parsed, so readers never see a half-filled list.
			sortOptions = options;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The categories in list, each with its children under childKey (null when none). */
	private static ArrayList<Category> toCategories(JSONArray list, String childKey) throws Exception {
		ArrayList<Category> result = new ArrayList<Category>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			Category category = new Category();
			category.id = item.getString("id");
			category.name = item.getString("name");
			// The same child key is used at every depth, so a region's streets can hold further
			// streets. A missing key gives null children rather than an empty list.
			category.children = item.has(childKey) ? toCategories(item.getJSONArray(childKey), childKey) : null;
			result.add(category);
		}
		return result;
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

	/**
	 * Takes any of the three lists. Only null counts as not ready, so an empty list passes.
	 */
	private boolean checkReady(Context context, Object data, String waitMessage) {
		if (data == null) {
			CommonUtils.showToast(context, waitMessage, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
}
