package shop;

import org.json.JSONArray;
import org.json.JSONObject;

/** The shop replacement's routes for the update check, the share content, the help page and the rebates. */
class ShareRoutes {

	static void register(ShopServer shop) {
		shop.route("/version/query", request -> {
			JSONObject latest = shop.data.getJSONObject("version");
			return new JSONObject().put("version", latest.getString("name"))
					.put("hasnew", latest.getLong("build") > Long.parseLong(request.param("build")));
		});
		shop.route("/contact/info", request -> shop.data.getJSONObject("contact"));
		shop.route("/payment/help", request -> ShopServer.page("帮助", "<p>" + shop.data.getString("help") + "</p>"));
		shop.route("/rebate/getpercent", request -> shop.data.getJSONArray("rebatepercent"));
		shop.route("/rebate/getsumlist", request -> page(shop.data.getJSONArray("invites"), "inviter",
				shop.userOf(request).getString("id"), request));
		shop.route("/rebate/getanybodylist", request -> {
			shop.userOf(request);
			return page(shop.data.getJSONArray("rebates"), "who", request.param("who"), request);
		});
	}

	/** The entries of list whose key is value, on the request's page (from 1) of perpage entries. */
	private static JSONObject page(JSONArray list, String key, String value, ShopServer.Request request) throws Exception {
		int page = request.intParam("page", 1);
		int perpage = request.intParam("perpage", 10);
		int skip = (page - 1) * perpage;
		JSONArray found = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			if (item.optString(key).equals(value) && skip-- <= 0 && found.length() < perpage) {
				found.put(item);
			}
		}
		return new JSONObject().put("page", page).put("perpage", perpage).put("list", found);
	}
}
