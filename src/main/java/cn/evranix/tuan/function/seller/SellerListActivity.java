package cn.evranix.tuan.function.seller;

import cn.evranix.tuan.CateDealActivity;

/** The nearby tab's deal list. */
public class SellerListActivity extends CateDealActivity {
}
