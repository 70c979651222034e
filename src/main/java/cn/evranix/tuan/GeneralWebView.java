/*
 * Shows a URL passed in the intent inside a WebView, with the title taken from another extra.
 * onCreate reads both extras before initWebView loads the page. Followed links stay in the same
 * view, and the back key steps back through page history before falling through to the base
 * handling.
 */
package cn.evranix.tuan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import unnamed.ProgressWebChromeClient;

public class GeneralWebView extends BaseActivity {
	
	private String url;
	private String title;
	
	private WebView webView;
	private ProgressBar titleProgress;
	private ProgressBar loadProgress;
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// The title-bar bar is held as loadProgress and the layout bar as titleProgress. The
		// client gets the layout bar first, the same order DealAbout uses.
		loadProgress = getTitleProgressBar();
		titleProgress = (ProgressBar) findViewById(R.id.progress_bar);

		webView = (WebView) findViewById(R.id.general_web);
		
		webView.setWebChromeClient(new ProgressWebChromeClient(titleProgress, loadProgress));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setUseWideViewPort(true);
		
		// Returning true after loading the link here keeps all navigation inside this view.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		// A missing URL extra loads an empty string rather than passing null.
		webView.loadUrl(url == null ? "" : url);
	}
	
	@Override
	protected void onTitleButtonClick(int titleButton) {
		if (titleButton == 4) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("cn.evranix.tuan.intent.extra.EXTRA_URL");
		title = getIntent().getStringExtra("cn.evranix.tuan.intent.extra.EXTRA_TITLE");
		super.setContentLayout(R.layout.general_web_view);
		super.setTitleText(title == null ? "" : title);
		
		initWebView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page while the WebView has history; otherwise the key goes
		// to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
