/*
 * Drives the register and forgot-password screens, each reached from a fresh login screen, and
 * judges every step by the toast shown and the activity started next. The tests rely on the
 * backend data: 13800000001 must already be registered, and 13800000002 must be a type-0 account
 * whose stored name is the one asserted at the end. smsCode() supplies the code only after that
 * number's send button has been pressed.
 */
package com.example.technicianmatter.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

/** Register, and reset a forgotten password. */
public class RegisterTest extends Harness {

	/**
	 * Opens a new login screen each time, so every test begins on an empty registration form.
	 */
	private RigisterActivity openRegister() {
		openLogin().findViewById(R.id.tv_reg).performClick();
		return next(RigisterActivity.class);
	}

	@Test
	public void aGoodFormWithTheSentCodeCreatesTheAccount() throws Exception {
		RigisterActivity reg = openRegister();
		type(reg, R.id.js_tel, "13912345678");
		reg.findViewById(R.id.bt_code).performClick();
		waitForToast("验证码发送成功");
		// Only the prefix is checked, because the rest of the button text is a countdown that
		// changes while the test runs.
		assertTrue(((Button) reg.findViewById(R.id.bt_code)).getText().toString().startsWith("请等待"));
		((Spinner) reg.findViewById(R.id.registername)).setSelection(1);
		// Without accepting the agreement, registering stops at the first check, as the next test
		// shows.
		reg.findViewById(R.id.rdbtn_em_accept).performClick();
		type(reg, R.id.js_code, smsCode("13912345678"));
		type(reg, R.id.et_pwdd, "secret1");
		reg.findViewById(R.id.bt_reg).performClick();
		waitForToast("注册成功");
		assertTrue(reg.isFinishing());

		// A type-1 account lands on CompanymationActivity, while the type-0 log-in in the reset
		// test lands on HomePageActivity.
		logIn("13912345678", "secret1", 1);
		next(CompanymationActivity.class);
	}

	@Test
	public void eachFaultOfTheFormHasItsAnswer() throws Exception {
		RigisterActivity reg = openRegister();
		type(reg, R.id.js_tel, "13912345678");
		// The faults are fixed one by one, in the order the screen checks them: agreement, phone
		// format, empty fields, then the code. No code is sent in this part, so this value can
		// only fail.
		type(reg, R.id.js_code, "000000");
		type(reg, R.id.et_pwdd, "secret1");
		reg.findViewById(R.id.bt_reg).performClick();
		waitForToast("请遵守服务协议");
		reg.findViewById(R.id.rdbtn_em_accept).performClick();
		type(reg, R.id.js_tel, "12912345678");
		reg.findViewById(R.id.bt_reg).performClick();
		waitForToast("请正确填写电话");
		type(reg, R.id.js_tel, "13912345678");
		type(reg, R.id.et_pwdd, "");
		reg.findViewById(R.id.bt_reg).performClick();
		waitForToast("请将内容填写完整");
		type(reg, R.id.et_pwdd, "secret1");
		reg.findViewById(R.id.bt_reg).performClick();
		waitForToast("验证码错误");
		// A wrong code leaves the form open, so the same activity is reused for the duplicate
		// case.
		assertFalse(reg.isFinishing());

		// a phone that is registered already
		type(reg, R.id.js_tel, "13800000001");
		// Sending a real code gets past the backend's code check, which it makes before looking
		// for an existing user, so the duplicate answer can show.
		reg.findViewById(R.id.bt_code).performClick();
		type(reg, R.id.js_code, smsCode("13800000001"));
		reg.findViewById(R.id.bt_reg).performClick();
		waitForToast("该手机号已注册");
	}

	@Test
	public void theAgreementOpensAndCloses() throws Exception {
		openRegister().findViewById(R.id.tv_agreement).performClick();
		AgreementActivity agreement = next(AgreementActivity.class);
		assertTrue(((TextView) agreement.findViewById(R.id.tv_text)).getText().toString().startsWith("服务协议"));
		agreement.findViewById(R.id.ib_back).performClick();
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void aResetPasswordNeedsTheCodeAndTwoEqualPasswords() throws Exception {
		openLogin().findViewById(R.id.tv_forgetpwd).performClick();
		ForgetPwdActivity reset = next(ForgetPwdActivity.class);
		type(reset, R.id.et_tel6, "13800000002");
		type(reset, R.id.et_pwd6, "newpass");
		type(reset, R.id.et_repwd6, "newpas");
		reset.findViewById(R.id.bt_change6).performClick();
		// The backend gives a different message for unequal passwords, so this toast comes from
		// the screen's own check, made before any request.
		waitForToast("密码错误");
		type(reset, R.id.et_repwd6, "newpass");
		type(reset, R.id.et_code6, "000000");
		reset.findViewById(R.id.bt_change6).performClick();
		waitForToast("验证码错误");

		reset.findViewById(R.id.bt_code6).performClick();
		type(reset, R.id.et_code6, smsCode("13800000002"));
		reset.findViewById(R.id.bt_change6).performClick();
		waitForToast("重置密码成功");
		next(LoginActivity.class);
		logIn("13800000002", "newpass", 0);
		next(HomePageActivity.class);
		// The name comes from the backend's stored user, which shows that the log-in used the
		// account whose password was just reset.
		assertEquals("李师傅", DemoApplication.user.getUsername());
	}
}
