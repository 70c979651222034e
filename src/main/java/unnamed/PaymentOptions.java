/*
 * Wraps the /payment/all array as a list of PaymentMethod in the array's order.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The ways to pay that /payment/all offers.
 */
public class PaymentOptions implements Serializable {
	public ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();

	public static PaymentOptions fromJson(JSONArray list) {
		PaymentOptions options = new PaymentOptions();
		for (int i = 0; i < list.length(); i++) {
			// Each array entry is expected to be a JSON object.
			options.methods.add(PaymentMethod.fromJson(list.optJSONObject(i)));
		}
		return options;
	}
}
