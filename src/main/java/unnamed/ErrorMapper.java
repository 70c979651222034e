package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the shop API's error codes into messages for the user.
 */
public class ErrorMapper {
	private static final Map<String, String> MESSAGES = new HashMap<String, String>();
	static {
		MESSAGES.put("token.invalid", "会话已失效，请重试");
		MESSAGES.put("sign.invalid", "应用签名有误");
		MESSAGES.put("route.unknown", "暂不支持该操作");
		MESSAGES.put("data.invalid", "数据有误，请稍后重试");
		MESSAGES.put("login.required", "请先登录");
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
