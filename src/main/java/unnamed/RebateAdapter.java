package unnamed;

import android.content.Context;

import org.json.JSONObject;

/** One user's rebate records: time, order and rebate. */
public class RebateAdapter extends InviteAdapter {

	public RebateAdapter(Context context, RebateData data) {
		super(context, data);
	}

	@Override
	String text(JSONObject record) {
		return record.optString("time") + "  订单 " + record.optString("order") + "  返利 " + record.optString("money") + "元";
	}
}
