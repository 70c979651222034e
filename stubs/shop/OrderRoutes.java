package shop;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONObject;

import shop.ShopServer.Failure;
import shop.ShopServer.Request;

/**
 * The shop replacement's order and payment routes: create an order, the ways to pay, the user's addresses, the ways of
 * delivery, switch an order's address, and settle balance or cash-on-delivery payments (an
 * outside gateway is only handed what it needs). Orders are kept in memory under "orders".
 */
class OrderRoutes {

	static void register(ShopServer shop) throws Exception {
		shop.data.put("orders", new JSONArray());
		shop.route("/order/create", r -> {
			JSONObject user = shop.userOf(r);
			JSONObject product = shop.find("products", r.param("product"), "product.missing");
			long now = System.currentTimeMillis() / 1000;
			int quantity = r.intParam("quantity", 1);
			if (product.getLong("begintime") > now || product.getLong("overtime") < now) {
				throw new Failure("product.offsale");
			}
			if (quantity < 1 || product.getInt("surplus") < quantity) {
				throw new Failure("product.soldout");
			}
			BigDecimal count = new BigDecimal(quantity);
			BigDecimal amount = money(product, "nowprice").multiply(count);
			JSONArray orders = shop.data.getJSONArray("orders");
			JSONObject order = new JSONObject().put("id", String.valueOf(orders.length() + 1))
					.put("user", user.getString("id")).put("product", product.getString("id"))
					.put("quantity", String.valueOf(quantity)).put("amount", amount.toPlainString())
					.put("createtime", String.valueOf(now)).put("state", "new");
			orders.put(order);
			JSONObject row = new JSONObject().put("id", product.getString("id")).put("name", product.getString("name"))
					.put("price", amount.doubleValue());
			return new JSONObject().put("order", order).put("items", new JSONArray().put(row))
					.put("discount", money(product, "price").subtract(money(product, "nowprice")).multiply(count).doubleValue());
		});
		shop.route("/payment/all", r -> shop.data.getJSONArray("payments"));
		shop.route("/express/all", r -> shop.data.getJSONArray("express"));
		shop.route("/address/mine", r -> {
			String user = shop.userOf(r).getString("id");
			JSONArray all = shop.data.getJSONArray("addresses");
			JSONArray mine = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("user").equals(user)) {
					mine.put(all.getJSONObject(i));
				}
			}
			return mine;
		});
		shop.route("/order/put", r -> {
			JSONObject user = shop.userOf(r);
			return openOrder(shop, r, user).put("address", address(shop, r.param("address_id"), user).getString("id"));
		});
		shop.route("/payment/gateway", r -> {
			JSONObject user = shop.userOf(r);
			JSONObject order = openOrder(shop, r, user);
			JSONObject payment = shop.find("payments", r.param("payment_id"), "payment.missing");
			JSONObject product = shop.find("products", order.getString("product"), "product.missing");
			BigDecimal total = new BigDecimal(order.getString("amount"));
			if ("stuff".equals(product.optString("type"))) {
				JSONObject express = shop.find("express", r.param("express_id"), "express.missing");
				order.put("address", address(shop, r.param("address_id"), user).getString("id"));
				int grams = product.optInt("weight") * ("kg".equals(product.optString("weightunit")) ? 1000 : 1)
						* Integer.parseInt(order.getString("quantity"));
				total = total.add(fee(express, grams));
			}
			String code = payment.getString("code");
			JSONObject result = new JSONObject().put("order", order.getString("id")).put("amount", total.toPlainString());
			if ("self".equals(code)) {
				BigDecimal balance = new BigDecimal(user.getString("balance"));
				if (balance.compareTo(total) < 0) {
					throw new Failure("balance.low");
				}
				user.put("balance", balance.subtract(total).setScale(2, RoundingMode.HALF_UP).toPlainString());
				order.put("state", "paid");
				return result.put("state", "paid").put("balance", user.getString("balance"));
			}
			if ("cod".equals(code)) {
				order.put("state", "cod");
				return result.put("state", "cod");
			}
			return result.put("payment", code);
		});
	}

	private static BigDecimal money(JSONObject item, String name) throws Exception {
		return new BigDecimal(item.get(name).toString());
	}

	/** The first weight at the first price, each started additional weight at the additional price. */
	private static BigDecimal fee(JSONObject express, int grams) throws Exception {
		BigDecimal fee = money(express, "firstprice");
		int first = express.getInt("firstweight");
		int more = express.getInt("additionalweight");
		if (grams > first && more > 0) {
			fee = fee.add(money(express, "additionalprice").multiply(new BigDecimal((grams - first + more - 1) / more)));
		}
		return fee;
	}

	/** The user's order that is not yet settled. */
	private static JSONObject openOrder(ShopServer shop, Request r, JSONObject user) throws Exception {
		JSONObject order = shop.find("orders", r.param("order"), "order.missing");
		if (!order.getString("user").equals(user.getString("id")) || !"new".equals(order.getString("state"))) {
			throw new Failure("order.missing");
		}
		return order;
	}

	private static JSONObject address(ShopServer shop, String id, JSONObject user) throws Exception {
		JSONObject address = shop.find("addresses", id, "address.missing");
		if (!address.getString("user").equals(user.getString("id"))) {
			throw new Failure("address.missing");
		}
		return address;
	}
}
