package cn.evranix.tuan;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Every screen's base: a title bar (back, search, refresh and right buttons, a progress bar)
 * with the screen's content below it.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	/** A List of NameValuePair (Serializable) that a screen sends with each request. */
	public static final String EXTRA_PARAMS = "cn.evranix.tuan.intent.extra.EXTRA_PARAMS";

	public static class TitleBar {
		public View container;
		public TextView title;
		public Button back;
		public Button search;
		public Button refresh;
		public Button right;
		public ProgressBar progress;
	}

	protected TitleBar titleBar;
	protected List<NameValuePair> defaultParams;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.base_activity);
		titleBar = new TitleBar();
		titleBar.container = findViewById(R.id.title_bar);
		titleBar.title = (TextView) findViewById(R.id.title_text);
		titleBar.back = (Button) findViewById(R.id.title_back);
		titleBar.search = (Button) findViewById(R.id.title_search);
		titleBar.refresh = (Button) findViewById(R.id.title_refresh);
		titleBar.right = (Button) findViewById(R.id.title_right);
		titleBar.progress = (ProgressBar) findViewById(R.id.title_progress);
		titleBar.back.setOnClickListener(this);
		titleBar.search.setOnClickListener(this);
		titleBar.refresh.setOnClickListener(this);
		titleBar.right.setOnClickListener(this);
		defaultParams = (List<NameValuePair>) getIntent().getSerializableExtra(EXTRA_PARAMS);
	}

	/** Puts the layout below the title bar. */
	protected void setContentLayout(int layoutRes) {
		ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
		content.removeAllViews();
		LayoutInflater.from(this).inflate(layoutRes, content, true);
	}

	public ProgressBar getTitleProgressBar() {
		return titleBar.progress;
	}

	/** Shows the back button. */
	protected void initTitleBar() {
		titleBar.back.setVisibility(View.VISIBLE);
	}

	/** Shows the search and refresh buttons. */
	protected void initTitleButtons() {
		titleBar.search.setVisibility(View.VISIBLE);
		titleBar.refresh.setVisibility(View.VISIBLE);
	}

	protected void setRightButtonText(String text) {
		titleBar.right.setText(text);
		titleBar.right.setVisibility(View.VISIBLE);
	}

	protected void setTitleWithBackButton(int titleRes) {
		setTitleRes(titleRes);
		initTitleBar();
	}

	protected void setTitleText(String text) {
		titleBar.title.setText(text);
	}

	protected void setTitleRes(int titleRes) {
		titleBar.title.setText(titleRes);
	}

	/** A title bar button was pressed: 1 search, 3 refresh, 4 back, 5 the right button; back closes the screen. */
	protected void onTitleButtonClick(int titleButton) {
		if (titleButton == 4) {
			finish();
		}
	}

	/** A key with the back key's handling; the default closes the screen. */
	protected void handleBackKey(int keyCode) {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == titleBar.search) {
			onTitleButtonClick(1);
		} else if (v == titleBar.refresh) {
			onTitleButtonClick(3);
		} else if (v == titleBar.back) {
			onTitleButtonClick(4);
		} else if (v == titleBar.right) {
			onTitleButtonClick(5);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackKey(keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
