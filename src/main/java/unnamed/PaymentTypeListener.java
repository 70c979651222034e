package unnamed;

import android.content.DialogInterface;

import cn.evranix.tuan.ConfirmOrderActivity;

/**
 * The yeepay choice: debit card (first item) or credit card; then submits the payment.
 */
public class PaymentTypeListener implements DialogInterface.OnClickListener {
	final ConfirmOrderActivity activity;

	public PaymentTypeListener(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ConfirmOrderActivity.setPaymentType(activity, which == 0 ? "mobile_debit" : "mobile_credit");
		ConfirmOrderActivity.submitPayment(activity);
	}
}
