package unnamed;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The app's pull-to-refresh callback.
 */
public interface RefreshListener<T extends View> extends PullToRefreshBase.OnRefreshListener<T> {
}
