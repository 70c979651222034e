/*
 * Shows one deal's detail page in a WebView above a price bar with a buy button. onCreate reads
 * the deal object and its id from the intent. initViews then loads the detail page for that id and
 * hands the deal to bindDeal, which fills in the prices and sets the button state. Tapping the
 * button passes the deal to CommonUtils.buyDeal.
 */
package cn.evranix.tuan;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.ApiUrls;
import unnamed.CommonUtils;
import unnamed.Deal;
import unnamed.ProgressWebChromeClient;
import unnamed.RequestManager;

public class DealAbout extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private String dealId;
	private Deal deal;
	
	private ProgressBar titleProgress;
	private ProgressBar loadProgress;
	private View bottomBar;

	private TextView priceText;
	private TextView originalPriceText;
	private TextView buyButton;
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {

		titleProgress = getTitleProgressBar();

		loadProgress = (ProgressBar) findViewById(R.id.progress_bar);
		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebChromeClient(new ProgressWebChromeClient(loadProgress, titleProgress));
		
		// The detail URL is the routed product-info path plus fixed render and id arguments; for a
		// dealId of 123 the query ends in &id=123.
		webView.loadUrl(RequestManager.getInstance(this).routeUrl(ApiUrls.getInstance(this).productInfoPath())
				+ "&data-render=3g:content&id=" + dealId);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBuiltInZoomControls(true);
		
		// Returning true after loading the link in this same view keeps every followed link inside
		// the activity instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Passing true clears the WebView's disk cache as well as its memory cache.
		webView.clearCache(true);
		
		bottomBar = findViewById(R.id.bottom_bar);
		priceText = (TextView) findViewById(R.id.deal_price);
		originalPriceText = (TextView) findViewById(R.id.original_price);
		buyButton = (TextView) findViewById(R.id.buy_button);
		buyButton.setOnClickListener(this);
		
		bindDeal();
	}
	
	private void bindDeal() {
		// Without a deal extra the price bar keeps its layout defaults and the buy button stays
		// enabled.
		if (deal == null)
			return;
		
		updateBuyButton();
		
		priceText.setText(CommonUtils.formatPrice(deal.price + ""));
		// The strike-through marks the original price as replaced by the deal price shown beside
		// it.
		originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		originalPriceText.setText(CommonUtils.formatPrice(deal.originalPrice + "") + "元");
		originalPriceText.getPaint().setAntiAlias(true);
	}
	
	private void updateBuyButton() {
		// Time is compared in seconds since the epoch, so startTime is in seconds. The checks run
		// in order, so a deal that has not started shows that state even if its count is zero. If
		// none match, the button keeps its enabled default.
		if (System.currentTimeMillis() / 1000 < deal.startTime) {
			buyButton.setEnabled(false);
			buyButton.setText("未开始");
		} else if (deal.remainingTime < 1) {
			buyButton.setEnabled(false);
			buyButton.setText("已结束");
		} else if (deal.remainingCount < 1) {
			buyButton.setEnabled(false);
			buyButton.setText("卖光了");
		}
	}
	
	@Override
	protected void onTitleButtonClick(int titleButton) {
		if (titleButton == 4) {
			finish();
		} 
	}
	
	@Override
	public void onClick(View view) {
		if (view == buyButton) {
			CommonUtils.buyDeal(this, deal);
		}
		super.onClick(view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the activity's content is set, so this precedes
		// super.onCreate and the layout below.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.deal_about);
		setTitleText("本单详情");
		// May be null, which bindDeal tolerates; only dealId drives the page URL.
		deal = (Deal) getIntent().getSerializableExtra("cn.evranix.tuan.intent.extra.EXTRA_DEAL");
		dealId = getIntent().getStringExtra("cn.evranix.tuan.intent.extra.DEALID");
		initViews();
	}
}
