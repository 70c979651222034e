package paygate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment gateways' SDKs (alipay, unionpay, yeepay, allinpay, lianlianpay,
 * kuaibill, icbc), which can't be had here. It takes no money: every payment answers unpaid
 * (the user left the gateway) the way that gateway answers the app: alipay and lianlianpay
 * through the handler given, unionpay, kuaibill and allinpay as an activity result, yeepay
 * and icbc by starting the calling screen again with the order and the result.
 */
public class PaymentGateway extends Activity {

	/** Hands the payment (info: what the server gave for the gateway) to the gateway code. */
	public static void pay(Activity activity, String code, String info, Handler handler) {
		if ("alipaymobile".equals(code)) {
			handler.obtainMessage(0, "resultStatus={6001};memo={用户中途取消};result={}").sendToTarget();
		} else if ("lianlianpay".equals(code)) {
			handler.obtainMessage(1, "{\"ret_code\":\"1006\",\"ret_msg\":\"用户中途取消支付\"}").sendToTarget();
		} else {
			Intent intent = new Intent(activity, PaymentGateway.class).putExtra("code", code).putExtra("info", info)
					.putExtra("caller", activity.getClass().getName());
			activity.startActivityForResult(intent, 10);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = getIntent().getStringExtra("code");
		if ("yeepay".equals(code) || "icbc".equals(code)) {
			String order;
			try {
				order = new JSONObject(getIntent().getStringExtra("info")).optString("order");
			} catch (JSONException e) {
				order = "";
			}
			startActivity(new Intent().setClassName(this, getIntent().getStringExtra("caller"))
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.putExtra("orderId", order).putExtra("payResult", "0"));
		} else if ("allinpay".equals(code)) {
			setResult(1356, new Intent().putExtra("result", "{\"allinpay_pay_res\":\"allinpay_pay_fail\"}"));
		} else {
			setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		}
		finish();
	}
}
