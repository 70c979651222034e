/*
 * Shows an order ready for payment, lets the user pick a payment method, consignee and delivery
 * option, and submits the payment. onCreate reads the deal, order, discount and order items from
 * the launching intent, builds the views and starts a LoadPaymentTask. The order summary and
 * payment list are drawn only when showOrderSummary and addPaymentOptions are called through the
 * static wrappers. Payment outcomes come back by several routes: the two Handlers,
 * onActivityResult and onNewIntent. Each route either hands the result to
 * CommonUtils.handlePayResult with a channel number and closes the screen, or shows a toast.
 */
package cn.evranix.tuan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.AlipayResult;
import unnamed.Account;
import unnamed.CommonUtils;
import unnamed.ConfigStore;
import unnamed.ConsigneeClickListener;
import unnamed.Consignee;
import unnamed.Deal;
import unnamed.ExpressClickListener;
import unnamed.ExpressOption;
import unnamed.LoadPaymentTask;
import unnamed.Order;
import unnamed.PaymentMethod;
import unnamed.PaymentOptions;
import unnamed.PaymentTypeListener;
import unnamed.SubmitPaymentTask;
import unnamed.SwitchConsigneeTask;

public class ConfirmOrderActivity extends BaseActivity implements OnClickListener {
	private Context context = this;
	private Deal deal;
	public Order order;
	private TextView titleView, priceView, totalView, quantityView, balanceView,
			consigneeView;
	private TextView expressView, expressFeeView, balanceHint;
	private View expressSection;
	/**
	 * Set only by checkBalance; stays false when no account is signed in, so the balance path in
	 * onPayClicked is then never blocked by it.
	 */
	private Boolean balanceInsufficient = false;
	private Account account;
	private PaymentOptions paymentOptions;
	private LinearLayout paymentContainer;
	public Button payButton;
	private ArrayList<PaymentMethod> orderItems;
	private ScrollView scrollView;
	public ProgressDialog progressDialog;
	/**
	 * Starts as "mobile_debit" and is changed only through the static setter; this class never
	 * reads it except through getPaymentType.
	 */
	private String paymentType = "mobile_debit";
	private AlertDialog paymentDialog;
	private CountDownTimer countDownTimer;

	private Consignee consignee;
	private ExpressOption express;
	/**
	 * Copied from the selected method in submitPayment just before the task starts, so it always
	 * names the method of the latest submission.
	 */
	private String paymentCode;

	TextView countdownView;
	ArrayList<View> paymentViews;
	/**
	 * Zero until a delivery option comes back through onActivityResult case 3, so checkBalance and
	 * the total show the bare order amount until then.
	 */
	private double expressFee = 0;
	/**
	 * Per-unit weight in the deal's unit, turned into thousandths of a kilogram when weightUnit is
	 * "kg" (for example 2 kg becomes 2000); multiplied by the order quantity when the fee is
	 * worked out.
	 */
	private int weight = 0;
	private double discount = 0d;
	/**
	 * Index into both paymentOptions.methods and paymentViews; the two lists are filled in the
	 * same order, so one index names a method and its row.
	 */
	int selectedIndex;
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理支付宝支付返回结果
			if (msg.obj != null) {
				AlipayResult result = new AlipayResult((String) msg.obj);
				// 判断是不是9000,如果是9000，说明支付成功
				if (result.getResultStatus().equals("9000")) {
					CommonUtils.handlePayResult(ConfirmOrderActivity.this, order, deal,
							1, (String) msg.obj);
					finish();
				}

				CommonUtils.showToast(ConfirmOrderActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT);
			}
		}
	};
	private Handler queryHandler = createQueryHandler();

	private Handler createQueryHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				// Only what == 1 is handled; any other message falls straight through to the base
				// handler.
				switch (msg.what) {
				case 1: {
					JSONObject jsonObject = CommonUtils.parseJson(result);
					String resultCode = jsonObject.optString("ret_code");
					String resultMsg = jsonObject.optString("ret_msg");
					// Either of these two codes is treated as success and sent on with channel 5;
					// any other code shows the server's ret_msg.
					if ("0000".equals(resultCode) || "2008".equals(resultCode)) {
						CommonUtils.showToast(ConfirmOrderActivity.this, "支付成功",
								Toast.LENGTH_LONG);
						CommonUtils.handlePayResult(ConfirmOrderActivity.this, order, deal,
								5, null);
					} else {
						CommonUtils.showToast(ConfirmOrderActivity.this, resultMsg,
								Toast.LENGTH_LONG);
					}
					break;
				}
				}
				super.handleMessage(msg);
			}
		};
	}

	@SuppressLint("InlinedApi")
	private void addOrderItems(LinearLayout container) {

		for (int i = 0; i < orderItems.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.netshop_order_summary, null);
			TextView txtItemColor = (TextView) view
					.findViewById(R.id.txtItemColor);
			txtItemColor.setText(orderItems.get(i).name);
			TextView txtItemSize = (TextView) view
					.findViewById(R.id.txtItemSize);
			// A zero price leaves the second text view as the layout left it, so free items show
			// no price.
			if (orderItems.get(i).price != 0) {
				txtItemSize.setText(CommonUtils.formatPrice(orderItems.get(i).price + "")
				    + "元");
			}
			container.addView(view);
		}
	}

	/**
	 * These static wrappers let code outside the class read and change private state and call
	 * private methods of the given activity.
	 */
	public static void addPaymentOptions(ConfirmOrderActivity ac) {
		ac.addPaymentOptions();
	}

	public static void setPaymentOptions(ConfirmOrderActivity ac, PaymentOptions options) {
		ac.paymentOptions = options;
	}

	public static String getPaymentCode(ConfirmOrderActivity ac) {
		return ac.paymentCode;
	}

	public static String getPaymentType(ConfirmOrderActivity ac) {
		return ac.paymentType;
	}

	public static void setPaymentType(ConfirmOrderActivity ac, String type) {
		ac.paymentType = type;
	}

	public static Deal getDeal(ConfirmOrderActivity ac) {
		return ac.deal;
	}

	public static Handler getResultHandler(ConfirmOrderActivity ac) {
		return ac.resultHandler;
	}

	public static Handler getQueryHandler(ConfirmOrderActivity ac) {
		return ac.queryHandler;
	}

	private void addPaymentOptions() {
		for (int i = 0; i < paymentOptions.methods.size(); i++) {
			final View view = LayoutInflater.from(this).inflate(
					R.layout.order_confirm_payment_option_item, null);
			// Picks a logo by method code; a code not listed here keeps whatever image the item
			// layout defines.
			if (paymentOptions.methods.get(i).code.equals("self")) {
				((ImageView) view.findViewById(R.id.img_payment_logo))
						.setBackgroundResource(R.drawable.balance);
			} else if (paymentOptions.methods.get(i).code.equals("alipaymobile")) {
				((ImageView) view.findViewById(R.id.img_payment_logo))
						.setBackgroundResource(R.drawable.alipay);
			} else if (paymentOptions.methods.get(i).code.equals("kuaibillmobile")) {
				((ImageView) view.findViewById(R.id.img_payment_logo))
						.setBackgroundResource(R.drawable.geocard);
			} else if (paymentOptions.methods.get(i).code.equals("yeepay")) {
				((ImageView) view.findViewById(R.id.img_payment_logo))
						.setBackgroundResource(R.drawable.ic_yee_pay);
			} else if (paymentOptions.methods.get(i).code.equals("unionpaymobile")) {
				((ImageView) view.findViewById(R.id.img_payment_logo))
						.setBackgroundResource(R.drawable.ic_union_pay);
			} else if (paymentOptions.methods.get(i).code.equals("lianlianpay")) {
				((ImageView) view.findViewById(R.id.img_payment_logo))
						.setBackgroundResource(R.drawable.ic_lianlian);

			} else if (paymentOptions.methods.get(i).code.equals("icbc")) {
				((ImageView) view.findViewById(R.id.img_payment_logo))
						.setBackgroundResource(R.drawable.ic_icbc);

			} else if (paymentOptions.methods.get(i).code.equals("allinpay")) {
				((ImageView) view.findViewById(R.id.img_payment_logo))
						.setBackgroundResource(R.drawable.ic_allinpay);
			} else if (paymentOptions.methods.get(i).code.equals("cod")) {
				((ImageView) view.findViewById(R.id.img_payment_logo))
						.setBackgroundResource(R.drawable.cod_icon);
			}
			((TextView) view.findViewById(R.id.txt_payment_name))
					.setText(paymentOptions.methods.get(i).name);
			((TextView) view.findViewById(R.id.txt_payment_desc))
					.setText(paymentOptions.methods.get(i).description);
			// The tag holds the row's position, which the click listener below turns back into
			// selectedIndex.
			view.setTag(i);
			// Row 0 starts checked to match selectedIndex, whose default is 0.
			if (i == 0) {
				((RadioButton) view.findViewById(R.id.rdo_payment))
						.setChecked(true);
			}
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((RadioButton) paymentViews.get(selectedIndex)
							.findViewById(R.id.rdo_payment)).setChecked(false);
					selectedIndex = (Integer) v.getTag();
					((RadioButton) paymentViews.get(selectedIndex)
							.findViewById(R.id.rdo_payment)).setChecked(true);
				}
			});
			paymentContainer.addView(view);
			paymentViews.add(view);
		}

	}

	private void checkBalance() {

		if (account != null) {
			// Balance is compared against the order amount plus express fee. For example, amount
			// "99.5" with fee 10.0 gives 109.5, and a balance of "100" is then insufficient. The
			// fee goes through Double.toString so BigDecimal sees its decimal text.
			balanceInsufficient = Double.parseDouble(account.balance) < new BigDecimal(
					order.amount).add(new BigDecimal(Double.toString(expressFee)))
					.doubleValue();
			if (balanceInsufficient) {
				balanceHint.setVisibility(View.VISIBLE);
			} else {
				balanceHint.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Must run after the intent extras are read, because it uses deal.type and orderItems.
	 */
	private void initViews() {
		paymentViews = new ArrayList<View>();
		account = AccountManager.getAccount(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		titleView = (TextView) findViewById(R.id.txtTitle);
		priceView = (TextView) findViewById(R.id.txtPrice);
		totalView = (TextView) findViewById(R.id.txtTotal);
		expressFeeView = (TextView) findViewById(R.id.expressFee);
		balanceView = (TextView) findViewById(R.id.txtBalance);
		quantityView = (TextView) findViewById(R.id.txtQuantity);
		balanceHint = (TextView) findViewById(R.id.txtBalanceHint);
		expressSection = findViewById(R.id.sectionExpress);
		expressView = (TextView) findViewById(R.id.txtExpressOption);
		// Tapping the delivery or consignee line hands control to the listener classes. Their
		// picks return through onActivityResult with result codes 3 and 2.
		expressView.setOnClickListener(new ExpressClickListener(this, null));
		paymentContainer = (LinearLayout) findViewById(R.id.paymentOptionsContainer);
		countdownView = (TextView) findViewById(R.id.countdown);
		payButton = (Button) findViewById(R.id.btnPay);
		consigneeView = (TextView) findViewById(R.id.consignee);
		consigneeView.setOnClickListener(new ConsigneeClickListener(this));
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		payButton.setOnClickListener(this);
		// Shown by onPayClicked when the selected method's code is "yeepay"; the tapped item is
		// handled by PaymentTypeListener.
		paymentDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.payWithYee)
				.setItems(new String[] { "易宝储蓄卡支付", "易宝信用卡支付" },
						new PaymentTypeListener(this)).create();
		paymentDialog.setCanceledOnTouchOutside(true);

		if (deal.type
				.equals("stuff")) {
			expressSection.setVisibility(View.VISIBLE);

			if (orderItems.size() > 0) {
				LinearLayout container = (LinearLayout) findViewById(R.id.in_orderdetail);
				addOrderItems(container);
				findViewById(R.id.in_orderdetail).setVisibility(View.VISIBLE);
			}
		}
		// The positive button has no action of its own; it only dismisses the warning, as
		// AlertDialog buttons do.
		if ("1".equals(deal.limitedTime)) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage(
							"该产品为限时抢购,请在提交订单时起五分钟之内完成支付,超过规定时间,则该订单失效.")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			dialog.show();
		}
	}

	/**
	 * For "stuff" deals both a consignee and a delivery option must be chosen before anything is
	 * sent.
	 */
	private void onPayClicked() {
		if (deal.type
				.equals("stuff")) {
			if (consignee == null) {
				CommonUtils.showToast(this, "未选择收货人，请选择收货人",
						Toast.LENGTH_LONG);
				return;
			}
			if (express == null) {
				CommonUtils.showToast(this, "未选择配送方式，请选择配送方式",
						Toast.LENGTH_LONG);
				return;
			}
		}
		// the ways to pay have not loaded (or failed to): there is nothing to pay with yet
		if (paymentOptions == null) {
			return;
		}
		// Balance payment is refused when checkBalance flagged a shortfall; otherwise it is
		// submitted only after the user confirms.
		if (paymentOptions.methods.get(selectedIndex).code.equals("self")) {
			if (balanceInsufficient) {
				CommonUtils.showToast(this, "余额不足，请选择其他付款方式",
						Toast.LENGTH_LONG);
			} else {
				new AlertDialog.Builder(this).setMessage("是否使用余额支付？")
						.setCancelable(false)
						.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								submitPayment();
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

			}
		} else if (paymentOptions.methods.get(selectedIndex).code.equals("yeepay")) {
			paymentDialog.show();
		} else {
			submitPayment();
		}
	}

	public static void submitPayment(ConfirmOrderActivity ac) {
		ac.submitPayment();
	}

	/**
	 * Shows a non-cancellable progress dialog and posts the order, the chosen method and, for
	 * "stuff" deals, the delivery, address and phone. Both express and consignee are present by
	 * then, because onPayClicked checks them first.
	 */
	private void submitPayment() {
		progressDialog.setMessage("正在提交数据，请稍后...");
		progressDialog.show();
		paymentCode = paymentOptions.methods.get(selectedIndex).code;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("order", order.id));
		params.add(new BasicNameValuePair("payment_id",
				paymentOptions.methods.get(selectedIndex).id));
		if (deal.type.equals("stuff")) {
			params.add(new BasicNameValuePair("express_id", express.id));
			params.add(new BasicNameValuePair("address_id", consignee.id));
			params.add(new BasicNameValuePair("phone", consignee.phone));
		}
		new SubmitPaymentTask(this).execute(params);
	}

	@Override
	protected void onTitleButtonClick(int action) {
		// Action 4 closes the screen; action 5 takes the same route as the pay button.
		if (action == 4) {
			finish();
		} else if (action == 5) {
			onPayClicked();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch uses only resultCode; requestCode is ignored, so each result code has to be
		// unique across all screens this activity starts.
		switch (resultCode) {
		case RESULT_OK: {
			String payResult = data.getExtras().getString("pay_result");
			// Compared ignoring case; a pay_result other than success, fail or cancel does
			// nothing.
			if (payResult.equalsIgnoreCase("success")) {
				CommonUtils.handlePayResult(this, order, deal, 1,
						null);

				finish();
				break;
			}
			if (payResult.equalsIgnoreCase("fail")) {
				CommonUtils.showToast(this, "支付失败", Toast.LENGTH_LONG);
				break;
			}
			if (payResult.equalsIgnoreCase("cancel")) {
				CommonUtils.showToast(this, "用户中途取消操作", Toast.LENGTH_LONG);
			}
			break;
		}
		case 2:
			final Consignee newConsignee = (Consignee) data
					.getSerializableExtra("cn.evranix.tuan.intent.extra.EXTRA_CONSIGNEE");
			consignee = newConsignee;
			// A new consignee clears the delivery choice, so onPayClicked blocks payment until a
			// delivery option is picked again. The shown fee and total are left as they were.
			express = null;
			expressView.setText(getString((R.string.choose_express_option)));
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("order", order.id));
			pairs.add(new BasicNameValuePair("address_id", consignee.id));
			progressDialog.setMessage("正在切换收货人，请稍后...");
			progressDialog.show();

			new SwitchConsigneeTask(this).execute(pairs);

			consigneeView.setText(newConsignee.name + " "
					+ CommonUtils.formatPhone(newConsignee.phone) + " "
					+ newConsignee.area + " " + newConsignee.address);

			break;
		case 3:
			ExpressOption newExpress = (ExpressOption) data
					.getSerializableExtra("cn.evranix.tuan.intent.extra.EXTRA_EXPRESS");
			express = newExpress;
			expressView.setText(newExpress.name + "\n"
					+ "首重："
					+ ((double) newExpress.firstWeight / 1000) + "Kg/"
					+ CommonUtils.formatPrice(newExpress.firstPrice + "") + "元" + "\n" + "续重："
					+ ((double) newExpress.additionalWeight / 1000) + "Kg/"
					+ CommonUtils.formatPrice(newExpress.additionalPrice + "") + "元");
			// The fee uses per-unit weight times quantity; for example, 2000 times quantity "3"
			// passes 6000 to calcExpressFee.
			expressFee = CommonUtils
					.calcExpressFee(newExpress, weight * Integer.parseInt(order.quantity));
			expressFeeView.setText(CommonUtils
					.formatPrice(CommonUtils.calcExpressFee(newExpress,
							weight * Integer.parseInt(order.quantity)) + "")
					+ "元");
			// The total is rebuilt from order.amount plus the new fee, and checkBalance then
			// rechecks the balance against that sum.
			totalView.setText((CommonUtils.formatPrice(new BigDecimal(order.amount)
					.add(new BigDecimal(Double.toString(expressFee)))
					.doubleValue()
					+ "")) + "元");
			checkBalance();
			break;
		case 4:
			CommonUtils.handlePayResult(this, order, deal, 4, null);
			finish();
			break;
		case 5:
			CommonUtils.showToast(this, "易宝支付失败,请选择其他支付方式,或者重新提交订单.",
					Toast.LENGTH_LONG);
			finish();
			break;
		case 14:
			CommonUtils.handlePayResult(this, order, deal, 6, null);
			break;
		// A malformed "result" string is caught and leaves allinpayRes null, which is reported as
		// a failure. A null data does nothing.
		case 1356:
			if (data != null) {
				JSONObject response = null;
				String allinpayRes = null;
				try {
					response = new JSONObject(data.getExtras().getString(
							"result"));
					allinpayRes = response.getString("allinpay_pay_res");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (allinpayRes != null
						&& allinpayRes.equals("allinpay_pay_success")) {
					CommonUtils.handlePayResult(this, order, deal,
							4, null);
					finish();
				} else {
					CommonUtils.showToast(this, "支付失败", Toast.LENGTH_LONG);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		if (view == payButton) {
			onPayClicked();
		}
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before initViews and startCountdown, which use deal, order and
		// orderItems.
		super.setContentLayout(R.layout.order_confirm);

		deal = (Deal) getIntent().getSerializableExtra(
				"cn.evranix.tuan.intent.extra.EXTRA_DEAL");
		order = (Order) getIntent().getSerializableExtra(
				"cn.evranix.tuan.intent.extra.ORDER");
		discount = getIntent().getDoubleExtra("cn.evranix.tuan.intent.extra.ARG1", 0);
		orderItems = (ArrayList<PaymentMethod>) getIntent()
				.getSerializableExtra("cn.evranix.tuan.intent.extra.TYPE");
		setTitleRes(R.string.confirmPayment);

		setTitleText("确认支付");
		initViews();
		// The countdown starts only for limited-time deals; startCountdown needs countdownView,
		// which initViews sets up.
		if ("1".equals(deal.limitedTime)) {
			startCountdown();
		}
		new LoadPaymentTask(this).execute();

		if (deal.type
				.equals("stuff")) {
			// Computed after the payment load has started, but only read once a delivery option
			// comes back.
			weight = deal.weightUnit.equals("kg") ? deal.weight * 1000
					: deal.weight;
			expressSection.setVisibility(View.VISIBLE);
			findViewById(R.id.sectionExpressFee).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from writing to views of a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String orderId = intent.getStringExtra("orderId");
		String resultCode = intent.getStringExtra("payResult");

		// Both extras must be non-empty. payResult 0, 1 and 2 give cancel, success and failure;
		// any other number is ignored.
		if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(resultCode)) {
			switch (Integer.parseInt(resultCode)) {
			case 0:
				CommonUtils.showToast(this, "交易取消", Toast.LENGTH_SHORT);
				break;
			case 1:
				CommonUtils.handlePayResult(this, order, deal,
						3, null);
				finish();
				break;
			case 2:
				CommonUtils.showToast(this, "支付失败", Toast.LENGTH_SHORT);
				break;
			}

		}

		// The base call runs after the result is handled, even when finish() has already been
		// called.
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Makes the order content visible and fills it in. The discount line appears only when the
	 * discount is above zero. It ends with checkBalance, so the hint matches the amount shown.
	 */
	private void showOrderSummary() {
		scrollView.setVisibility(View.VISIBLE);
		titleView.setText(deal.title);
		priceView.setText(CommonUtils.formatPrice(deal.price + "") + "元");
		quantityView.setText(String.valueOf(order.quantity));
		totalView.setText(CommonUtils.formatPrice(order.amount) + "元");
		if (discount > 0) {
			findViewById(R.id.txtDiscount).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txtDiscount)).setText("(已优惠"
					+ CommonUtils.formatPrice((discount + "")) + "元)");
		}
		if (account != null) {
			balanceView.setText(account.balance + "元");
		}
		checkBalance();
	}

	public static void showOrderSummary(ConfirmOrderActivity ac) {
		ac.showOrderSummary();
	}

	private void startCountdown() {
		countdownView.setVisibility(View.VISIBLE);
		// The length is 840000 ms minus the time since the moment stored in ConfigStore under the
		// order's createTime key (read as seconds, hence the multiplication by 1000). If that
		// moment was 60 s ago, the timer runs for 780000 ms.
		countDownTimer = new CountDownTimer(
				840000L
						- System.currentTimeMillis()
						+ (ConfigStore.getLong(order.createTime, 0l) * 1000), 1000) {

			@Override
			public void onFinish() {
				// When time runs out, paying is disabled from the pay button; the title action 5
				// still reaches onPayClicked.
				payButton.setEnabled(false);
				countdownView.setText("该订单已失效,请返回重新下单!");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// The remaining time is shown in whole seconds, with fractions dropped by the
				// integer division.
				countdownView.setText("剩余支付时间："
						+ CommonUtils.formatDuration(millisUntilFinished / 1000));

			}
		};
		countDownTimer.start();
	}
}
