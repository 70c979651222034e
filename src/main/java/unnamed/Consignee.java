/*
 * Builds one delivery address from a JSON object. optString turns each absent key into an empty
 * string, so no field ends up null.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One of the account's delivery addresses (/address/mine).
 */
public class Consignee implements Serializable {
	public String id;
	public String name;
	public String phone;
	public String area;
	public String address;

	public static Consignee fromJson(JSONObject json) {
		Consignee consignee = new Consignee();
		consignee.id = json.optString("id");
		consignee.name = json.optString("name");
		consignee.phone = json.optString("phone");
		consignee.area = json.optString("area");
		consignee.address = json.optString("address");
		return consignee;
	}
}
