package cn.evranix.tuan;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab host: embeds one activity at a time, by id, in the container that the subclass names.
 */
public abstract class AbstractMyActivityGroup extends ActivityGroup {

	protected abstract ViewGroup getContainer();

	protected abstract void initTabs();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTabs();
	}

	/** Shows the activity kept under id, starting it the first time. */
	protected void switchActivity(String id, Class<?> activityClass) {
		ViewGroup container = getContainer();
		container.removeAllViews();
		View decor = getLocalActivityManager().startActivity(id, new Intent(this, activityClass)).getDecorView();
		container.addView(decor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
