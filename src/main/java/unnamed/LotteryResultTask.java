/*
 * Posts the caller's form to the prize-result URL and writes the outcome into LotteryResult's info
 * text. The outcome can be a network notice, the result with optional extra text, or the mapped
 * server error.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.evranix.tuan.LotteryResult;
import cn.evranix.tuan.R;

/**
 * Fetches the lottery result of a deal and shows it on the screen.
 */
public class LotteryResultTask extends AsyncTask<List<NameValuePair>, Void, JSONObject> {
	private final Context context;
	private final LotteryResult activity;

	public LotteryResultTask(Context context, LotteryResult activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(List<NameValuePair>... params) {
		try {
			return RequestManager.getInstance(context).request(ApiUrls.getInstance(context).prizeResultUrl(), params[0]);
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			// An unparsable answer becomes an empty object. Its status is "" rather than "ok", so
			// it falls to the error branch with an empty code.
			return new JSONObject();
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		if (answer == null) {
			LotteryResult.getInfoText(activity).setText(R.string.te_network);
		} else if ("ok".equals(answer.optString("status"))) {
			JSONObject data = answer.optJSONObject("data");
			LotteryResult.getInfoText(activity).setText(data.optString("result"));
			// The extra text and its layout change only when extra is non-empty; an empty extra
			// leaves them as they were.
			if (data.optString("extra").length() > 0) {
				LotteryResult.getExtraText(activity).setText(data.optString("extra"));
				LotteryResult.getExtraLayout(activity).setVisibility(View.VISIBLE);
			}
		} else {
			// Any status other than "ok", including the empty one from bad JSON, is shown through
			// ErrorMapper.
			LotteryResult.getInfoText(activity).setText(new ErrorMapper().getMessage(answer.optString("code")));
		}
	}
}
