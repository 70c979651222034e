package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A way to pay (/payment/all), or a row of an order (name and price).
 */
public class PaymentMethod implements Serializable {
	public String id;
	public String code;
	public String name;
	public String description;
	public double price;

	public static PaymentMethod fromJson(JSONObject json) {
		PaymentMethod method = new PaymentMethod();
		method.id = json.optString("id");
		method.code = json.optString("code");
		method.name = json.optString("name");
		method.description = json.optString("description");
		method.price = json.optDouble("price", 0);
		return method;
	}
}
