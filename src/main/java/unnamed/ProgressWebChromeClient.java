package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows a page's loading progress: the first bar takes the percentage, and both bars show while
 * the page loads.
 */
public class ProgressWebChromeClient extends WebChromeClient {
	private final ProgressBar progressBar;
	private final ProgressBar busyBar;

	public ProgressWebChromeClient(ProgressBar progressBar, ProgressBar busyBar) {
		this.progressBar = progressBar;
		this.busyBar = busyBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		int visibility = newProgress < 100 ? View.VISIBLE : View.GONE;
		if (progressBar != null) {
			progressBar.setProgress(newProgress);
			progressBar.setVisibility(visibility);
		}
		if (busyBar != null) {
			busyBar.setVisibility(visibility);
		}
	}
}
