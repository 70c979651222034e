/*
 * Supplies ChooserActivity with address rows parsed by Consignee.fromJson, returned to the caller
 * under result code 2.
 */
package cn.evranix.tuan;

import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.Consignee;

/**
 * Chooses one of the account's addresses (/address/mine) for the order.
 */
public class ConsigneeListActivity extends ChooserActivity<Consignee> {

	@Override
	protected String path() {
		return "/address/mine";
	}

	@Override
	protected Consignee parse(JSONObject json) {
		return Consignee.fromJson(json);
	}

	@Override
	protected String label(Consignee item) {
		// Each row has two lines: the name and formatted phone, then the area and street address.
		return item.name + " " + CommonUtils.formatPhone(item.phone) + "\n" + item.area + " " + item.address;
	}

	@Override
	protected int resultCode() {
		return 2;
	}

	@Override
	protected String extraName() {
		return "EXTRA_CONSIGNEE";
	}
}
