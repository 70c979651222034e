/*
 * Supplies ChooserActivity with delivery options parsed by ExpressOption.fromJson, returned under
 * result code 3.
 */
package cn.evranix.tuan;

import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.ExpressOption;

/**
 * Chooses the way of delivery (/express/all) for the order.
 */
public class ExpressListActivity extends ChooserActivity<ExpressOption> {

	@Override
	protected String path() {
		return "/express/all";
	}

	@Override
	protected ExpressOption parse(JSONObject json) {
		return ExpressOption.fromJson(json);
	}

	@Override
	protected String label(ExpressOption item) {
		// The row shows the option's name and its formatted first price, followed by the yuan
		// sign.
		return item.name + " " + CommonUtils.formatPrice(item.firstPrice + "") + "元";
	}

	@Override
	protected int resultCode() {
		return 3;
	}

	@Override
	protected String extraName() {
		return "EXTRA_EXPRESS";
	}
}
