/*
 * Shows each invite record from the shared InviteData as one padded TextView row. The adapter
 * reads data.records directly, so records the screen adds appear after notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

/** The invitation screen's invite records: phone, role and the rebate they brought. */
public class InviteAdapter extends BaseAdapter {
	private final Context context;
	private final InviteData data;

	public InviteAdapter(Context context, InviteData data) {
		this.context = context;
		this.data = data;
	}

	String text(JSONObject record) {
		// Absent keys give empty text. A record with phone P, role R and sum 5 reads "P  R  累计返利
		// 5元".
		return record.optString("phone") + "  " + record.optString("role") + "  累计返利 " + record.optString("sum") + "元";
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
		view.setPadding(20, 20, 20, 20);
		view.setText(text(data.records.get(position)));
		return view;
	}
}
