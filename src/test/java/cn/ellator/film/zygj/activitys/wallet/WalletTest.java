/*
 * Robolectric tests of the wallet tab on the home screen and the screens it opens: member-card
 * binding, ZY-card binding, opening and topping up a ZY card, and the QR scanner. openWallet
 * builds a new home screen and saves its controller in home. Later steps take started intents from
 * that home screen and call pause and resume so the wallet reloads. Screens started by a click are
 * built by hand from the started intent, and their results are sent back with receiveResult. The
 * frame and choose helpers feed the scanner a camera frame or a picked image. busy, list and pick
 * wait out the progress dialog and work the dropdown popups.
 */
package cn.ellator.film.zygj.activitys.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.TestUtil;
import cn.ellator.film.zygj.activitys.MFHomeActivity;
import cn.ellator.film.zygj.activitys.my.LoginAndRegisterActivity;
import stub.backend.BackendServer;

/**
 * 钱包: 钱包页、绑定会员卡、绑定中影通卡、开通与充值中影通卡、扫描卡二维码, 经应用自己的页面对着替身后台。
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Set on every openWallet call; a second call replaces it, so intents are read from the newest
	 * home screen from then on.
	 */
	private ActivityController<MFHomeActivity> home;

	@Before
	public void setUp() {
		// No login happens here: walletTab first checks the logged-out state, and every other test
		// logs in itself.
		BackendServer.reset();
	}

	@Test
	public void walletTab() {
		View wallet = openWallet();
		assertTrue(wallet.findViewById(R.id.not_login).isShown());
		wallet.findViewById(R.id.not_login_btn).performClick();
		// getNextStartedActivity takes the intent off the queue, so later checks on home see only
		// activities started after this point.
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		TestUtil.login();
		// Pause and resume make the wallet reload with the logged-in user; an empty card list
		// shows the no-data layout.
		home.pause().resume();
		TestUtil.waitFor(() -> wallet.findViewById(R.id.notdata_layout).isShown());
		assertFalse(wallet.findViewById(R.id.not_login).isShown());
		assertTrue(shows(wallet, "您还没有绑定卡，请从上方添加"));
	}

	@Test
	public void bindMemberCard() {
		TestUtil.login();
		View wallet = openWallet();
		wallet.findViewById(R.id.wallet_mem).performClick();
		ActivityController<MemberBindingActivity> c = Robolectric.buildActivity(MemberBindingActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup();
		MemberBindingActivity bind = c.get();
		// Each load shows a progress dialog, so the test waits for it to close before using the
		// page.
		TestUtil.waitFor(() -> !busy());
		// 回到本页再取一次城市, 不重复列出
		c.pause().resume();
		TestUtil.waitFor(() -> !busy());
		bind.findViewById(R.id.city_detail).performClick();
		// The count is 5 after two loads, which proves the second city fetch did not add the rows
		// again.
		assertEquals(5, list().getCount());
		pick("上海市");
		// The city choice starts a cinema load, and the cinema dropdown is opened only after that
		// load ends.
		TestUtil.waitFor(() -> !busy());
		bind.findViewById(R.id.cinema_detail).performClick();
		pick("上海浦江影城");
		type(bind, R.id.user_mem_carnumber, "M20001");
		type(bind, R.id.password_input, "000000");
		bind.findViewById(R.id.immediately_register_btn).performClick();
		TestUtil.waitFor(() -> "卡密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(bind, R.id.password_input, "123456");
		bind.findViewById(R.id.immediately_register_btn).performClick();
		TestUtil.waitFor(bind::isFinishing);
		home.pause().resume();
		// After the wallet reloads, the new card must appear with its balance.
		TestUtil.waitFor(() -> shows(wallet, "M20001") && shows(wallet, "余额:300.00"));
		assertTrue(shows(wallet, "中影国际影城会员卡"));
	}

	@Test
	public void bindZyCard() {
		TestUtil.login();
		View wallet = openWallet();
		ZyCardBindingActivity bind = zyBinding(wallet);
		bindZy(bind, "Z8800001", "123");
		// A wrong password leaves the binding screen open, so the correct password can be tried on
		// the same screen.
		TestUtil.waitFor(() -> "卡密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		bindZy(bind, "Z8800001", "888888");
		TestUtil.waitFor(bind::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		home.pause().resume();
		TestUtil.waitFor(() -> shows(wallet, "Z8800001") && shows(wallet, "余额:500.00"));
		assertTrue(shows(wallet, "中影通会员卡"));
	}

	@Test
	public void openAndTopUpZyCard() throws Exception {
		TestUtil.login();
		View wallet = openWallet();
		ZyCardBindingActivity bind = zyBinding(wallet);
		bind.findViewById(R.id.card_btn).performClick();
		ZyOpenCardActivity open = Robolectric.buildActivity(ZyOpenCardActivity.class,
				shadowOf(bind).getNextStartedActivity()).setup().get();
		// The open-card screen fills in the amount on its own from a backend request.
		TestUtil.waitFor(() -> "100.0".equals(text(open, R.id.moeny_input)));
		assertEquals("13800000001", text(open, R.id.user_mem_carnumber));
		// 断网时取不到开卡金额: 点支付只提示
		System.setProperty("server.host", "127.0.0.2");
		// Changing server.host makes the new screen's amount request fail; finally puts the value
		// back even if an assertion throws, so later steps reach the stub again.
		try {
			ZyOpenCardActivity down = Robolectric.buildActivity(ZyOpenCardActivity.class,
					new Intent().putExtra("type", 1)).setup().get();
			TestUtil.waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
			down.findViewById(R.id.immediately_pay_btn).performClick();
			// With no amount loaded, the pay click only shows a toast and starts nothing.
			assertEquals("金额不能为空!", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("server.host", "127.0.0.1");
		}
		// 支付宝: 替身答未支付
		open.findViewById(R.id.alipay_method).performClick();
		open.findViewById(R.id.immediately_pay_btn).performClick();
		TestUtil.waitFor(() -> "用户中途取消支付操作".equals(ShadowToast.getTextOfLatestToast()));
		// 银联: 插件页返回 cancel
		open.findViewById(R.id.unionpay_method).performClick();
		open.findViewById(R.id.immediately_pay_btn).performClick();
		TestUtil.waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
		Intent plugin = shadowOf(open).getNextStartedActivity();
		// The plugin screen is built from the class named in the intent, and its result code and
		// intent are sent back as its reply.
		Activity pay = Robolectric.buildActivity(classOf(plugin), plugin).setup().get();
		shadowOf(open).receiveResult(plugin, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("您已取消了本次订单的支付!", ShadowToast.getTextOfLatestToast());
		// 插件页按返回键退出: 没有应答数据
		shadowOf(open).receiveResult(plugin, Activity.RESULT_CANCELED, null);
		// 微信: 回调页收到取消
		ShadowToast.reset();
		// The toast was reset just before, so the check below can only pass on a toast raised by
		// the WeChat callback.
		open.findViewById(R.id.wxpay_method).performClick();
		open.findViewById(R.id.immediately_pay_btn).performClick();
		TestUtil.waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
		Intent wx = shadowOf(open).getNextStartedActivity();
		// Just building the callback screen delivers the cancel; the open-card screen must stay
		// open afterward.
		Robolectric.buildActivity(classOf(wx), wx).setup();
		assertEquals("您已取消了本次订单的支付!", ShadowToast.getTextOfLatestToast());
		assertFalse(open.isFinishing());

		// 充值: 绑定后钱包里中影通卡行的"充值"按钮
		bindZy(bind, "Z8800001", "888888");
		TestUtil.waitFor(bind::isFinishing);
		home.pause().resume();
		TestUtil.waitFor(() -> shows(wallet, "Z8800001"));
		// The recharge button only appears on the card row once the wallet lists the bound ZY
		// card.
		wallet.findViewById(R.id.recharge_btn).performClick();
		ZyOpenCardActivity fill = Robolectric.buildActivity(ZyOpenCardActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup().get();
		TestUtil.waitFor(() -> "100".equals(text(fill, R.id.moeny_input)));
		fill.findViewById(R.id.moeny_input).performClick();
		// The amount field opens a dropdown with three amounts; picking 500 must write it back
		// into the field.
		assertEquals(3, list().getCount());
		pick("500");
		assertEquals("500", text(fill, R.id.moeny_input));
		fill.findViewById(R.id.alipay_method).performClick();
		fill.findViewById(R.id.immediately_pay_btn).performClick();
		TestUtil.waitFor(() -> "用户中途取消支付操作".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void scanCard() throws Exception {
		TestUtil.login();
		openWallet().findViewById(R.id.wallet_card_no_query_icon).performClick();
		FilmExcCardQRScannerActivity scan = Robolectric.buildActivity(FilmExcCardQRScannerActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup().get();
		// 相机预览帧 (NV21, 640x480): 空白帧不识别, 有二维码的帧识别出卡号
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		// An NV21 frame has 640×480 luma bytes plus half as many chroma bytes: 307200 + 153600 =
		// 460800.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Every byte is mid-grey, so the frame holds no code and must leave the scanner open.
		java.util.Arrays.fill(frame, (byte) 128);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(scan.isFinishing());
		BitMatrix qr = new QRCodeWriter().encode("M10001", BarcodeFormat.QR_CODE, 300, 300);
		shadowOf(camera).invokePreviewCallback(frame(qr));
		// A recognized code closes the scanner, shows the number in a toast and returns it in the
		// result extra.
		assertTrue(scan.isFinishing());
		assertEquals("卡号：M10001", ShadowToast.getTextOfLatestToast());
		assertEquals("M10001", shadowOf(scan).getResultIntent().getStringExtra("result"));

		// 相册图片: 绑定中影通卡页的扫一扫
		View wallet = openWallet();
		ZyCardBindingActivity bind = zyBinding(wallet);
		bind.findViewById(R.id.er_sweep_tv).performClick();
		FilmExcCardQRScannerActivity pic = Robolectric.buildActivity(FilmExcCardQRScannerActivity.class,
				shadowOf(bind).getNextStartedActivity()).setup().get();
		// A new TYPE_INT_RGB image is all zero pixels, so it is plain black and the scan must fail
		// with a toast.
		choose(pic, new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB));
		assertEquals("未能识别图片中的二维码", ShadowToast.getTextOfLatestToast());
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Each QR module becomes one pixel, black when the module is set and white when it
				// is not.
				img.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		choose(pic, img);
		assertTrue(pic.isFinishing());
		assertEquals("M10001", shadowOf(pic).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void scannedCardNumberFillsTheBindingScreens() throws Exception {
		TestUtil.login();
		View wallet = openWallet();
		// zyBinding has already taken its intent, so the next intent from home is the one for the
		// member-binding screen.
		ZyCardBindingActivity zy = zyBinding(wallet);
		wallet.findViewById(R.id.wallet_mem).performClick();
		Activity mem = Robolectric.buildActivity(MemberBindingActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup().get();
		BitMatrix qr = new QRCodeWriter().encode("M10002", BarcodeFormat.QR_CODE, 300, 300);
		for (Activity bind : new Activity[] { mem, zy }) {
			bind.findViewById(R.id.er_sweep_tv).performClick();
			scan(bind, qr);
			assertEquals("M10002", text(bind, R.id.user_mem_carnumber));
		}
		// 钱包的扫一扫: 带着卡号打开会员卡绑定页
		wallet.findViewById(R.id.wallet_card_no_query_icon).performClick();
		// A scan started from the wallet returns its result to the home screen, which then starts
		// member binding with the scanned number.
		scan(home.get(), qr);
		Activity scanned = Robolectric.buildActivity(MemberBindingActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup().get();
		assertEquals("M10002", text(scanned, R.id.user_mem_carnumber));
		// 充值页的扫一扫: 点"返回"不改卡号, 识别出卡号则填入
		bindZy(zy, "Z8800001", "888888");
		TestUtil.waitFor(zy::isFinishing);
		home.pause().resume();
		TestUtil.waitFor(() -> shows(wallet, "Z8800001"));
		wallet.findViewById(R.id.recharge_btn).performClick();
		ZyOpenCardActivity fill = Robolectric.buildActivity(ZyOpenCardActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup().get();
		fill.findViewById(R.id.er_sweep_tv).performClick();
		Intent i = shadowOf(fill).getNextStartedActivity();
		FilmExcCardQRScannerActivity back = Robolectric.buildActivity(FilmExcCardQRScannerActivity.class, i).setup().get();
		back.findViewById(R.id.left_btn).performClick();
		// Leaving with the scanner's back button sends back whatever result it set, and the card
		// number must stay the bound one.
		shadowOf(fill).receiveResult(i, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
		assertEquals("Z8800001", text(fill, R.id.user_mem_carnumber));
		fill.findViewById(R.id.er_sweep_tv).performClick();
		scan(fill, qr);
		assertEquals("M10002", text(fill, R.id.user_mem_carnumber));
	}

	/** 打开 from 刚启动的扫一扫页, 相机识别出二维码 qr, 结果交回 from */
	private static void scan(Activity from, BitMatrix qr) {
		// from must have just started the scanner, because its next started intent is used to
		// build it.
		Intent i = shadowOf(from).getNextStartedActivity();
		FilmExcCardQRScannerActivity scan = Robolectric.buildActivity(FilmExcCardQRScannerActivity.class, i).setup().get();
		shadowOf((Camera) ReflectionHelpers.getField(scan, "mCamera")).invokePreviewCallback(frame(qr));
		shadowOf(from).receiveResult(i, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
	}

	@Test
	public void memberCardWithoutItsCinemaIsRefused() {
		TestUtil.login();
		// A test-local openWallet result is used, since only the started intent on home is needed.
		openWallet().findViewById(R.id.wallet_mem).performClick();
		Activity bind = Robolectric.buildActivity(MemberBindingActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup().get();
		TestUtil.waitFor(() -> !busy());
		bind.findViewById(R.id.city_detail).performClick();
		pick("上海市");
		TestUtil.waitFor(() -> !busy());
		bind.findViewById(R.id.cinema_detail).performClick();
		// The cinema chosen here is valid only for this city; choosing a different city next must
		// clear it.
		pick("上海浦江影城");
		// 改选另一城市: 原影城不在其中, 须重选影城
		bind.findViewById(R.id.city_detail).performClick();
		pick("北京市");
		TestUtil.waitFor(() -> !busy());
		// bindZy works on this screen too, because it only fills in the card-number and password
		// fields by their ids and clicks the register button.
		bindZy(bind, "M20001", "123456");
		// The refusal toast appears at once and the screen stays open, which shows the check
		// happens before any request.
		assertEquals("请选择开卡影城!", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
	}

	/** 首页点"钱包"菜单, 返回钱包页的视图 */
	private View openWallet() {
		// Building a new home screen replaces the saved controller; the tab at index 2 of the menu
		// bar is the wallet.
		home = Robolectric.buildActivity(MFHomeActivity.class).setup();
		((ViewGroup) home.get().findViewById(R.id.menu_tab_laout)).getChildAt(2).performClick();
		// Idling runs the queued tab switch before the wallet views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The root view is returned so that shows and findViewById search the whole window, not
		// just the wallet container.
		return home.get().findViewById(R.id.wallet_content).getRootView();
	}

	private ZyCardBindingActivity zyBinding(View wallet) {
		// This waits for the empty card list, so the caller must already be logged in and must not
		// have bound a card yet.
		TestUtil.waitFor(() -> wallet.findViewById(R.id.notdata_layout).isShown());
		wallet.findViewById(R.id.wallet_zypass).performClick();
		return Robolectric.buildActivity(ZyCardBindingActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup().get();
	}

	private static void bindZy(Activity bind, String cardNo, String pwd) {
		type(bind, R.id.user_mem_carnumber, cardNo);
		type(bind, R.id.password_input, pwd);
		bind.findViewById(R.id.immediately_register_btn).performClick();
	}

	/** 相机预览帧 (NV21, 640x480), 中间是二维码 qr */
	private static byte[] frame(BitMatrix qr) {
		// Everything starts as 128; the luma loop then sets each of the first 307200 bytes, and
		// the chroma bytes after them stay at 128.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 300×300 code is centered: (640 − 300) / 2 = 170 and (480 − 300) / 2 = 90, so
				// pixel (170, 90) reads qr.get(0, 0).
				boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90);
				// Dark modules get luma 0 and everything else gets 255.
				frame[y * 640 + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}

	/** 点相册按钮, 选回一张图片 */
	private static void choose(Activity scan, BufferedImage img) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		// The URI includes the PNG byte count, so images of different sizes register under
		// different URIs.
		Uri uri = Uri.parse("content://media/qr" + png.size() + ".png");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		scan.findViewById(R.id.select_img_button).performClick();
		Intent get = shadowOf(scan).getNextStartedActivity();
		// The album button must ask for content with ACTION_GET_CONTENT; the reply then hands back
		// the registered URI as though it had been picked.
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		shadowOf(scan).receiveResult(get, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** 进度框 ("正在获取…") 显示中 */
	private static boolean busy() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a showing dialog that contains the tips view counts as busy; other dialogs and
		// closed ones are ignored.
		return d != null && d.isShowing() && d.findViewById(R.id.tips) != null;
	}

	private static ListView list() {
		// The newest popup window is taken to be the dropdown that was just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) popup.getContentView().findViewById(R.id.listView);
	}

	/** 点下拉列表中文字为 text 的一行 */
	private static void pick(String text) {
		ListView list = list();
		for (int i = 0; i < list.getCount(); i++) {
			// Adapter items are compared with equals against the given text, so the row's item
			// must be a string equal to it.
			if (text.equals(list.getAdapter().getItem(i))) {
				// The row is clicked with a null view, using its position as both position and id.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// A missing row fails the test at once instead of doing nothing.
		throw new AssertionError("no row " + text);
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static boolean shows(View view, String text) {
		// Only TextViews that are shown count, and a substring match is enough; for example,
		// "余额:300.00" matches a label that holds more text around it.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			// The search goes depth-first through child views and stops at the first match.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) throws Exception {
		// The class is loaded from the name in the intent's component, so an intent without a
		// component cannot be used here.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}
}
