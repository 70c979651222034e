package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the library's pull-to-refresh list: a ListView whose row 0 is the pull header, so
 * the adapter's rows start at position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private TextView header;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		list.addHeaderView(header, null, false);
		return list;
	}

	@Override
	protected boolean isAtTop() {
		View first = refreshableView.getChildAt(0);
		return refreshableView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}

	@Override
	protected void showRefreshing(boolean refreshing) {
		// In this stub, refreshing only swaps the header's text; the library's header also shows
		// an animated loading indicator while it refreshes.
		header.setText(refreshing ? "正在刷新..." : "下拉刷新");
	}

	/** The view shown while the list has no rows. */
	public void setEmptyView(View emptyView) {
		refreshableView.setEmptyView(emptyView);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		refreshableView.setOnScrollListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}
}
