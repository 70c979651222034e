/*
 * Shows one account's rebate records as a paged list under a header with a masked phone number and
 * a role, all three values taken from the launching intent in onCreate. initView builds the header
 * and the adapter, stores the base query holding the account id, and asks for the first page.
 * loadNextPage asks for later pages. Every request goes through loadRebates, which sends nothing
 * once hasMore is false. The static accessors let other classes in the program read and replace
 * data, read the adapter and set that flag.
 */
package cn.evranix.tuan.function.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evranix.tuan.BaseActivity;
import cn.evranix.tuan.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.RebateScrollListener;
import unnamed.RebateLoadTask;
import unnamed.RebateAdapter;
import unnamed.RebateData;

public class RebateDetailActivity extends BaseActivity {
	
	private ListView listView;
	private TextView phoneView;
	private TextView roleView;
	
	private RebateData data;
	private RebateAdapter adapter;
	
	private boolean hasMore = true;
	private List<NameValuePair> params;
	
	private String uid;
	private String phone;
	private String role;
	
	
	public static RebateData getData(RebateDetailActivity activity) {
		return activity.data;
	}

	public static RebateData setData(RebateDetailActivity activity, RebateData data) {
		return activity.data = data;
	}

	public static boolean setHasMore(RebateDetailActivity activity, boolean hasMore) {
		return activity.hasMore = hasMore;
	}

	public static RebateAdapter getAdapter(RebateDetailActivity activity) {
		return activity.adapter;
	}
	
	private void initView() {
		this.listView = (ListView) this.findViewById(R.id.share_list);
		
		LinearLayout header = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.rebate_detail_head, null);
		header.setLayoutParams(new AbsListView.LayoutParams(cn.sharesdk.framework.utils.R.getScreenWidth(this), AbsListView.LayoutParams.MATCH_PARENT));
		this.listView.addHeaderView(header);
		this.listView.setOnScrollListener(new RebateScrollListener(this));
		
		this.phoneView = (TextView) header.findViewById(R.id.rebate_phone);
		// Only a phone longer than ten characters is masked: its first seven characters are kept
		// and four asterisks are added, so "12345678901" shows as "1234567****". A null or shorter
		// value gets a fixed notice instead.
		if (this.phone != null && this.phone.length() > 10) {
			this.phoneView.setText(this.phone.substring(0, 7) + "****");
		} else {
			this.phoneView.setText("号码有误");
		}
		
		this.roleView = (TextView) header.findViewById(R.id.rebate_role);
		this.roleView.setText(this.role);
		
		this.data = new RebateData();
		this.adapter = new RebateAdapter(this, this.data);
		this.listView.setAdapter(this.adapter);
		
		// The base query carries only the account id from the intent. loadNextPage copies it, so
		// it must exist before any later page is asked for.
		this.params = new ArrayList<NameValuePair>();
		this.params.add(new BasicNameValuePair("who", this.uid));
		
		this.loadRebates(this.params);
	}
	
	@Override
	protected void handleBackKey(int i) {
		if (i == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
	}
	
	public void loadRebates(List<NameValuePair> params) {
		// Each request sends perpage=3 ahead of the caller's pairs, and a null list sends only
		// that pair.
		if (this.hasMore) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("perpage", "3"));
			if (params != null) {
				nvps.addAll(params);
			}
			new RebateLoadTask(this, this).execute(nvps);
		}
	}
	
	public void loadNextPage() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.addAll(this.params);
		// The integer sum is made before the string join, so a currentPage of 2 gives "3", not
		// "21".
		params.add(new BasicNameValuePair("page", data.currentPage + 1 + ""));
		
		this.loadRebates(params);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentLayout(R.layout.rebate_detail);
		super.setTitleRes(R.string.rebate_title);
		
		Intent intent = this.getIntent();
		
		// The three extras must be read before initView, which uses them for the header and the
		// first request.
		this.uid = intent.getStringExtra("cn.evranix.tuan.intent.extra.EXTRA_UID");
		this.phone = intent.getStringExtra("cn.evranix.tuan.intent.extra.EXTRA_PHONE");
		this.role = intent.getStringExtra("cn.evranix.tuan.intent.extra.EXTRA_ROLE");
		
		this.initView();
	}

}
