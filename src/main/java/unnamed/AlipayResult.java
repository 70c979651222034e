package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answer of the alipay gateway: "resultStatus={..};memo={..};result={..}".
 */
public class AlipayResult {
	private final String resultStatus;

	public AlipayResult(String raw) {
		Matcher matcher = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(raw);
		resultStatus = matcher.find() ? matcher.group(1) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	/** What the status means to the user. */
	public String getMessage() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		}
		return "6001".equals(resultStatus) ? "支付已取消" : "支付失败";
	}
}
