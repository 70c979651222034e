/*
 * Looks up a user-facing message for an API error code in a fixed table filled once when the class
 * loads. All instances share the table. Any code not in it, including null, gets the general
 * failure message.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the shop API's error codes into messages for the user.
 */
public class ErrorMapper {
	/**
	 * Only the static block writes to this map. getMessage only reads it, so a new ErrorMapper can
	 * be created per error at no real cost.
	 */
	private static final Map<String, String> MESSAGES = new HashMap<String, String>();
	static {
		MESSAGES.put("token.invalid", "会话已失效，请重试");
		MESSAGES.put("sign.invalid", "应用签名有误");
		MESSAGES.put("route.unknown", "暂不支持该操作");
		MESSAGES.put("data.invalid", "数据有误，请稍后重试");
		MESSAGES.put("login.required", "请先登录");
		MESSAGES.put("product.missing", "该商品不存在");
		MESSAGES.put("product.offsale", "该商品不在销售时间内");
		MESSAGES.put("product.soldout", "该商品已售完");
		MESSAGES.put("order.missing", "订单不存在或已支付");
		MESSAGES.put("address.missing", "收货地址不存在");
		MESSAGES.put("express.missing", "请选择配送方式");
		MESSAGES.put("payment.missing", "不支持该支付方式");
		MESSAGES.put("balance.low", "余额不足，请选择其他付款方式");
		MESSAGES.put("prize.none", "该团购暂无抽奖结果");
		MESSAGES.put("login.failed", "账号或密码错误");
		MESSAGES.put("account.invalid", "请输入账号和密码");
		MESSAGES.put("account.exists", "该账号已被注册");
		MESSAGES.put("phone.invalid", "手机号码格式有误");
		MESSAGES.put("phone.unknown", "该手机号未绑定账号");
	}

	/** The message for code; a general one for an unknown code. */
	public String getMessage(String code) {
		String message = MESSAGES.get(code);
		return message != null ? message : "操作失败，请稍后重试";
	}
}
