/*
 * Maps one product JSON object to a deal that can travel in an intent extra. The JSON keys differ
 * from the field names; for example, nowprice fills price and price fills originalPrice.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A deal as the product routes give it. Times are in seconds.
 */
public class Deal implements Serializable {
	public String id;
	public String title;
	public double price;
	public double originalPrice;
	public long startTime;
	public long remainingTime;
	public int remainingCount;
	public String type;
	public String limitedTime;
	public int weight;
	public String weightUnit;
	public String image;
	public double distance;

	public static Deal fromJson(JSONObject json) {
		Deal deal = new Deal();
		deal.id = json.optString("id");
		deal.title = json.optString("name");
		// The current price comes from nowprice and originalPrice from price. Missing numbers
		// become 0.
		deal.price = json.optDouble("nowprice", 0);
		deal.originalPrice = json.optDouble("price", 0);
		deal.startTime = json.optLong("begintime");
		deal.remainingTime = json.optLong("time_remain");
		deal.remainingCount = json.optInt("surplus");
		deal.type = json.optString("type");
		// limitedTime stays a string flag and is "0" when is_countdown is absent. weightUnit falls
		// back to "g".
		deal.limitedTime = json.optString("is_countdown", "0");
		deal.weight = json.optInt("weight");
		deal.weightUnit = json.optString("weightunit", "g");
		deal.image = json.optString("img");
		deal.distance = json.optDouble("gdistance", 0);
		return deal;
	}
}
