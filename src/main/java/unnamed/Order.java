package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An order as /order/create gives it: amount in yuan, createTime in seconds.
 */
public class Order implements Serializable {
	public String id;
	public String amount;
	public String quantity;
	public String createTime;

	public static Order fromJson(JSONObject json) {
		Order order = new Order();
		order.id = json.optString("id");
		order.amount = json.optString("amount");
		order.quantity = json.optString("quantity");
		order.createTime = json.optString("createtime");
		return order;
	}
}
