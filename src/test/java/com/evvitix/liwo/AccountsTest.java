package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvitix.liwo.activity.CommonLoginActivity;
import com.evvitix.liwo.activity.CommonRegister2Activity;
import com.evvitix.liwo.activity.CommonRegisterActivity;
import com.evvitix.liwo.activity.EditInfoActivity;
import com.evvitix.liwo.activity.GuideViewActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.ScreenPwdActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.activity.SettingSystemNewActivity;
import com.evvitix.liwo.activity.UpdatePwdActivity;
import com.evvitix.liwo.activity.UserInfoActivity;
import com.evvitix.liwo.activity.UserInfoEditActivity;
import com.evvitix.liwo.activity.UserInfoEditInputActivity;

/**
 * Logging in (account and WeChat), signing up, the forgotten password page, my profile and its
 * editor, changing the password and logging out, run from the app's start against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountsTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		Platform.setSignedInAccount(Wechat.NAME, null);
		app.close();
	}

	/** The screen's own checks, the server's answer to a wrong password, then the main screen. */
	@Test
	public void logInChecksTheFieldsAndTheServerThenOpensTheMainScreen() throws Exception {
		Activity login = app.toLoginScreen();
		AppDriver.shot(login, "login");
		assertEquals("请输入账号", tapLogin(login, "", "123456"));
		assertEquals("请输入密码", tapLogin(login, "13800000001", "  "));
		assertEquals("账号或密码错误", tapLogin(login, "13800000001", "111111"));
		assertTrue(app.logIn(login, "13800000001", "123456") instanceof MainActivity);
	}

	/**
	 * A user whose profile is not complete is taken to the profile editor, and on from there; the me tab
	 * shows the age and star sign that the backend computed from the birthday saved.
	 */
	@Test
	public void incompleteProfileIsEditedBeforeTheMainScreen() throws Exception {
		user(10002).put("IsComplete", 0);
		Activity editor = app.logIn(app.toLoginScreen(), "13800000002", "654321");
		assertTrue(editor instanceof UserInfoEditActivity);
		assertEquals(1, editor.getIntent().getIntExtra("comeFlag", 0));
		pickDate(editor.findViewById(R.id.txt_user_nianling2), 1985, 2, 10);
		assertEquals("保存成功", answer(titleButton(editor)));
		assertEquals(1, user(10002).getInt("IsComplete"));
		assertEquals("双鱼座", user(10002).getString("Xingzuo"));
		Activity main = app.follow(10000);
		assertTrue(main instanceof MainActivity);
		main.findViewById(R.id.main_more).performClick();
		app.settle(1500);
		assertEquals(" " + user(10002).getInt("Age"), ((TextView) main.findViewById(R.id.tv_user_center_gender)).getText().toString());
		assertEquals("双鱼座", ((TextView) main.findViewById(R.id.txt_user_center_xingzhou)).getText().toString());
	}

	/** WeChat refuses without a signed-in account; with one, the backend logs its user in. */
	@Test
	public void weChatLogInCreatesTheUserOfItsOpenId() throws Exception {
		Activity login = app.toLoginScreen();
		assertEquals(login.getString(R.string.auth_error), answer(login.findViewById(R.id.btn_weixin_login)));
		assertFalse(new Wechat(login).isValid());

		Platform.setSignedInAccount(Wechat.NAME, new PlatformDb("wx_open_77", "微信小王", "http://wx.example/77.png", "m"));
		login.findViewById(R.id.btn_weixin_login).performClick();
		Activity editor = app.follow(10000);
		assertTrue(editor instanceof UserInfoEditActivity);
		JSONObject created = newest().getJSONObject("user");
		assertEquals("4:wx_open_77", newest().getString("openId"));
		assertEquals("微信小王", created.getString("Diminutive"));
		assertEquals(1, created.getInt("Sex"));
		assertEquals("微信小王", ((TextView) editor.findViewById(R.id.txt_user_name2)).getText().toString());
	}

	/** The WeChat account of a known user logs that user in; no new user is made. */
	@Test
	public void weChatLogInFindsTheUserOfAKnownOpenId() throws Exception {
		JSONArray users = app.server.data().getJSONArray("users");
		int before = users.length();
		users.getJSONObject(1).put("openId", "4:wx_open_88");
		Platform.setSignedInAccount(Wechat.NAME, new PlatformDb("wx_open_88", "小喔的微信", "", "f"));
		Activity login = app.toLoginScreen();
		login.findViewById(R.id.btn_weixin_login).performClick();
		assertTrue(app.follow(10000) instanceof MainActivity);
		assertEquals(before, users.length());
		assertEquals(10002, BaseApplication.getInstance().getUserAccount().getuId());
		assertEquals("小喔", BaseApplication.getInstance().getUserAccount().getDiminutive());
	}

	/** The forgotten password page opens on the page URL as SettingAbout builds it. */
	@Test
	public void forgottenPasswordOpensItsPage() throws Exception {
		Activity login = app.toLoginScreen();
		login.findViewById(R.id.tv_forgetpwd).performClick();
		Activity page = app.follow(10000);
		assertTrue(page instanceof SettingAbout);
		assertEquals("找回密码", page.getIntent().getStringExtra("title"));
		String url = shadowOf(AppDriver.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://app.giftbox.example/jump?url="
				+ java.net.URLEncoder.encode("http://app.service.example/findpwd?user_id=0&token=", "UTF-8")));
	}

	/**
	 * The number's checks, a code made by the backend, the wrong code refused, the account
	 * created and completed, the me tab showing the age and star sign of its birthday; after
	 * logging out the new account logs in.
	 */
	@Test
	public void signUpWithTheSmsCodeCreatesAnAccountThatLogsIn() throws Exception {
		Activity login = app.toLoginScreen();
		login.findViewById(R.id.tv_register).performClick();
		Activity step1 = app.follow(10000);
		assertTrue(step1 instanceof CommonRegisterActivity);
		AppDriver.shot(step1, "register1");
		assertEquals("请输入手机号码", next(step1, R.id.edt_register_mail, ""));
		assertEquals("手机号输入不正确", next(step1, R.id.edt_register_mail, "1390000"));
		assertEquals("该手机号已注册", next(step1, R.id.edt_register_mail, "13800000001"));
		step1.findViewById(R.id.TextView2).performClick();
		Activity terms = app.follow(10000);
		assertTrue(terms instanceof SettingAbout);
		assertEquals("http://app.register-demo.example/privacy.html", terms.getIntent().getStringExtra("url"));

		next(step1, R.id.edt_register_mail, "13900000009");
		Activity step2 = app.follow(10000);
		assertTrue(step2 instanceof CommonRegister2Activity);
		app.settle(1500);
		String code = app.server.data().getJSONObject("smsCodes").getString("13900000009");
		Button resend = (Button) step2.findViewById(R.id.tv_resend);
		assertFalse(resend.isEnabled());
		assertTrue(resend.getText().toString(), resend.getText().toString().matches("\\d+"));
		assertTrue(AppDriver.visibleText(step2.getWindow().getDecorView()).contains("+86 13900000009"));
		AppDriver.shot(step2, "register2");

		((EditText) step2.findViewById(R.id.edt_register_pwd)).setText("8888&8");
		assertEquals("验证码错误", next(step2, R.id.edt_check_pwd, code.equals("000000") ? "111111" : "000000"));
		awaitEnabled(resend);
		assertEquals("重新发送", resend.getText().toString());
		app.network(false); // no network: the resend says so
		assertEquals("验证码发送中", answer(resend));
		assertEquals("程序开点小差，正在抢修", awaitToast(ShadowToast.shownToastCount()));
		app.network(true);
		awaitEnabled(resend);
		assertEquals("验证码发送中", answer(resend));
		assertEquals("验证码已发送", awaitToast(ShadowToast.shownToastCount()));
		assertFalse(resend.isEnabled());
		code = app.server.data().getJSONObject("smsCodes").getString("13900000009");
		next(step2, R.id.edt_check_pwd, code);
		Activity info = app.follow(10000);
		assertEquals("注册成功", AppDriver.toast());
		assertTrue(info instanceof EditInfoActivity);
		JSONObject created = newest().getJSONObject("user");
		assertEquals("13900000009", created.getString("Mobile"));
		assertEquals(0, created.getInt("IsComplete"));
		AppDriver.shot(info, "edit_info");

		titleButton(info).performClick();
		assertEquals("请输入昵称", AppDriver.toast());
		((EditText) info.findViewById(R.id.ev_edit_info_name)).setText("新朋友");
		info.findViewById(R.id.tv_edit_info_gender).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickDate(info.findViewById(R.id.tv_edit_info_birthday), 1999, 11, 25);
		titleButton(info).performClick();
		Activity main = app.follow(10000);
		assertTrue(main instanceof MainActivity);
		assertEquals("新朋友", created.getString("Diminutive"));
		assertEquals(0, created.getInt("Sex"));
		assertEquals(1, created.getInt("IsComplete"));
		assertEquals("摩羯座", created.getString("Xingzuo"));
		main.findViewById(R.id.main_more).performClick(); // the me tab: the age and star sign that the backend computed
		app.settle(1500);
		assertEquals(" " + created.getInt("Age"), ((TextView) main.findViewById(R.id.tv_user_center_gender)).getText().toString());
		assertEquals("摩羯座", ((TextView) main.findViewById(R.id.txt_user_center_xingzhou)).getText().toString());

		app.settle(2000);
		logOut(main);
		Activity again = app.follow(10000);
		again.findViewById(R.id.main_more).performClick();
		app.settle(1000);
		again.findViewById(R.id.btn_login).performClick();
		assertTrue(app.logIn(app.follow(10000), "13900000009", "8888&8") instanceof MainActivity);
	}

	/** My full profile, as the server now holds it. */
	@Test
	public void myProfileIsReadFromTheServer() throws Exception {
		Activity main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		user(10001).put("Sign", "今天也要开心");
		Activity profile = openProfile(main);
		String text = awaitText(profile, "今天也要开心");
		for (String shown : new String[] { "小礼", "今天也要开心", "白羊座", "设计", "旅行", "上海", "10001", "粉丝  1", "关注  1" }) {
			assertTrue(shown + " in\n" + text, text.contains(shown));
		}
		AppDriver.shot(profile, "user_info");
	}

	/**
	 * The editor changes the nickname, sex and birthday, uploads a new avatar, which the
	 * backend stores and serves; the profile and the me tab show them on the next read.
	 */
	@Test
	public void editingMyProfileStoresEachChange() throws Exception {
		Activity main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		Activity profile = openProfile(main);
		titleButton(profile).performClick();
		Activity editor = app.follow(10000);
		assertTrue(editor instanceof UserInfoEditActivity);

		typeInput(editor, R.id.txt_user_name2, "");
		titleButton(editor).performClick();
		assertEquals("昵称不能为空", AppDriver.toast());
		typeInput(editor, R.id.txt_user_name2, "礼物达人");
		editor.findViewById(R.id.txt_user_sex2).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickDate(editor.findViewById(R.id.txt_user_nianling2), 1998, 7, 15);

		editor.findViewById(R.id.iv_user_center_headerImg).performClick();
		AppDriver.showingDialog().findViewById(R.id.photo_album_layout).performClick();
		Intent gallery = app.nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picture = File.createTempFile("avatar", ".png");
		AppDriver.savePng(editor.findViewById(R.id.iv_user_center_headerImg), picture);
		int shown = ShadowToast.shownToastCount();
		shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals("头像上传成功", awaitToast(shown));
		String avatar = user(10001).getString("Avatar");
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(picture.toPath()), readServed(avatar)));
		AppDriver.shot(editor, "user_info_edit");

		assertEquals("保存成功", answer(titleButton(editor)));
		JSONObject me = user(10001);
		assertEquals("礼物达人", me.getString("Diminutive"));
		assertEquals(0, me.getInt("Sex"));
		assertEquals("1998-08-15", me.getString("Birthday"));
		assertEquals("狮子座", me.getString("Xingzuo"));

		String text = awaitText(openProfile(main), "狮子座");
		assertTrue(text, text.contains("礼物达人") && text.contains("狮子座"));
		app.finishAll();
		app.launch();
		main = app.follow(10000);
		app.settle(2000);
		main.findViewById(R.id.main_more).performClick();
		text = awaitText(main, "礼物达人");
		assertTrue(text, text.contains("礼物达人"));
	}

	/** The password's checks and the old password refused; after the change only the new one logs in. */
	@Test
	public void changingThePasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
		Activity settings = openSettings(app.logIn(app.toLoginScreen(), "13800000001", "123456"));
		settings.findViewById(R.id.tv_update_pwd).performClick();
		Activity change = app.follow(10000);
		assertTrue(change instanceof UpdatePwdActivity);
		AppDriver.shot(change, "update_pwd");
		assertEquals("旧密码不能为空", savePassword(change, "", "abc123", "abc123"));
		assertEquals("两次输入的新密码不一致", savePassword(change, "123456", "abc123", "abc124"));
		assertEquals("旧密码错误", savePassword(change, "654321", "abc123", "abc123"));
		assertEquals("密码修改成功，请重新登录", savePassword(change, "123456", "abc123", "abc123"));
		Activity login = app.follow(10000);
		assertTrue(login instanceof CommonLoginActivity);
		assertEquals("", ((EditText) login.findViewById(R.id.edt_pwd)).getText().toString());
		assertEquals("账号或密码错误", tapLogin(login, "13800000001", "123456"));
		assertTrue(app.logIn(login, "13800000001", "abc123") instanceof MainActivity);
	}

	/** Logging out from the settings screen lasts after a restart. */
	@Test
	public void loggingOutLastsAfterARestart() throws Exception {
		Activity main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		logOut(main);
		assertTrue(app.follow(10000) instanceof MainActivity);
		app.finishAll();
		app.launch();
		assertTrue(app.follow(10000) instanceof GuideViewActivity);
		Activity login = app.follow(10000);
		assertTrue(login instanceof CommonLoginActivity);
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.edt_username)).getText().toString());
	}

	/**
	 * After five wrong gestures on the gift box's lock the user is logged out and sent to
	 * the login screen. The lock is skipped for 10 minutes after an unlock, read from the clock
	 * (new Date()); the test moves the stored unlock time back 11 minutes in place of waiting.
	 */
	@Test
	public void fiveWrongGesturesLogOut() throws Exception {
		Activity main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		Activity lock = openGiftBoxLock(main);
		((AlertDialog) AppDriver.showingDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		lock = app.follow(10000);
		assertTrue(lock instanceof ScreenPwdActivity);
		app.drawGesture(lock, 1, 2, 3, 6);
		app.drawGesture(lock, 1, 2, 3, 6);
		assertEquals("设置成功", AppDriver.toast());
		lock.getSharedPreferences("VisitTime_10001", 0).edit().putString("time", new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(System.currentTimeMillis() - 11 * 60000))).commit();
		app.nextStarted();

		lock = openGiftBoxLock(main);
		assertTrue(lock instanceof ScreenPwdActivity);
		AppDriver.shot(lock, "screen_pwd");
		for (int i = 0; i < 4; i++) {
			app.drawGesture(lock, 1, 4, 7, 8);
		}
		assertEquals("校验失败，还可以再输入1次", ((TextView) lock.findViewById(R.id.tv_hit)).getText().toString());
		app.drawGesture(lock, 1, 4, 7, 8);
		assertEquals("校验失败，请重新登录", AppDriver.toast());
		Activity login = app.follow(10000);
		assertTrue(login instanceof CommonLoginActivity);
		assertEquals("", ((EditText) login.findViewById(R.id.edt_pwd)).getText().toString());
		assertEquals(null, BaseApplication.getInstance().getUserAccount());
	}

	// ---- helpers

	/** From the main screen: the me tab's gift box card; the lock screen it opens, if any. */
	private Activity openGiftBoxLock(Activity main) throws Exception {
		main.findViewById(R.id.main_more).performClick();
		app.settle(1500);
		main.findViewById(R.id.ll_liwuxiang).performClick();
		app.settle(300);
		return AppDriver.showingDialog() != null ? null : app.follow(10000);
	}

	/** Draws a gesture through the numbered points (1 to 9, row by row) of the lock's grid. */
	private JSONObject user(int uid) throws Exception {
		return app.server.data().getJSONArray("users").getJSONObject(uid - 10001).getJSONObject("user");
	}

	/** The user that the backend created last. */
	private JSONObject newest() throws Exception {
		JSONArray users = app.server.data().getJSONArray("users");
		return users.getJSONObject(users.length() - 1);
	}

	/** Types account and password, taps the login button; the toast that answers. */
	private String tapLogin(Activity login, String account, String password) throws Exception {
		((EditText) login.findViewById(R.id.edt_username)).setText(account);
		((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
		return answer(login.findViewById(R.id.btn_login));
	}

	/** Taps button; the toast that answers, waiting up to 10 s for it. */
	private String answer(View button) throws Exception {
		int shown = ShadowToast.shownToastCount();
		button.performClick();
		return awaitToast(shown);
	}

	/** Waits up to 70 s for view to be enabled, as the resend button is after its countdown. */
	private void awaitEnabled(View view) throws Exception {
		for (int i = 0; i < 700 && !view.isEnabled(); i++) {
			app.settle(100);
		}
	}

	/** The next toast after the shown-th, waiting up to 10 s for it. */
	private String awaitToast(int shown) throws Exception {
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
			app.settle(100);
		}
		return AppDriver.toast();
	}

	/** The text screen shows once it contains shown, waiting up to 10 s for it. */
	private String awaitText(Activity screen, String shown) throws Exception {
		String text = AppDriver.visibleText(screen.getWindow().getDecorView());
		for (int i = 0; i < 100 && !text.contains(shown); i++) {
			app.settle(100);
			text = AppDriver.visibleText(screen.getWindow().getDecorView());
		}
		return text;
	}

	/** Types text into field, taps the title bar's button; the toast that answers. */
	private String next(Activity screen, int field, String text) throws Exception {
		((EditText) screen.findViewById(field)).setText(text);
		return answer(titleButton(screen));
	}

	/** The title bar's text button (下一步, 保存, 编辑). */
	/** Taps a date row and sets that date in the dialog it opens (month from 0). */
	private void pickDate(View row, int year, int month, int day) throws Exception {
		row.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		date.updateDate(year, month, day);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(300);
	}

	private static View titleButton(Activity screen) {
		return screen.findViewById(R.id.title_btn_share2);
	}

	/** In the profile editor: taps the row, types text in the input screen and goes back with it. */
	private void typeInput(Activity editor, int row, String text) throws Exception {
		editor.findViewById(row).performClick();
		Activity input = app.follow(10000);
		assertTrue(input instanceof UserInfoEditInputActivity);
		((EditText) input.findViewById(R.id.et_content)).setText(text);
		AppDriver.shot(input, "user_info_input");
		input.findViewById(R.id.title_bar_btn_back).performClick();
		app.handBack(editor, input);
	}

	private String savePassword(Activity change, String old, String password, String again) throws Exception {
		((EditText) change.findViewById(R.id.et_old_pwd)).setText(old);
		((EditText) change.findViewById(R.id.et_new_pwd)).setText(password);
		((EditText) change.findViewById(R.id.et_renew_pwd)).setText(again);
		return answer(titleButton(change));
	}

	/** From the main screen: the me tab's header opens my profile. */
	private Activity openProfile(Activity main) throws Exception {
		main.findViewById(R.id.main_more).performClick();
		app.settle(1500);
		main.findViewById(R.id.iv_user_center_userbg).performClick();
		Activity profile = app.follow(10000);
		assertTrue(profile instanceof UserInfoActivity);
		app.settle(1500);
		return profile;
	}

	/** From the main screen: the me tab's settings button opens the settings screen. */
	private Activity openSettings(Activity main) throws Exception {
		main.findViewById(R.id.main_more).performClick();
		app.settle(1500);
		View button = shownView(main.getWindow().getDecorView(), R.id.title_btn_share);
		assertNotNull(button);
		button.performClick();
		Activity settings = app.follow(10000);
		assertTrue(settings instanceof SettingSystemNewActivity);
		return settings;
	}

	/** Logs out from the settings screen, confirming the question. */
	private void logOut(Activity main) throws Exception {
		Activity settings = openSettings(main);
		settings.findViewById(R.id.btn_user_center_logout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppDriver.visibleText(ask.getWindow().getDecorView()).contains("是否退出？"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(500);
	}

	/** The first shown view with id under root. */
	private static View shownView(View root, int id) {
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = shownView(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The bytes the server serves under url. */
	private static byte[] readServed(String path) throws Exception {
		java.io.InputStream in = new java.net.URL(System.getProperty("liwo.server") + path).openStream();
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}
}
