/*
 * Drives the account screens under Robolectric: logging in, registering, binding a phone and
 * resetting a password by mailed code. The screens talk to the test backend set up by the helper.
 * Each test types into real views and clicks real buttons, then checks the next started activity,
 * the dialog text or the stored current user in UserConfig. Some replies are fed straight into an
 * activity's handleMessage so that bodies the backend does not produce can be tested. After every
 * test the helper's settle step runs, so work left over from one test does not spill into the
 * next.
 */
package com.elrinia.xiaoqu;

import static com.elrinia.xiaoqu.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elrinia.xiaoqu.config.UserConfig;

import org.sybero.webwind.lang.Response;

/** Log in, register, bind a phone and reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@org.junit.After
	public void settle() {
		TestHelper.settle();
	}

	@Before
	public void setUp() {
		// Set up the helper's backend before every test, because each test starts a screen that
		// calls it.
		backend();
	}

	/**
	 * Calls dialog() first so a dialog has been shown before the latest alert is read; if no alert
	 * had been shown, getLatestAlertDialog would return null and the shadow lookup would fail.
	 */
	private String alertMessage() {
		dialog();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Builds a fresh LoginActivity on each call and returns it so the caller can check field
	 * errors or the next started screen.
	 */
	private LoginActivity login(String username, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.editTextUsername, username);
		type(activity, R.id.editTextPassword, password);
		activity.findViewById(R.id.btnLogon).performClick();
		return activity;
	}

	@Test
	public void logInStoresTheUserAndGoesHome() {
		// These credentials must match a seeded account whose nickname is 老王; the login stores
		// that user as the current one.
		LoginActivity activity = login("member@example.com", "123456");
		next(activity, HomeActivity.class);
		assertEquals("老王", UserConfig.getCurrentUser(activity).getNickName());
	}

	@Test
	public void aLoginReplyThatComesAfterTheScreenIsLeftIsDropped() {
		// The controller is kept so the screen can be paused, stopped and destroyed after the
		// click but before the reply is handled.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		type(controller.get(), R.id.editTextUsername, "member@example.com");
		type(controller.get(), R.id.editTextPassword, "123456");
		controller.get().findViewById(R.id.btnLogon).performClick();
		controller.pause().stop().destroy();
		TestHelper.settle();
		// The settle that follows the destroy lets the late reply arrive; the user must still be
		// logged out, which shows the reply was dropped.
		assertFalse(UserConfig.isLogin(context()));
	}

	@Test
	public void aWrongPasswordIsRefusedAndANameThatIsNoMailIsNotSent() {
		// A wrong password gets the "wrong username or password" alert and no login. A name with
		// no "@" gets a field error on the username instead.
		login("member@example.com", "654321");
		assertEquals("用户名或密码错误", alertMessage());
		assertFalse(UserConfig.isLogin(context()));
		LoginActivity activity = login("member", "123456");
		assertEquals("请填写真实邮箱地址", ((EditText) activity.findViewById(R.id.editTextUsername)).getError().toString());
	}

	private RegisterActivity fillRegister(String name) {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(activity, R.id.editTextRegisterUsername, name);
		type(activity, R.id.editTextRegisterPassword, "secret1");
		type(activity, R.id.editTextRegisterPassword2, "secret1");
		type(activity, R.id.editTextRegisterNickName, "小李");
		return activity;
	}

	@Test
	public void registeringStoresTheNewUserAndOpensPhoneBinding() {
		// nanoTime makes each registered name unique, so a rerun never collides with an account
		// that an earlier test created.
		String name = "reg" + System.nanoTime() + "@example.com";
		RegisterActivity activity = fillRegister(name);
		activity.findViewById(R.id.btn_register).performClick();
		next(activity, BindMobileActivity.class);
		assertEquals(name, UserConfig.getCurrentUser(activity).getUsername());
		assertTrue(activity.findViewById(R.id.register_success_layout).isShown());
	}

	@Test
	public void registerRefusesDifferentPasswordsADigitsOnlyNicknameAndNoAgreement() {
		// Each of the three refusals uses a fresh, fully filled form, so only one rule is broken
		// at a time: a mismatched repeat password, a digits-only nickname, then an unticked
		// agreement box.
		RegisterActivity activity = fillRegister("rules@example.com");
		type(activity, R.id.editTextRegisterPassword2, "secret2");
		activity.findViewById(R.id.btn_register).performClick();
		assertEquals("重复密码应该与密码相同", ((EditText) activity.findViewById(R.id.editTextRegisterPassword2)).getError().toString());

		activity = fillRegister("rules@example.com");
		type(activity, R.id.editTextRegisterNickName, "12345");
		activity.findViewById(R.id.btn_register).performClick();
		assertTrue(text(dialog().findViewById(R.id.text_message)).startsWith("昵称不能够使用纯数字"));

		activity = fillRegister("rules@example.com");
		((CheckBox) activity.findViewById(R.id.CheckBoxAgree)).setChecked(false);
		activity.findViewById(R.id.btn_register).performClick();
		assertEquals("同意用户服务协议才能够注册会员", ShadowToast.getTextOfLatestToast());
		// After the agreement toast no screen may have been started, which shows the register
		// request was not made.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}


	@Test
	public void bindingAPhoneTakesTheTextedCodeOnlyAndMarksThePhoneChecked() throws Exception {
		// Bind a phone on a freshly registered and logged-in account, so the mobile-checked flag
		// starts unset.
		String name = register("secret1");
		logIn(name, "secret1");
		// With the phone-state permission granted and a line number set, the screen fills the
		// mobile field from the device.
		shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13912345678");
		ActivityController<BindMobileActivity> controller = Robolectric.buildActivity(BindMobileActivity.class).setup();
		final BindMobileActivity activity = controller.get();
		assertEquals("13912345678", ((EditText) activity.findViewById(R.id.edit_text_mobile)).getText().toString());

		// The first click asks for a code; the same button then turns into a disabled "resend
		// code(" countdown.
		activity.findViewById(R.id.btn_next).performClick();
		final TextView resend = (TextView) activity.findViewById(R.id.btn_next);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return resend.getText().toString().startsWith("重发验证码(");
			}
		});
		assertFalse(resend.isEnabled());
		String code = backend().lastCode("13912345678");
		// The typed code is chosen to differ from the real one: if the backend sent "0000" the
		// test types "1111", otherwise it types "0000".
		type(activity, R.id.edit_text_validate_code, code.equals("0000") ? "1111" : "0000");
		activity.findViewById(R.id.btn_finish).performClick();
		Dialog refused = dialog();
		assertEquals("验证码错误或已过期", text(refused.findViewById(R.id.text_message)));
		refused.dismiss();
		// A reply to the check (message 68) that holds no status counts as a failed one.
		Response noStatus = new Response();
		noStatus.setBody("{\"apiStatus\":null}".getBytes());
		activity.handleMessage(Message.obtain(null, 68, noStatus));
		Dialog failed = dialog();
		assertEquals("绑定手机过程中发生网络通讯错误", text(failed.findViewById(R.id.text_message)));
		failed.dismiss();

		// The real code from the backend now binds the phone, and OK closes the screen with
		// RESULT_OK.
		type(activity, R.id.edit_text_validate_code, code);
		activity.findViewById(R.id.btn_finish).performClick();
		Dialog bound = dialog();
		assertEquals("手机绑定成功", text(bound.findViewById(R.id.text_message)));
		bound.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Integer.valueOf(1), UserConfig.getCurrentUser(activity).getMobileChecked());
		// The resend countdown's timer ends with the screen.
		controller.pause().stop().destroy();
		// mExecService is the field the test inspects to confirm that destroying the screen shut
		// the countdown's executor down.
		assertTrue(activity.mExecService.isShutdown());
	}

	@Test
	public void aMailedCodeResetsThePasswordAndOnlyTheNewOneLogsIn() {
		// The account starts with password oldpass1, so the final logins can show that only the
		// new password works.
		String name = register("oldpass1");
		FindPasswordStep1Activity step1 = Robolectric.buildActivity(FindPasswordStep1Activity.class).setup().get();
		type(step1, R.id.editTextUsername, name);
		step1.findViewById(R.id.btn_next).performClick();
		assertEquals("验证码已发送到您的邮箱", alertMessage());
		clickAlert(Dialog.BUTTON_POSITIVE);
		FindPasswordStep2Activity step2 = next(step1, FindPasswordStep2Activity.class);

		// A code whose time has run out is refused; a new one sets the password.
		backend().expireCode(name);
		// The code read here is the one the backend has just expired, so setting the new password
		// must be refused.
		type(step2, R.id.editTextMailCheckCode, backend().lastCode(name));
		type(step2, R.id.editTextNewPassword, "newpass1");
		type(step2, R.id.editTextNewPassword1, "newpass1");
		step2.findViewById(R.id.btn_set_new_password).performClick();
		assertEquals("验证码错误或已过期", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Resending gives a fresh code; the wait ends once the confirmation alert shows, and the
		// code is read again after it is dismissed.
		step2.findViewById(R.id.btn_mail_resent).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		type(step2, R.id.editTextMailCheckCode, backend().lastCode(name));
		step2.findViewById(R.id.btn_set_new_password).performClick();
		assertTrue(alertMessage().startsWith("密码已重置"));
		clickAlert(Dialog.BUTTON_POSITIVE);
		next(step2, MemberCenterActivity.class);

		// logIn returns null when the credentials are refused, so the old password yields null and
		// the new one yields the user.
		assertNull(logIn(name, "oldpass1"));
		assertEquals(name, logIn(name, "newpass1").getUsername());
	}
}
