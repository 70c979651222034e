package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

/** One user's rebate records: time, order and rebate. */
public class RebateAdapter extends BaseAdapter {
	private final Context context;
	private final RebateData data;

	public RebateAdapter(Context context, RebateData data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.records.size();
	}

	@Override
	public Object getItem(int position) {
		return data.records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView : new TextView(context);
		JSONObject record = data.records.get(position);
		view.setPadding(20, 20, 20, 20);
		view.setText(record.optString("time") + "  订单 " + record.optString("order") + "  返利 " + record.optString("money") + "元");
		return view;
	}
}
