package cn.evranix.tuan.function.deal;

import cn.evranix.tuan.DealActivity;

/** The recommend tab's deal list. */
public class WeekRecommendActivity extends DealActivity {
}
