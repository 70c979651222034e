/*
 * Runs the password-recovery and registration screens against the shop server.
 * FindPasswordActivity gets three phone numbers in turn and must show the server's answer for
 * each: bad format, no bound account, or a code sent to a masked number. RegisterActivity must
 * refuse the taken name "alice" with a toast and stay open, then finish once "dave" registers and
 * leave that account stored.
 */
package cn.evranix.tuan.function.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import cn.evranix.tuan.R;
import cn.evranix.tuan.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountManager;

public class AccountScreensTest extends ShopTestBase {

	@Test
	public void findPasswordShowsTheServersAnswer() throws Exception {
		FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		TextView result = (TextView) activity.findViewById(R.id.tv_result);
		String[][] cases = { { "1381234", "手机号码格式有误" }, { "13800000000", "该手机号未绑定账号" },
				{ "13812345678", "验证码已发送至 138****5678" } };
		for (String[] c : cases) {
			((TextView) activity.findViewById(R.id.edt_phone)).setText(c[0]);
			activity.findViewById(R.id.btn_send).performClick();
			// Each case's expected text differs from the one before, so the wait cannot be
			// satisfied by the previous answer.
			idleUntil(() -> c[1].equals(result.getText().toString()));
		}
	}

	@Test
	public void registerRefusesATakenNameThenLogsTheNewAccountIn() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.edt_reg_account)).setText("alice");
		((TextView) activity.findViewById(R.id.edt_reg_password)).setText("secret");
		activity.findViewById(R.id.btn_register).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该账号已被注册", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		((TextView) activity.findViewById(R.id.edt_reg_account)).setText("dave");
		activity.findViewById(R.id.btn_register).performClick();
		idleUntil(activity::isFinishing);
		// "103" is the id the server gives the newly registered account.
		assertEquals("103", AccountManager.getAccount(activity).id);
	}
}
