package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the pull-to-refresh library's base view: a drag down at the top of the wrapped view
 * starts a refresh and calls the refresh listener; onRefreshComplete() ends it;
 * setPullToRefreshEnabled(boolean) allows or forbids pulling.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** How far, in pixels, a drag must go down to start a refresh. */
	static final int PULL_DISTANCE = 80;

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T refreshableView;
	private OnRefreshListener<T> refreshListener;
	private boolean refreshing;
	private boolean pullEnabled = true;
	private float downY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the wrapped view shows its first row from the top. */
	protected abstract boolean isAtTop();

	/** Shows or hides the refreshing state in the wrapped view. */
	protected abstract void showRefreshing(boolean refreshing);

	public T getRefreshableView() {
		return refreshableView;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	/** Ends the refresh. */
	public void onRefreshComplete() {
		refreshing = false;
		showRefreshing(false);
	}

	/** Allows or forbids pulling. */
	public void setPullToRefreshEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = isAtTop() ? event.getY() : -1;
		} else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			if (event.getY() - downY >= PULL_DISTANCE && pullEnabled && !refreshing) {
				refreshing = true;
				showRefreshing(true);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			}
			downY = -1;
		}
		return super.dispatchTouchEvent(event);
	}
}
