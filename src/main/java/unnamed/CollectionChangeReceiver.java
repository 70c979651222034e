package unnamed;

import cn.evranix.tuan.DealActivity;

/**
 * Reloads the deal list when the favorites change.
 */
public class CollectionChangeReceiver extends NewDealReceiver {
	public CollectionChangeReceiver(DealActivity activity) {
		super(activity);
	}
}
