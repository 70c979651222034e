/*
 * Builds a page of deals from a data object; RequestManager.fetchPage calls it on "ok" answers.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of deals: the page number and the rows per page.
 */
public class ProductPage implements Serializable {
	public ArrayList<Deal> deals = new ArrayList<Deal>();
	public int page;
	public int pageSize;

	public static ProductPage fromJson(JSONObject data) throws JSONException {
		ProductPage result = new ProductPage();
		// A missing page counts as page 1, and a missing perpage as 0.
		result.page = data.optInt("page", 1);
		result.pageSize = data.optInt("perpage");
		// A missing list throws JSONException, which fetchPage reports as status "error" with code
		// "data.invalid".
		JSONArray list = data.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			result.deals.add(Deal.fromJson(list.getJSONObject(i)));
		}
		return result;
	}
}
