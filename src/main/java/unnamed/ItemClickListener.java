/*
 * Opens the deal that was tapped in the collection list, looking it up in the activity's current
 * page of deals.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.evranix.tuan.collection.CollectionListActivity;

public class ItemClickListener implements AdapterView.OnItemClickListener {
	final CollectionListActivity activity;

	public ItemClickListener(CollectionListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有一个头部，位置要减一
		Deal deal = CollectionListActivity.getPage(activity).deals.get(position - 1);
		CommonUtils.openDeal(activity, deal, deal.id);
	}
}
