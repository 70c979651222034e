package shop;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shop replacement's deal routes: the deal list with its filters, sort and pages; categories,
 * regions and sort keys; lottery results; deal images; a deal's detail page.
 */
class DealRoutes {
	static final int PER_PAGE = 5;

	static void register(ShopServer shop) {
		JSONObject data = shop.data;
		shop.route("/product/all", request -> products(data, request));
		shop.route("/product/info", request -> {
			JSONObject product;
			try {
				product = shop.find("products", request.param("id"), "product.none");
			} catch (ShopServer.Failure e) {
				return ShopServer.page("团购不存在", "<p>该团购不存在或已下线</p>");
			}
			return ShopServer.page(product.getString("name"), "<p>团购价 " + product.get("nowprice") + " 元，原价 "
					+ product.get("price") + " 元</p><p>" + product.optString("detail") + "</p>");
		});
		shop.route("/catalog/mixed", request -> withWholeRows(data.getJSONArray("categories"), "children"));
		shop.route("/place/geo", request -> {
			JSONArray regions = withWholeRows(data.getJSONArray("regions"), "streets");
			// row 0: the whole city
			return withFirst(new JSONObject().put("id", "").put("name", "全城"), regions);
		});
		shop.route("/sort/keys", request -> data.getJSONArray("sortkeys"));
		shop.route("/prize/presult", request -> {
			JSONObject prize = shop.find("prizes", request.param("pid"), "prize.none");
			return new JSONObject().put("result", prize.getString("result")).put("extra", prize.optString("extra"));
		});
		shop.route("/image/get", request -> {
			// a solid colour derived from the image id, of the asked size
			int width = request.intParam("width", 100), height = request.intParam("height", 100);
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			int[] pixels = new int[width * height];
			Arrays.fill(pixels, String.valueOf(request.param("id")).hashCode() & 0xFFFFFF);
			image.setRGB(0, 0, width, height, pixels, 0, width);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return png.toByteArray();
		});
	}

	/** A copy of list whose entries with children under key get a first child standing for the whole entry. */
	private static JSONArray withWholeRows(JSONArray list, String key) throws Exception {
		JSONArray result = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = new JSONObject(list.getJSONObject(i).toString());
			if (item.has(key)) {
				JSONObject whole = new JSONObject().put("id", item.getString("id")).put("name", "全部");
				item.put(key, withFirst(whole, item.getJSONArray(key)));
			}
			result.put(item);
		}
		return result;
	}

	private static JSONArray withFirst(JSONObject first, JSONArray rest) throws Exception {
		JSONArray result = new JSONArray().put(first);
		for (int i = 0; i < rest.length(); i++) {
			result.put(rest.get(i));
		}
		return result;
	}

	private static JSONObject products(JSONObject data, ShopServer.Request request) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		double[] here = location(request.param("location"));
		int distance = request.intParam("distance", 0);
		String keyword = request.param("keyword");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray products = data.getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			JSONObject product = new JSONObject(products.getJSONObject(i).toString());
			if (!inCatalog(data, request.param("catalog"), product.getString("catalog"))
					|| "1".equals(request.param("is_countdown")) && !"1".equals(product.getString("is_countdown"))
					|| !matches(request, product, "city") || !matches(request, product, "region")
					|| !matches(request, product, "street")
					|| keyword != null && !product.getString("name").contains(keyword)) {
				continue;
			}
			product.put("time_remain", Math.max(0, product.getLong("overtime") - now));
			if (here != null) {
				long metres = Math.round(metres(here, product.getDouble("lat"), product.getDouble("lng")));
				if (distance > 0 && metres > distance) {
					continue;
				}
				product.put("gdistance", metres);
			}
			found.add(product);
		}
		String sort = String.valueOf(request.param("sort"));
		if (sort.equals("price")) {
			found.sort(Comparator.comparingDouble(p -> p.optDouble("nowprice")));
		} else if (sort.equals("sells")) {
			found.sort(Comparator.comparingInt((JSONObject p) -> p.optInt("sells_count")).reversed());
		} else if (sort.equals("location") && here != null) {
			found.sort(Comparator.comparingLong(p -> p.optLong("gdistance")));
		}
		int page = Math.max(1, request.intParam("page", 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PER_PAGE; i < Math.min(found.size(), page * PER_PAGE); i++) {
			list.put(found.get(i));
		}
		return new JSONObject().put("page", page).put("perpage", PER_PAGE).put("list", list);
	}

	/** Whether the request names no such value (or an empty one) or the product's. */
	private static boolean matches(ShopServer.Request request, JSONObject product, String key) {
		String wanted = request.param(key);
		return wanted == null || wanted.isEmpty() || wanted.equals(product.optString(key));
	}

	/** Whether a product of catalog productCatalog is in catalog: the same, or one of its children. */
	private static boolean inCatalog(JSONObject data, String catalog, String productCatalog) throws Exception {
		if (catalog == null || catalog.isEmpty() || catalog.equals(productCatalog)) {
			return true;
		}
		JSONArray categories = data.getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			JSONArray children = category.optJSONArray("children");
			for (int j = 0; category.getString("id").equals(catalog) && children != null && j < children.length(); j++) {
				if (children.getJSONObject(j).getString("id").equals(productCatalog)) {
					return true;
				}
			}
		}
		return false;
	}

	/** "lat,lng" as numbers; null when it is not a place ("null,null" before the location is known). */
	private static double[] location(String value) {
		try {
			String[] parts = value.split(",");
			return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double metres(double[] from, double lat, double lng) {
		double dLat = Math.toRadians(lat - from[0]), dLng = Math.toRadians(lng - from[1]);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}
}
