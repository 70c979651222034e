/*
 * Maps one delivery option from JSON, and missing weights and prices become 0. calcExpressFee in
 * CommonUtils treats an additionalWeight of 0 as no charge beyond firstPrice.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A way of delivery (/express/all): weights in grams, prices in yuan.
 */
public class ExpressOption implements Serializable {
	public String id;
	public String name;
	public int firstWeight;
	public double firstPrice;
	public int additionalWeight;
	public double additionalPrice;

	public static ExpressOption fromJson(JSONObject json) {
		ExpressOption express = new ExpressOption();
		express.id = json.optString("id");
		express.name = json.optString("name");
		express.firstWeight = json.optInt("firstweight");
		express.firstPrice = json.optDouble("firstprice", 0);
		express.additionalWeight = json.optInt("additionalweight");
		express.additionalPrice = json.optDouble("additionalprice", 0);
		return express;
	}
}
