package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import org.apache.http.NameValuePair;

import cn.evranix.tuan.CateDealActivity;
import cn.evranix.tuan.DealActivity;
import cn.evranix.tuan.R;

/**
 * Fetches a page of deals with the screen's params and puts it into the screen (DealActivity or
 * CateDealActivity): a refresh replaces the rows held, a next page is appended to them.
 */
public class DealListTask extends AsyncTask<List<NameValuePair>, Void, PageResponse> {
	private final Context context;
	private final Activity activity;

	public DealListTask(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// no other load starts until this one is done
		if (activity instanceof DealActivity) {
			((DealActivity) activity).pauseLoading();
		} else {
			((CateDealActivity) activity).hideEmptyView();
		}
	}

	@Override
	protected PageResponse doInBackground(List<NameValuePair>... params) {
		// productListUrl leaves its params out: they go as the form
		return RequestManager.getInstance(context).fetchPage(ApiUrls.getInstance(context).productListUrl(params[0]), params[0]);
	}

	@Override
	protected void onPostExecute(PageResponse response) {
		DealActivity deals = activity instanceof DealActivity ? (DealActivity) activity : null;
		CateDealActivity nearby = deals == null ? (CateDealActivity) activity : null;
		if ("ok".equals(response.status)) {
			ProductPage page = response.page;
			// a short page is the last one: a page size of 0 stops the paging
			if (page.deals.size() < page.pageSize) {
				page.pageSize = 0;
			}
			if (deals != null ? !DealActivity.isRefreshing(deals) : !CateDealActivity.isRefreshing(nearby)) {
				ProductPage held = deals != null ? DealActivity.getPageInfo(deals) : CateDealActivity.getDealData(nearby);
				held.deals.addAll(page.deals);
				page.deals = held.deals;
			}
			if (deals != null) {
				DealActivity.getAdapter(deals).setPage(DealActivity.setPageInfo(deals, page));
			} else {
				CateDealActivity.getDealAdapter(nearby).setPage(CateDealActivity.setDealData(nearby, page));
				if (page.deals.isEmpty()) {
					CateDealActivity.getEmptyView(nearby).setVisibility(View.VISIBLE);
				}
			}
		} else if ("server.netover".equals(response.status)) {
			CommonUtils.showToastRes(context, R.string.te_network, Toast.LENGTH_SHORT);
		} else {
			CommonUtils.showToast(context, new ErrorMapper().getMessage(response.code), Toast.LENGTH_SHORT);
		}
		if (deals != null) {
			deals.onLoadFinished();
		} else {
			nearby.onLoadComplete();
		}
	}
}
