package shop;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shop replacement's account and member routes: login, register, QQ login, the forgot-password code, the
 * member's balance and favorites.
 */
class AccountRoutes {

	static void register(ShopServer shop) {
		shop.route("/account/login", request -> {
			JSONObject user = byField(shop, "username", request.param("username"));
			if (user == null || !user.optString("password").equals(request.param("password"))) {
				throw new ShopServer.Failure("login.failed");
			}
			return logIn(shop, request, user);
		});
		shop.route("/account/register", request -> {
			String name = request.param("username");
			String password = request.param("password");
			if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
				throw new ShopServer.Failure("account.invalid");
			}
			if (byField(shop, "username", name) != null) {
				throw new ShopServer.Failure("account.exists");
			}
			return logIn(shop, request, newUser(shop).put("username", name).put("password", password));
		});
		shop.route("/account/tencentlogin", request -> {
			String openId = request.param("openid");
			if (openId == null || openId.isEmpty()) {
				throw new ShopServer.Failure("data.invalid");
			}
			JSONObject user = byField(shop, "openid", openId);
			if (user == null) {
				user = newUser(shop).put("openid", openId).put("username", request.param("nickname"));
			}
			return logIn(shop, request, user);
		});
		shop.route("/account/vfsend", request -> {
			String phone = request.param("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				throw new ShopServer.Failure("phone.invalid");
			}
			if (byField(shop, "phone", phone) == null) {
				throw new ShopServer.Failure("phone.unknown");
			}
			return new JSONObject().put("message",
					"验证码已发送至 " + phone.substring(0, 3) + "****" + phone.substring(7));
		});
		shop.route("/member/info", request -> member(shop.userOf(request)));
		shop.route("/member/favoritelist", request -> {
			JSONObject user = shop.userOf(request);
			JSONArray ids = shop.data.getJSONObject("favorites").optJSONArray(user.getString("id"));
			int page = Math.max(1, request.intParam("page", 1));
			int perPage = Math.max(1, request.intParam("perpage", 10));
			JSONArray list = new JSONArray();
			long now = System.currentTimeMillis() / 1000;
			for (int i = (page - 1) * perPage; ids != null && i < Math.min(ids.length(), page * perPage); i++) {
				JSONObject product = new JSONObject(shop.find("products", ids.getString(i), "product.missing").toString());
				list.put(product.put("time_remain", product.getLong("overtime") - now));
			}
			return new JSONObject().put("page", page).put("perpage", perPage).put("list", list);
		});
	}

	/** The user whose field is value, or null. */
	private static JSONObject byField(ShopServer shop, String field, String value) throws Exception {
		JSONArray users = shop.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (value != null && value.equals(users.getJSONObject(i).optString(field, null))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** A new user with the next id and no balance, added to the users. */
	private static JSONObject newUser(ShopServer shop) throws Exception {
		JSONArray users = shop.data.getJSONArray("users");
		int id = 0;
		for (int i = 0; i < users.length(); i++) {
			id = Math.max(id, users.getJSONObject(i).getInt("id"));
		}
		JSONObject user = new JSONObject().put("id", String.valueOf(id + 1)).put("balance", "0.00");
		users.put(user);
		return user;
	}

	/** Binds the request's token to the user and answers with the member. */
	private static JSONObject logIn(ShopServer shop, ShopServer.Request request, JSONObject user) throws Exception {
		shop.tokens.put(request.param("token"), user.getString("id"));
		return member(user);
	}

	private static JSONObject member(JSONObject user) throws Exception {
		return new JSONObject().put("id", user.getString("id")).put("username", user.optString("username"))
				.put("balance", user.optString("balance", "0.00"));
	}
}
