/*
 * Loads one list from the server on a worker thread, shows a label for each parsed item, and
 * returns the tapped item to the caller. Subclasses supply the route, parser, label, result code
 * and extra name. Items and adapter labels grow in step, so a row's position indexes its item.
 */
package cn.evranix.tuan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.ErrorMapper;
import unnamed.RequestManager;

/**
 * A plain list loaded from a route; a tap hands the pick back to the caller under the extra
 * "cn.evranix.tuan.intent.extra." + extraName() with result code resultCode().
 */
public abstract class ChooserActivity<T extends Serializable> extends BaseActivity
		implements AdapterView.OnItemClickListener {
	/**
	 * Kept in the same order as the adapter's labels, so onItemClick can look up the tapped row by
	 * its position.
	 */
	private final ArrayList<T> items = new ArrayList<T>();
	private ArrayAdapter<String> adapter;

	protected abstract String path();

	protected abstract T parse(JSONObject json);

	protected abstract String label(T item);

	protected abstract int resultCode();

	protected abstract String extraName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.chooser_list);
		initTitleBar();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.chooser_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// The request runs off the main thread and any exception becomes a null answer. The result
		// is shown back on the UI thread, where the adapter may be touched.
		new Thread() {
			@Override
			public void run() {
				RequestManager manager = RequestManager.getInstance(ChooserActivity.this);
				JSONObject answer;
				try {
					answer = manager.request(manager.routeUrl(path()), null);
				} catch (Exception e) {
					answer = null;
				}
				final JSONObject result = answer;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showItems(result);
					}
				});
			}
		}.start();
	}

	private void showItems(JSONObject answer) {
		// A null answer means the request failed. An answer without a data array is shown as the
		// server's error code mapped to a message. In both cases no rows are added.
		JSONArray list = answer == null ? null : answer.optJSONArray("data");
		if (answer == null) {
			CommonUtils.showToastRes(this, R.string.te_network, Toast.LENGTH_SHORT);
		} else if (list == null) {
			CommonUtils.showToast(this, new ErrorMapper().getMessage(answer.optString("code")), Toast.LENGTH_SHORT);
		}
		for (int i = 0; list != null && i < list.length(); i++) {
			T item = parse(list.optJSONObject(i));
			items.add(item);
			adapter.add(label(item));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(resultCode(), new Intent().putExtra("cn.evranix.tuan.intent.extra." + extraName(), items.get(position)));
		finish();
	}
}
