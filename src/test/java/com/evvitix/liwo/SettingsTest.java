package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.activity.AddAddressActivity;
import com.evvitix.liwo.activity.AddressSelectActivity;
import com.evvitix.liwo.activity.CommonLoginActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.activity.LiWuExtractActivity;
import com.evvitix.liwo.activity.LiWuSendActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.MyGfitsActivity;
import com.evvitix.liwo.activity.ScreenPwdActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.activity.SettingFanKuiActivity;
import com.evvitix.liwo.activity.SettingSystemNewActivity;
import com.evvitix.liwo.activity.ShowNewImagesActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.activity.SinaBundle;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.FileUtil;
import com.evvitix.liwo.util.JsObj;
import com.evvitix.liwo.view.IntegratedWebView;
import com.evvitix.liwo.view.SlipSwitchView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Settings, in-app web pages, addresses, sharing, the image viewer and the gesture password,
 * run from the app's start against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
	private static final String INVITE = "我在玩【礼喔】app，可以随时随地收到礼物惊喜，还有全球限量新潮礼物，你也一起来收礼物吧！";
	private AppDriver app;
	private Activity main;
	/** The gift claim screen, which a test returns to. */
	private ActivityController<LiWuExtractActivity> claim;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
	}

	@After
	public void tearDown() {
		if (claim != null) {
			claim.pause().stop().destroy();
		}
		Platform.setSignedInAccount(SinaWeibo.NAME, null);
		app.close();
	}

	/** The settings screen's clear button empties the image loader's memory and disk caches. */
	@Test
	public void clearImageCache() throws Exception {
		Activity settings = settings();
		AppDriver.shot(settings, "settings");
		assertTrue(text(settings), text(settings).contains("清除缓存"));
		assertFalse(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		File disk = ImageLoader.getInstance().getDiskCache().getDirectory();
		assertTrue(disk.list().length > 0);

		settings.findViewById(R.id.tv_clearmenoy).performClick();
		app.settle(500);
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		assertEquals(0, disk.list().length);
		assertEquals("清除成功", AppDriver.toast());
	}

	/** Weibo sign-in refuses without an account; with one the switch stays on; off removes it. */
	@Test
	public void bindAndUnbindWeibo() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.tv_bangding).performClick();
		Activity bundle = app.follow(2000);
		assertTrue(bundle instanceof SinaBundle);
		SlipSwitchView slip = (SlipSwitchView) bundle.findViewById(R.id.system__myslipswitch);
		AppDriver.shot(bundle, "weibo-bind");

		tap(slip);
		assertFalse("refused sign-in turns the switch back off", slip.getSwitchState());
		assertFalse(new SinaWeibo(bundle).isValid());

		Platform.setSignedInAccount(SinaWeibo.NAME, new PlatformDb("5001", "微博小礼", "", "f"));
		tap(slip);
		assertTrue(slip.getSwitchState());
		assertTrue(new SinaWeibo(bundle).isValid());

		tap(slip);
		assertFalse(slip.getSwitchState());
		assertFalse(new SinaWeibo(bundle).isValid());
	}

	/**
	 * 消息设置 shows my settings as the backend holds them; two switches turned over are kept
	 * there and shown so when the screen opens again; after logging out it leads to the login screen.
	 */
	@Test
	public void messageSettings() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.tv_message).performClick();
		Activity notify = app.follow(3000);
		AppDriver.shot(notify, "message-settings");
		assertTrue(text(notify), text(notify).contains("消息推送\n@我的\n评论我的\n关注我的\n赞我的\n"));
		assertEquals("11010", switches(notify));
		View mention = notify.findViewById(R.id.system_remind_my);
		assertTrue("a finger's size", mention.getHeight() >= 48 * mention.getResources().getDisplayMetrics().density);
		tap(mention);
		tap(notify.findViewById(R.id.system_remind_comment));
		notify.findViewById(R.id.title_bar_btn_back).performClick();
		assertTrue(notify.isFinishing());

		settings.findViewById(R.id.tv_message).performClick();
		assertEquals("10110", switches(app.follow(3000)));
		JSONObject stored = app.server.data().getJSONObject("userSettings").getJSONObject("10001");
		assertEquals(0, stored.getInt("remind_mention"));
		assertEquals(1, stored.getInt("remind_comment"));

		settings.findViewById(R.id.btn_user_center_logout).performClick();
		((AlertDialog) AppDriver.showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		main = app.follow(3000);
		settings().findViewById(R.id.tv_message).performClick();
		assertEquals(CommonLoginActivity.class.getName(), app.nextStarted().getComponent().getClassName());
	}

	/** About loads the about page of this version; no share record is sent for it. */
	@Test
	public void aboutPage() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.tv_about).performClick();
		Activity about = app.follow(2000);
		assertTrue(about instanceof SettingAbout);
		AppDriver.shot(about, "about");
		assertEquals("http://app.giftbox.example/about?type=1&version=" + versionName(), loadedUrl(about));
	}

	/** Feedback from the me tab opens the feedback page for this user. */
	@Test
	public void feedbackPage() throws Exception {
		meTab();
		shown(R.id.txt_user_center_yijianfankui).performClick();
		Activity feedback = app.follow(2000);
		assertTrue(feedback instanceof SettingFanKuiActivity);
		AppDriver.shot(feedback, "feedback");
		assertTrue(text(feedback).contains("意见反馈"));
		assertEquals("http://app.giftbox.example/feedback.htm?user_id=10001", loadedUrl(feedback));
	}


	/**
	 * A page opened with a url loads the jump URL with the user's id and token; its bar goes
	 * back, forward and reloads; its share goes to WeChat with the page's title, and the share
	 * record reaches the backend.
	 */
	@Test
	public void webPageWithUrlSharesAndRecords() throws Exception {
		Activity page = helpPage();
		WebView web = webView(page);
		String inner = "http://app.giftapp.example/Packets/help?user_id=10001&token=" + ConstData.TOHEN;
		String imei = ((android.telephony.TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		String url = "http://app.giftbox.example/jump?url=" + URLEncoder.encode(inner, "UTF-8") + "&id=0&imei=" + imei
				+ "&client_type=1&user_id=10001";
		assertEquals(url, loadedUrl(page));

		// the page is shown with its title, the user follows a link on it, then uses the bar
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "礼物券使用帮助");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.giftapp.example/Packets/rule");
		assertEquals("http://app.giftapp.example/Packets/rule", loadedUrl(page));
		shadowOf(web).pushEntryToHistory("http://app.giftapp.example/Packets/rule");
		app.settle(300);
		AppDriver.shot(page, "web-page");
		page.findViewById(R.id.btnGoBack).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		page.findViewById(R.id.btnGoforWard).performClick();
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		page.findViewById(R.id.btnRefresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// the phone's back key goes back a page too, and the page stays open
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());

		page.findViewById(R.id.title_btn_share).performClick();
		app.settle(1500);
		Map<String, Object> shared = Platform.lastShare();
		assertEquals(Wechat.NAME, shared.get("platform"));
		assertEquals("礼物券使用帮助", shared.get("title"));
		assertEquals(INVITE, shared.get("text"));
		String shareUrl = url + "&imei=" + imei + "&client_type=1&fromuliwo=android";
		assertEquals(shareUrl, shared.get("url"));
		assertEquals("http://app.giftbox.example/images/logo.jpg", shared.get("imageUrl"));
		JSONObject record = app.server.data().getJSONArray("shares").getJSONObject(0);
		assertEquals(shareUrl, record.getString("url"));
		assertEquals("10000", record.getString("user_id"));
	}

	/** The page's bridge opens a product, fills in the dialer; showImage has no viewer to open. */
	@Test
	public void javaScriptBridge() throws Exception {
		Activity page = helpPage();
		JsObj bridge = (JsObj) shadowOf(webView(page)).getJavascriptInterface("android");
		// a page on a device reaches only the methods marked for it
		for (java.lang.reflect.Method method : JsObj.class.getDeclaredMethods()) {
			assertTrue(method.getName(), method.isAnnotationPresent(android.webkit.JavascriptInterface.class));
		}

		bridge.open_product(2);
		Activity product = app.follow(2000);
		assertTrue(product instanceof GiftsDetalisActivity);
		assertEquals(2, product.getIntent().getIntExtra("productId", 0));

		bridge.tel("4006001234");
		Intent dial = app.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4006001234", dial.getDataString());

		bridge.getImages("<p><img data-src=\"http://app.giftapp.example/a.jpg\"></p>");
		bridge.showImage(0);
		assertNull(app.nextStarted());
	}

	/** The address list, add (with its check), edit (the zip code shown and kept), set default and delete, each kept by the backend. */
	@Test
	public void manageAddresses() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.tv_address_manage).performClick();
		Activity list = app.follow(2000);
		assertTrue(list instanceof AddressSelectActivity);
		app.settle(1500);
		assertEquals(2, rows(list));
		AppDriver.shot(list, "addresses");

		list.findViewById(R.id.btn_address).performClick();
		Activity add = app.follow(2000);
		assertTrue(add instanceof AddAddressActivity);
		add.findViewById(R.id.title_btn_share).performClick();
		assertEquals("请输入收货人", AppDriver.toast());
		type(add, R.id.et_username, "王小明");
		type(add, R.id.et_phone, "13900000009");
		type(add, R.id.et_zipcode, "310000");
		type(add, R.id.et_sheng, "浙江省杭州市");
		type(add, R.id.et_jiedao, "西湖区文三路");
		type(add, R.id.et_xiangxi_address, "1号楼");
		AppDriver.shot(add, "address-add");
		add.findViewById(R.id.title_btn_share).performClick();
		saved(list, add);
		assertEquals("添加成功", AppDriver.toast());
		assertEquals(3, rows(list));
		JSONObject stored = address(3);
		assertEquals("浙江省杭州市 西湖区文三路 1号楼", stored.getString("address"));
		assertEquals(10001, stored.getInt("userId"));

		Activity edit = openRow(list, 2);
		assertEquals("王小明", ((EditText) edit.findViewById(R.id.et_username)).getText().toString());
		assertEquals("310000", ((EditText) edit.findViewById(R.id.et_zipcode)).getText().toString());
		type(edit, R.id.et_phone, "13900000010");
		AppDriver.shot(edit, "address-edit");
		edit.findViewById(R.id.title_btn_share).performClick();
		saved(list, edit);
		assertEquals("13900000010", address(3).getString("phone"));
		assertEquals("310000", address(3).getString("zipCode"));

		edit = openRow(list, 2);
		edit.findViewById(R.id.btn_address_moren).performClick();
		saved(list, edit);
		assertEquals(1, address(3).getInt("isDefault"));
		assertEquals(0, address(1).getInt("isDefault"));
		assertTrue(text(list).indexOf("王小明") < text(list).indexOf("上海市"));

		edit = openRow(list, 2);
		edit.findViewById(R.id.btn_address_del).performClick();
		((AlertDialog) AppDriver.showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		saved(list, edit);
		assertEquals(2, rows(list));
		assertEquals(2, app.server.data().getJSONArray("addresses").length());
	}

	/** The me tab's share, the find-friends WeChat tab and the campaign dialog share the invite links. */
	@Test
	public void shareAndInvite() throws Exception {
		meTab();
		shown(R.id.txt_user_center_share).performClick();
		app.settle(500);
		Map<String, Object> shared = Platform.lastShare();
		assertEquals(Wechat.NAME, shared.get("platform"));
		assertEquals(INVITE, shared.get("title"));
		assertEquals("http://app.giftapp.example/?user_id=10001", shared.get("url"));
		assertEquals("http://app.giftapp.example/images/share.jpg", shared.get("imageUrl"));

		main.findViewById(R.id.main_brand).performClick();
		app.settle(500);
		main.findViewById(R.id.ll_discovery_findfriend).performClick();
		Activity find = app.follow(2000);
		find.findViewById(R.id.weixin_bnt).performClick();
		app.settle(500);
		shared = Platform.lastShare();
		assertEquals(INVITE, shared.get("title"));
		assertEquals("http://app.giftshare.example/?user_id=10001", shared.get("url"));

		main.findViewById(R.id.ll_discovery_friend).performClick();
		Activity friends = app.follow(2000);
		app.settle(1000);
		friends.findViewById(R.id.guanggao).performClick();
		app.settle(500);
		View dialog = AppDriver.showingDialog().getWindow().getDecorView();
		AppDriver.shot(friends, "invite");
		dialog.findViewById(R.id.btn_baoming).performClick();
		assertEquals(1, friends.getSharedPreferences("logintime", Context.MODE_PRIVATE).getInt("date", 0));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_share).getVisibility());
		friends = app.rotate(friends); // the dialog comes back, still after the sign-up
		dialog = AppDriver.showingDialog().getWindow().getDecorView();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_share).getVisibility());
		dialog.findViewById(R.id.btn_share).performClick();
		app.settle(500);
		shared = Platform.lastShare();
		assertEquals("http://app.shop.example/?user_id=10001", shared.get("url"));
		assertEquals("我在#礼喔#，汇集全球潮流品牌，限量正品，送礼体面，快来看看吧！", shared.get("text"));
	}

	/** My avatar full screen, saved to the SD card's image folder with the code's message. */
	@Test
	public void showAndSaveImage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		meTab();
		shown(R.id.iv_user_center_headerImg).performClick();
		Activity viewer = app.follow(2000);
		assertTrue(viewer instanceof ShowNewImagesActivity);
		app.settle(2000);
		AppDriver.shot(viewer, "image-viewer");
		viewer.findViewById(R.id.title_btn_share).performClick();
		File file = new File(FileUtil.getImagePath() + "avatar_10001.png");
		assertEquals("图片保存至：" + file.getPath(), AppDriver.toast());
		for (int i = 0; i < 50 && !file.exists(); i++) {
			app.settle(200);
		}
		assertTrue(file.getPath(), file.length() > 0);
	}

	/**
	 * The gesture password is set (at least 4 points, drawn twice alike), then asked for
	 * before the gift box opens; a wrong gesture shows the attempts left.
	 */
	@Test
	public void gesturePassword() throws Exception {
		Activity lock = setPattern();
		assertTrue(app.follow(2000) instanceof MyGfitsActivity);
		assertEquals("设置成功", AppDriver.toast());

		lock = openLockLater();
		assertEquals("请输入手势密码", hint(lock));
		app.drawGesture(lock, 1, 2, 3, 5);
		assertEquals("校验失败，还可以再输入4次", hint(lock));
		app.drawGesture(lock, 1, 2, 3, 6);
		assertTrue(app.follow(2000) instanceof MyGfitsActivity);
	}


	/**
	 * From the gift claim screen (LiWuExtractActivity, started as the gift box's claim button
	 * starts it): its address area opens the list; the address made default there is the one the
	 * claim screen shows on return.
	 */
	@Test
	public void addressPickedForGiftClaim() throws Exception {
		GiftModle gift = new GiftModle();
		gift.setGiftId(501);
		gift.setGoodsId(3);
		gift.setGiftName("香薰蜡烛");
		Intent intent = new Intent(main, LiWuExtractActivity.class).putExtra("gift", gift);
		claim = Robolectric.buildActivity(LiWuExtractActivity.class, intent).setup();
		Activity extract = claim.get();
		app.settle(1500);
		assertTrue(text(extract), text(extract).contains("北京市 朝阳区建国路"));

		extract.findViewById(R.id.ll_address_container).performClick();
		Activity list = app.follow(2000);
		assertTrue(list instanceof AddressSelectActivity);
		app.settle(1500);
		Activity edit = openRow(list, 1);
		edit.findViewById(R.id.btn_address_moren).performClick();
		saved(list, edit);
		list.findViewById(R.id.title_bar_btn_back).performClick();
		assertTrue(list.isFinishing());

		claim.pause().resume();
		app.settle(1500);
		assertTrue(text(extract), text(extract).contains("[默认] 收货地址：\n上海市 浦东新区世纪大道 100号"));
	}

	// ---- rules and error paths

	/** "忘记手势密码" asks first, then logs the user out to the login screen. */
	@Test
	public void forgottenGestureLogsOut() throws Exception {
		setPattern();
		app.follow(2000);
		Activity lock = openLockLater();
		lock.findViewById(R.id.tv_forgetpwd).performClick();
		AlertDialog ask = (AlertDialog) AppDriver.showingDialog();
		assertTrue(AppDriver.visibleText(ask.getWindow().getDecorView()).contains("忘记手势密码，需要重新退出。"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(app.follow(2000) instanceof CommonLoginActivity);
		assertNull(BaseApplication.getInstance().getUserAccount());
		assertEquals("", lock.getSharedPreferences("liwologinInfo", Context.MODE_PRIVATE).getString("password", ""));
	}

	/** The address editor's checks: no name, no phone, no address, no network. */
	@Test
	public void addressEditorChecks() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.tv_address_manage).performClick();
		Activity list = app.follow(2000);
		list.findViewById(R.id.btn_address).performClick();
		Activity add = app.follow(2000);
		type(add, R.id.et_username, "王小明");
		add.findViewById(R.id.title_btn_share).performClick();
		assertEquals("请输入手机号码", AppDriver.toast());
		type(add, R.id.et_phone, "13900000009");
		add.findViewById(R.id.title_btn_share).performClick();
		assertEquals("请输入收货地址", AppDriver.toast());
		type(add, R.id.et_xiangxi_address, "1号楼");
		shadowOf((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		add.findViewById(R.id.title_btn_share).performClick();
		assertEquals("网络连接不正常，请检查", AppDriver.toast());
		assertFalse(add.isFinishing());
		assertEquals(2, app.server.data().getJSONArray("addresses").length());
	}

	/** Without a network the web page shows its no-network view and loads nothing, also on refresh. */
	@Test
	public void webPageWithoutNetwork() throws Exception {
		Activity settings = settings();
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		settings.findViewById(R.id.tv_about).performClick();
		Activity about = app.follow(2000);
		assertEquals(View.VISIBLE, about.findViewById(R.id.rl_load).getVisibility());
		assertNull(loadedUrl(about));
		about.findViewById(R.id.btnRefresh).performClick();
		assertEquals(0, shadowOf(webView(about)).getReloadInvocations());
		assertEquals(View.VISIBLE, about.findViewById(R.id.rl_load).getVisibility());
		app.settle(300);
		AppDriver.shot(about, "web-page-offline");
	}

	/** Giving a gift from another user's page passes the lock (flag 2) to the give-gift screen. */
	@Test
	public void giftGivingPassesTheLock() throws Exception {
		setPattern();
		app.follow(2000);
		Activity him = app.start(new Intent(main, UserInfoForHimActivity.class).putExtra("user_id", "10002"));
		app.settle(1500);
		him.findViewById(R.id.btn_songli).performClick();
		Activity lock = app.follow(2000);
		assertTrue(lock instanceof ScreenPwdActivity);
		assertEquals(2, lock.getIntent().getIntExtra("flag", 0));
		Activity give = app.follow(2000);
		assertTrue(give instanceof LiWuSendActivity);
		assertEquals("10002", give.getIntent().getStringExtra("user_id"));
	}

	/** The fifth wrong gesture logs the user out and opens the login screen. */
	@Test
	public void fifthWrongGestureLogsOut() throws Exception {
		setPattern();
		app.follow(2000);
		Activity lock = openLockLater();
		for (int i = 4; i > 0; i--) {
			app.drawGesture(lock, 9, 8, 7, 4);
			assertEquals("校验失败，还可以再输入" + i + "次", hint(lock));
		}
		app.drawGesture(lock, 9, 8, 7, 4);
		assertEquals("校验失败，请重新登录", AppDriver.toast());
		assertTrue(app.follow(2000) instanceof CommonLoginActivity);
		assertNull(BaseApplication.getInstance().getUserAccount());
	}

	// ---- helpers

	/** The coupons' help page: me tab, my coupons, the title bar's "如何使用？". */
	private Activity helpPage() throws Exception {
		meTab();
		shown(R.id.txt_user_center_liwuquan).performClick();
		Activity coupons = app.follow(2000);
		app.settle(500);
		coupons.findViewById(R.id.title_btn_share).performClick();
		Activity page = app.follow(2000);
		assertTrue(page instanceof SettingAbout);
		return page;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The rows of the address list. */
	private static int rows(Activity list) {
		return ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount()
				- ((ListView) list.findViewById(R.id.listview)).getFooterViewsCount();
	}

	/** Taps row i of the address list; returns the editor it opens. */
	private Activity openRow(Activity list, int i) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.listview);
		view.performItemClick(view.getChildAt(i), i, view.getItemIdAtPosition(i));
		Activity edit = app.follow(2000);
		assertTrue(edit instanceof AddAddressActivity);
		return edit;
	}

	/** Waits for the editor's call to end, hands its result back to the list and lets it reload. */
	private void saved(Activity list, Activity editor) throws Exception {
		for (int i = 0; i < 50 && !editor.isFinishing(); i++) {
			app.settle(100);
		}
		assertTrue(editor.isFinishing());
		app.handBack(list, editor);
		app.settle(1500);
	}

	private JSONObject address(int id) throws Exception {
		JSONArray all = app.server.data().getJSONArray("addresses");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("addressId") == id) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The gift box from the me tab, where no gesture password is set yet: "马上设置" opens the
	 * lock in set mode; 3 points are too few, a second drawing unlike the first starts over, two
	 * alike set it. Returns the lock screen.
	 */
	private Activity setPattern() throws Exception {
		meTab();
		shown(R.id.ll_liwuxiang).performClick();
		app.settle(300);
		((AlertDialog) AppDriver.showingDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity lock = app.follow(2000);
		assertTrue(lock instanceof ScreenPwdActivity);
		assertEquals("设置礼物箱手势密码", hint(lock));
		AppDriver.shot(lock, "gesture-lock");
		app.drawGesture(lock, 1, 2, 3);
		assertEquals("至少连接4个点，请重新输入", hint(lock));
		app.drawGesture(lock, 1, 2, 3, 6);
		assertEquals("请再输入一次确认手势密码", hint(lock));
		app.drawGesture(lock, 1, 2, 3, 5);
		assertEquals("两次输入的手势密码不一致，重新输入", hint(lock));
		app.drawGesture(lock, 1, 2, 3, 6);
		app.drawGesture(lock, 1, 2, 3, 6);
		return lock;
	}

	/** The gift box opened again after more than 10 minutes: the lock asks for the pattern. */
	private Activity openLockLater() throws Exception {
		String past = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date(System.currentTimeMillis() - 11 * 60 * 1000));
		main.getSharedPreferences("VisitTime_10001", Context.MODE_PRIVATE).edit().putString("time", past).commit();
		shown(R.id.ll_liwuxiang).performClick();
		Activity lock = app.follow(2000);
		assertTrue(lock instanceof ScreenPwdActivity);
		return lock;
	}

	private static String hint(Activity lock) {
		return ((TextView) lock.findViewById(R.id.tv_hit)).getText().toString();
	}

	private void meTab() throws Exception {
		main.findViewById(R.id.main_more).performClick();
		app.settle(2000);
	}

	/** The settings screen, opened from the me tab's title bar. */
	private Activity settings() throws Exception {
		meTab();
		shown(R.id.title_btn_share).performClick();
		Activity settings = app.follow(2000);
		assertTrue(settings instanceof SettingSystemNewActivity);
		return settings;
	}

	/** The shown view with this id on the main screen (each tab has its own title bar). */
	private View shown(int id) {
		return shown(main.getWindow().getDecorView(), id);
	}

	private static View shown(View view, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shown(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(Activity screen) {
		return AppDriver.visibleText(screen.getWindow().getDecorView());
	}

	private static WebView webView(Activity screen) {
		return ((IntegratedWebView) screen.findViewById(R.id.wv_setting_about_content)).getWb();
	}

	private static String loadedUrl(Activity screen) {
		return shadowOf(webView(screen)).getLastLoadedUrl();
	}

	private String versionName() throws Exception {
		return main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
	}

	/** The message settings' five switches, 1 on and 0 off, from the top. */
	private static String switches(Activity notify) {
		String states = "";
		for (int id : new int[] { R.id.system_jpush_load, R.id.system_remind_my, R.id.system_remind_comment,
				R.id.system_remind_fensi, R.id.system_remind_zan }) {
			states += ((SlipSwitchView) notify.findViewById(id)).getSwitchState() ? "1" : "0";
		}
		return states;
	}

	/** A finger's tap on view: down and up at its middle. */
	private void tap(View view) throws InterruptedException {
		touch(view, new float[][] { { view.getWidth() / 2f, view.getHeight() / 2f } });
	}

	/** A finger put down on the first point, moved through the others and lifted on the last. */
	private void touch(View view, float[][] points) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		float[] last = points[points.length - 1];
		MotionEvent up = MotionEvent.obtain(t, t + points.length * 20, MotionEvent.ACTION_UP, last[0], last[1], 0);
		view.dispatchTouchEvent(up);
		up.recycle();
		app.settle(300);
	}
}
