/*
 * Drives the account screens end to end under Robolectric against BackendServer: logging in from
 * the "my" tab, registering, resetting a password, editing nickname and face, changing the
 * password and binding a new phone. Each test resets BackendServer first, and the assertions
 * expect MOBILE with password 123456 to log in as user 10001. After each step the tests read back
 * what the app saved in ShareUtil preferences and in the local user table. They act by clicking
 * views and typing into EditTexts, then poll with waitFor because replies arrive asynchronously.
 * next builds the activity that the previous one started, and leaveBeforeReply checks that backing
 * out before a reply leaves the page alive.
 */
package cn.ellator.film.zygj.activitys.my;

import static cn.ellator.film.zygj.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.TestUtil;
import cn.ellator.film.zygj.activity.web.WebViewActivity;
import cn.ellator.film.zygj.activitys.MFHomeActivity;
import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.util.ShareUtil;
import stub.backend.BackendServer;

/** 账户: 我的页面、登录、注册、找回密码、个人信息、修改密码、更换手机 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Phone number of the account the tests log into; in the assertions below it pairs with
	 * password 123456, user id 10001 and nickname 影迷小王.
	 */
	private static final String MOBILE = "13800000001";

	@Before
	public void setUp() {
		// Every test starts from a freshly reset backend, so accounts registered or passwords
		// changed by another test do not leak into this one.
		BackendServer.reset();
	}

	@Test
	public void loginFromMyCenterShowsUser() {
		// Clicks the child at index 3 of the bottom tab bar, which opens the "my" page; that
		// page's views are created later, hence the waitFor.
		ActivityController<MFHomeActivity> home = Robolectric.buildActivity(MFHomeActivity.class).setup();
		((ViewGroup) home.get().findViewById(R.id.menu_tab_laout)).getChildAt(3).performClick();
		waitFor(() -> home.get().findViewById(R.id.my_head_layout) != null);
		// Before login the phone row reads "not bound".
		assertEquals("手机号：未绑定", text(home.get(), R.id.user_phone));
		// While logged out, the settings row leads to the login page; next asserts that and builds
		// the page from the started Intent.
		home.get().findViewById(R.id.my_setting_layout).performClick();
		Activity login = next(home.get(), LoginAndRegisterActivity.class);
		login(login, MOBILE, "654321");
		// The wrong password only raises a toast and leaves the page open, so the same page is
		// reused for the correct attempt.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login(login, MOBILE, "123456");
		// A successful login finishes the page; the user id and mobile are then expected in
		// ShareUtil and the profile in the local database.
		waitFor(login::isFinishing);
		assertEquals(10001, ShareUtil.getInt(login, "userId", -1));
		assertEquals(MOBILE, ShareUtil.getString(login, "mobile", null));
		assertEquals("影迷小王", dbUser().getNickName());
		// The home page is cycled through pause and resume before the header texts are read again,
		// so they reflect the saved login.
		home.pause().resume();
		assertEquals("影迷小王", text(home.get(), R.id.user_name));
		assertEquals("手机号：" + MOBILE, text(home.get(), R.id.user_phone));
		// rows and screens are parallel arrays: a click on rows[i] must start screens[i]; now that
		// the user is logged in, the settings row opens SettingsActivity instead of the login
		// page.
		int[] rows = { R.id.my_head_layout, R.id.my_ticket_layout, R.id.my_consumption_layout, R.id.my_comment_layout,
				R.id.my_setting_layout };
		Class<?>[] screens = { PersonalInfoActivity.class, MyTicketsActivitys.class, MyConsumptionActivitys.class,
				MyCommentActivity.class, SettingsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			home.get().findViewById(rows[i]).performClick();
			// getNextStartedActivity consumes the recorded Intent, so each pass only sees the one
			// its own click started.
			assertEquals(screens[i].getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void registerChecksCodeAndCreatesAccount() {
		Activity page = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
		// registerUser swaps the login page to the registration form inside the same activity; the
		// form's views appear later, hence the wait.
		page.findViewById(R.id.registerUser).performClick();
		waitFor(() -> page.findViewById(R.id.immediately_register_btn) != null);
		// The user agreement link must start WebViewActivity; next both checks the Intent and
		// builds that page.
		page.findViewById(R.id.user_agreement).performClick();
		next(page, WebViewActivity.class);
		// 号码格式不对: 不发短信
		type(page, R.id.user_phone, "1380000");
		page.findViewById(R.id.get_verification).performClick();
		// The error is set on the phone field itself rather than shown as a toast.
		assertEquals("请您输入一个正确的手机号!", ((EditText) page.findViewById(R.id.user_phone)).getError().toString());
		// A wrong code (111111) is rejected with a toast even though a real code was requested
		// first.
		register(page, "13900000002", "111111");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// MOBILE already exists, so even the correct SMS code is refused.
		register(page, MOBILE, null);
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// A new number with the correct code succeeds: the page returns to the login form and
		// stores user id 10002, the next one after the preset 10001.
		register(page, "13900000002", null);
		waitFor(() -> page.findViewById(R.id.user_login) != null);
		assertEquals(10002, ShareUtil.getInt(page, "userId", -1));
		// The password abc123 that register typed now works for the new account.
		login(page, "13900000002", "abc123");
		waitFor(page::isFinishing);
	}

	@Test
	public void resetPasswordSendsNewOne() {
		Activity page = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
		// The forgotten-password link turns the same page into the reset form.
		page.findViewById(R.id.forget_userpwd).performClick();
		waitFor(() -> page.findViewById(R.id.confirm_reset_btn) != null);
		type(page, R.id.user_phone, MOBILE);
		page.findViewById(R.id.get_verification).performClick();
		// The SMS is sent asynchronously, so the code can only be read from BackendServer once it
		// exists.
		waitFor(() -> BackendServer.smsCode(MOBILE) != null);
		type(page, R.id.input_verification, BackendServer.smsCode(MOBILE));
		// The first reset is abandoned before its reply arrives; the page must stay open, after
		// which the form is opened again and the code from the first request is reused.
		leaveBeforeReply(page, R.id.confirm_reset_btn);
		page.findViewById(R.id.forget_userpwd).performClick();
		waitFor(() -> page.findViewById(R.id.confirm_reset_btn) != null);
		type(page, R.id.user_phone, MOBILE);
		type(page, R.id.input_verification, BackendServer.smsCode(MOBILE));
		page.findViewById(R.id.confirm_reset_btn).performClick();
		waitFor(() -> page.findViewById(R.id.user_login) != null);
		assertEquals("新密码已通过短信方式发送到您的手机，请注意查收!", ShadowToast.getTextOfLatestToast());
		// The new password is delivered by SMS like a code, so smsCode now returns it and it is
		// used as the login password.
		login(page, MOBILE, BackendServer.smsCode(MOBILE));
		waitFor(page::isFinishing);
	}

	@Test
	public void personalInfoChangesNicknameAndFaceThenLogsOut() {
		// TestUtil.login runs before the page is built, so the page shows the logged-in account's
		// nickname.
		TestUtil.login();
		Activity page = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		assertEquals("影迷小王", text(page, R.id.nick_name));
		// 断网时修改失败: 仍显示原昵称
		System.setProperty("server.host", "127.0.0.2");
		try {
			page.findViewById(R.id.user_nickname_layout).performClick();
			// The nickname editor is a dialog; ShadowDialog exposes the most recent one, which
			// holds the input and ok views.
			Dialog failed = ShadowDialog.getLatestDialog();
			((EditText) failed.findViewById(R.id.input)).setText("断网昵称");
			failed.findViewById(R.id.ok).performClick();
			// After the failed change the old nickname must still be displayed.
			waitFor(() -> "影迷小王".equals(text(page, R.id.nick_name)));
		} finally {
			System.setProperty("server.host", "127.0.0.1");
		}
		page.findViewById(R.id.user_nickname_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText("新昵称");
		dialog.findViewById(R.id.ok).performClick();
		waitFor(() -> "修改信息成功！".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.user_icon_layout).performClick();
		Dialog faces = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) faces.findViewById(R.id.face_table);
		// Selects the face at position 5 (id 5); the same number is expected back as the stored
		// image number.
		grid.performItemClick(null, 5, 5);
		// Clears the toast left by the nickname change, so the wait below only passes on the face
		// change's own success toast.
		ShadowToast.reset();
		faces.findViewById(R.id.ok).performClick();
		waitFor(() -> "修改信息成功！".equals(ShadowToast.getTextOfLatestToast()));
		// 重新登录时数据库存入服务器上的资料
		TestUtil.login();
		assertEquals("新昵称", dbUser().getNickName());
		assertEquals(5, dbUser().getImageNo());
		// Logout finishes the page at once and stores -1 as userId; the read uses default 0, so -1
		// must come from the stored value.
		page.findViewById(R.id.logout).performClick();
		assertTrue(page.isFinishing());
		assertEquals(-1, ShareUtil.getInt(page, "userId", 0));
	}

	@Test
	public void updatePasswordNeedsOldOne() {
		TestUtil.login();
		Activity page = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// The first pass sends a wrong old password and the second the right one; in both passes
		// the form must close, whether the change is refused or accepted.
		for (String old : new String[] { "000000", "123456" }) {
			page.findViewById(R.id.user_accountpwd_layout).performClick();
			waitFor(() -> page.findViewById(R.id.change_password_btn) != null);
			type(page, R.id.user_oldpwd, old);
			type(page, R.id.user_newpwd, "654321");
			type(page, R.id.user_confirm_newppwd, "654321");
			page.findViewById(R.id.change_password_btn).performClick();
			waitFor(() -> page.findViewById(R.id.change_password_btn) == null);
		}
		// The latest toast is the success; showedToast confirms the refusal toast was shown
		// earlier.
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("原密码不正确"));
		// A fresh login page accepts the new password 654321.
		Activity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
		login(login, MOBILE, "654321");
		waitFor(login::isFinishing);
		// The password is then changed back to 123456, but the request is abandoned before its
		// reply.
		page.findViewById(R.id.user_accountpwd_layout).performClick();
		waitFor(() -> page.findViewById(R.id.change_password_btn) != null);
		type(page, R.id.user_oldpwd, "654321");
		type(page, R.id.user_newpwd, "123456");
		type(page, R.id.user_confirm_newppwd, "123456");
		leaveBeforeReply(page, R.id.change_password_btn);
	}

	@Test
	public void changePhoneBindsNewMobile() {
		TestUtil.login();
		Activity page = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		page.findViewById(R.id.bingding_phone_layout).performClick();
		waitFor(() -> page.findViewById(R.id.confirm_reset_btn) != null);
		String mobile = "13900000003";
		type(page, R.id.user_phone, mobile);
		page.findViewById(R.id.get_verification).performClick();
		waitFor(() -> BackendServer.smsCode(mobile) != null);
		type(page, R.id.input_verification, BackendServer.smsCode(mobile));
		page.findViewById(R.id.confirm_reset_btn).performClick();
		// On success the page returns to the info view, whose logout button becomes findable
		// again.
		waitFor(() -> page.findViewById(R.id.logout) != null);
		assertEquals("您的手机号修改成功!", ShadowToast.getTextOfLatestToast());
		// The new number must be stored both in the local user row and in ShareUtil; on screen
		// only its ending is checked.
		assertEquals(mobile, dbUser().getMobile());
		assertEquals(mobile, ShareUtil.getString(page, "mobile", null));
		assertTrue(text(page, R.id.binding_phone).endsWith("0003"));
		Activity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
		// The new number logs in with the unchanged password 123456.
		login(login, mobile, "123456");
		waitFor(login::isFinishing);
		// A second number change is started and abandoned before its reply.
		page.findViewById(R.id.bingding_phone_layout).performClick();
		waitFor(() -> page.findViewById(R.id.confirm_reset_btn) != null);
		type(page, R.id.user_phone, "13900000004");
		page.findViewById(R.id.get_verification).performClick();
		waitFor(() -> BackendServer.smsCode("13900000004") != null);
		type(page, R.id.input_verification, BackendServer.smsCode("13900000004"));
		leaveBeforeReply(page, R.id.confirm_reset_btn);
	}

	private static User dbUser() {
		// Always reads user 10001, the account MOBILE logs into, so the account registered in
		// another test is never seen here.
		return UserVistor.queryUserById(DatabaseHelper.getInstance(null).getReadableDatabase(), "10001");
	}

	/** 点 button 后不等回复就按返回键回到上一页: 回复到来后仍停在那一页 */
	static void leaveBeforeReply(Activity page, int button) {
		// Treats the page as idle when the latest dialog is no longer showing.
		BooleanSupplier idle = () -> !ShadowDialog.getLatestDialog().isShowing();
		// Waiting first ensures the dialog from any earlier request is gone before the click.
		waitFor(idle);
		page.findViewById(button).performClick();
		// Back is pressed while the request is still pending; the page should return to its
		// previous form instead of finishing.
		page.onBackPressed();
		// The reply arrives and its dialog closes; the late reply must not finish the activity
		// either.
		waitFor(idle);
		assertFalse(page.isFinishing());
	}

	private static void login(Activity page, String mobile, String pwd) {
		type(page, R.id.user_phone, mobile);
		type(page, R.id.user_pwd, pwd);
		page.findViewById(R.id.user_login).performClick();
	}

	/** 填写注册页, 取验证码 (code 为 null 时用短信中的码) 后注册 */
	private static void register(Activity page, String mobile, String code) {
		type(page, R.id.user_phone, mobile);
		type(page, R.id.user_pwd, "abc123");
		type(page, R.id.userpwd_confirm, "abc123");
		// Clears earlier toasts so the wait below is only satisfied by the result of this code
		// request.
		ShadowToast.reset();
		page.findViewById(R.id.get_verification).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A null code means the real code from BackendServer, which exists by now because the code
		// request above has produced its toast.
		type(page, R.id.user_verification, code == null ? BackendServer.smsCode(mobile) : code);
		// Cleared again so the caller's wait only sees the registration result.
		ShadowToast.reset();
		page.findViewById(R.id.immediately_register_btn).performClick();
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static Activity next(Activity from, Class<? extends Activity> type) {
		// Consumes the Intent the page last started, checks its target class and builds that
		// activity with the same Intent so its extras carry over.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
