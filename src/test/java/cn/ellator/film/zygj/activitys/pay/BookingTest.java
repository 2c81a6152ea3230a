/*
 * Robolectric tests of ticket payment that start from the confirm-order screen, reach the pay
 * screen and finish on the result page. Each test builds an order with the SeatOrderTest helpers,
 * clicks through the screens and follows each started screen with next. The pay helper opens the
 * pay screen, and resultPage runs the delayed status check and verifies the web result page. The
 * toast helper waits for a toast and then clears it, and add and check drive the coupon page.
 * setUp resets the stub backend and logs in before every test; tearDown clears the WeChat
 * test-paid flag, so the one test that sets it cannot affect later tests.
 */
package cn.ellator.film.zygj.activitys.pay;

import static cn.ellator.film.zygj.TestUtil.waitFor;
import static cn.ellator.film.zygj.activitys.films.SeatOrderTest.SCREEN;
import static cn.ellator.film.zygj.activitys.films.SeatOrderTest.STAR;
import static cn.ellator.film.zygj.activitys.films.SeatOrderTest.back;
import static cn.ellator.film.zygj.activitys.films.SeatOrderTest.chooseCard;
import static cn.ellator.film.zygj.activitys.films.SeatOrderTest.find;
import static cn.ellator.film.zygj.activitys.films.SeatOrderTest.next;
import static cn.ellator.film.zygj.activitys.films.SeatOrderTest.order;
import static cn.ellator.film.zygj.activitys.films.SeatOrderTest.settled;
import static cn.ellator.film.zygj.activitys.films.SeatOrderTest.tapDialog;
import static cn.ellator.film.zygj.activitys.films.SeatOrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.TestUtil;
import cn.ellator.film.zygj.activitys.films.FilmSeatOrderActivity;
import cn.ellator.film.zygj.activitys.films.SelecteFavorablePayActivity;
import cn.ellator.film.zygj.activitys.my.MyTicketsActivitys;
import cn.ellator.film.zygj.activitys.wallet.EcouponBindingActivity;
import cn.ellator.film.zygj.widget.CountDownTimerTextView;
import cn.ellator.film.zygj.wxapi.WXPayEntryActivity;

import com.tencent.mm.sdk.openapi.IWXAPI;

import stub.backend.BackendServer;

/** 订单支付: 第三方渠道、会员卡/中影通卡、电子券, 以及支付结果页, 从确认订单页起操作。 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Before
	public void setUp() {
		// The reset runs before login, so the login and every order in the test use the backend's
		// reset data.
		BackendServer.reset();
		TestUtil.login();
	}

	@After
	public void tearDown() {
		IWXAPI.setTestPaid(false);
	}

	/** 确认订单页点"去支付" */
	private static OrderPayActivity pay(FilmSeatOrderActivity order) {
		// The button is on the confirm-order screen; next is given that screen and the expected
		// class, and it returns the pay screen that the click started.
		order.findViewById(R.id.to_pay_bt).performClick();
		return next(order, OrderPayActivity.class);
	}

	private static String orderNo(OrderPayActivity pay) {
		// Takes the label prefix off the shown text, so a label reading "订单号：X" gives "X";
		// resultPage needs the bare number for the expected JavaScript call.
		return text(pay, R.id.pay_orderno).replace("订单号：", "");
	}

	/** 等支付后的订单状态查询, 结果页应显示 result; 返回结果页 */
	private static OrderAlertActivity resultPage(OrderPayActivity pay, String result) {
		// The order number is read first because the expected showDiv call further down must
		// contain this same number.
		String orderNo = orderNo(pay);
		// Five seconds of simulated main-looper time let the delayed order-status query run and
		// start the result page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		OrderAlertActivity alert = next(pay, OrderAlertActivity.class);
		WebView web = alert.findViewById(R.id.order_alert_view);
		assertEquals("file:///android_asset/OrderResult.html", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView never runs the page, so the test calls onPageFinished itself; the
		// client should answer by loading the showDiv script.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/OrderResult.html");
		// For example, result "success" and order "123" must give javascript:showDiv("success",
		// "123").
		assertEquals("javascript:showDiv(\"" + result + "\", \"" + orderNo + "\")", shadowOf(web).getLastLoadedUrl());
		return alert;
	}

	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// The toast is cleared after the match, so a later call that waits for the same text
		// cannot pass on this old toast.
		ShadowToast.reset();
	}

	@Test
	public void channelsAnswerUnpaid() {
		OrderPayActivity pay = pay(order(SCREEN, 1));
		// With one seat and no card or coupon, the price and the payable amount are the same
		// 40.00.
		assertEquals("1", text(pay, R.id.pay_sum));
		assertEquals("40.00元", text(pay, R.id.pay_price));
		assertEquals("40.00元", text(pay, R.id.pay_payable));
		assertEquals("1.00元", text(pay, R.id.pay_channelCharge)); // 银联默认选中

		pay.findViewById(R.id.to_pay_bt).performClick();
		// The UnionPay plugin screen is started, and going back from it returns with no payment,
		// which should give the cancel toast.
		back(pay, next(pay, com.unionpay.uppay.PayActivity.class));
		toast("您已取消了本次订单的支付!");

		// The Alipay stub reports no payment and starts no screen, so only its toast is checked.
		pay.findViewById(R.id.alipay_method).performClick();
		pay.findViewById(R.id.to_pay_bt).performClick();
		toast("用户中途取消支付操作");

		pay.findViewById(R.id.wxpay_method).performClick();
		assertTrue(pay.findViewById(R.id.wxpay_method_radio).isSelected());
		pay.findViewById(R.id.to_pay_bt).performClick();
		// With the test-paid flag off, the WeChat entry screen reports a cancel; after settled the
		// pay screen must still be open, so an unpaid answer does not close the order.
		next(pay, WXPayEntryActivity.class);
		toast("您已取消了本次订单的支付!");
		settled();
		assertFalse(pay.isFinishing());

		// 装的微信版本太旧: 提示后"请稍候"框不留在页面上
		ReflectionHelpers.setField(pay, "api", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class }, (p, m, a) -> 0));
		// The api field now holds a proxy that answers 0 to every call, so this click must take
		// the unsupported-WeChat branch instead of starting the entry screen.
		pay.findViewById(R.id.to_pay_bt).performClick();
		toast(pay.getString(R.string.no_support_wxpay));
		settled();
	}

	/** 待付订单的倒计时停下后马上重新开始: 新的倒计时照常走, 不被前一次的结束打断 */
	@Test
	public void countdownRestartedRightAfterStopRuns() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CountDownTimerTextView v = new CountDownTimerTextView(a);
		// The countdown is 60000 ms long and ticks every 1000 ms.
		v.startTime(a, 60000, 1000, -1);
		v.stopTimer();
		v.startTime(a, 60000, 1000, -1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two simulated seconds give 60 − 2 = 58; if the stopped timer's finish still reached the
		// view, the text would not read 58秒 here.
		assertEquals("58秒", v.getText().toString());
	}

	@Test
	public void weChatPaidShowsSuccessThenTickets() {
		// This flag makes the WeChat step count as paid, which is why the result page below must
		// show success.
		IWXAPI.setTestPaid(true);
		FilmSeatOrderActivity order = order(SCREEN, 1);
		OrderPayActivity pay = pay(order);
		pay.findViewById(R.id.wxpay_method).performClick();
		pay.findViewById(R.id.to_pay_bt).performClick();
		// peek leaves the started intent in place so that next can still take it; its wx_prepayid
		// extra names the payment that the backend settles before the entry screen opens.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// 银行到账通知先到后台
		BackendServer.settle(shadowOf(pay).peekNextStartedActivity().getStringExtra("wx_prepayid"));
		next(pay, WXPayEntryActivity.class);
		OrderAlertActivity alert = resultPage(pay, "success");
		// A successful payment also closes the confirm-order screen behind it.
		waitFor(order::isFinishing);

		alert.findViewById(R.id.see_tickets).performClick();
		MyTicketsActivitys tickets = next(alert, MyTicketsActivitys.class);
		// The default of 0 in getIntExtra means a missing Showindex extra fails this check.
		assertEquals(1, tickets.getIntent().getIntExtra("Showindex", 0));
	}

	@Test
	public void memberCardWrongPasswordThenPays() {
		FilmSeatOrderActivity order = order(STAR, 1);
		// Passing true picks the member card; the checks below show the pay screen reporting
		// member-card payment at 35.00.
		chooseCard(order, true, "M10001", "123456");
		OrderPayActivity pay = pay(order);
		assertEquals("会员卡支付", text(pay, R.id.pay_member_type));
		assertEquals("35.00元", text(pay, R.id.pay_payable));
		pay.findViewById(R.id.to_pay_bt).performClick();
		CardPayActivity card = next(pay, CardPayActivity.class);
		((EditText) card.findViewById(R.id.password_input)).setText("000000");
		// The wrong password only shows a toast and keeps the card screen open, so the correct
		// password can then be typed into the same screen.
		card.findViewById(R.id.immediately_register_btn).performClick();
		toast("卡密码错误");
		((EditText) card.findViewById(R.id.password_input)).setText("123456");
		card.findViewById(R.id.immediately_register_btn).performClick();
		// Going back from the card screen to the pay screen sets off the status check, whose
		// result page must show success.
		back(pay, card);
		resultPage(pay, "success");
	}

	@Test
	public void zyCardWithTooLittleBalanceRefused() {
		FilmSeatOrderActivity order = order(STAR, 1);
		// Passing false picks the ZY card; this card number has too small a balance for the order.
		chooseCard(order, false, "Z8800002", "111111");
		OrderPayActivity pay = pay(order);
		assertEquals("中影通卡", text(pay, R.id.pay_member_type));
		pay.findViewById(R.id.to_pay_bt).performClick();
		toast("余额不足，请选择其他支付方式");
		// The refusal happens on the pay screen itself; a null next activity proves that no
		// card-pay screen was started.
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void bothCardsChosenPayShowsAndChargesTheMemberCard() {
		FilmSeatOrderActivity order = order(STAR, 1);
		chooseCard(order, true, "M10001", "123456");
		chooseCard(order, false, "Z8800001", "888888");
		OrderPayActivity pay = pay(order);
		assertEquals("会员卡支付", text(pay, R.id.pay_member_type));
		assertEquals("35.00元", text(pay, R.id.pay_payable));
		pay.findViewById(R.id.to_pay_bt).performClick();
		// When both cards are chosen, the member card is used; the payment extra must be exactly
		// 35 (delta 0).
		assertEquals(35f, next(pay, CardPayActivity.class).getIntent().getFloatExtra("payment", 0), 0);
	}

	/** 在电子券页输入券号并加入列表 */
	private static void add(EcouponBindingActivity page, String ticketNo) {
		((EditText) page.findViewById(R.id.user_mem_carnumber)).setText(ticketNo);
		page.findViewById(R.id.add_coupon).performClick();
	}

	/** 点"验证"并等回复 */
	private static void check(EcouponBindingActivity page) {
		// settled waits for the verify reply before the coupon list and button are read.
		page.findViewById(R.id.checkConpon).performClick();
		settled();
	}

	@Test
	public void unusableCouponsThenOneCoversTheOrder() {
		OrderPayActivity pay = pay(order(SCREEN, 1));
		pay.findViewById(R.id.coupon_method).performClick();
		EcouponBindingActivity coupons = next(pay, EcouponBindingActivity.class);
		add(coupons, "E00000000009");
		add(coupons, "E00000000010");
		check(coupons);
		// Both unusable coupons are listed with their state, and the button stays on "验证" because
		// nothing usable has been added.
		assertNotNull(find(coupons.findViewById(R.id.couponList), "已使用"));
		assertNotNull(find(coupons.findViewById(R.id.couponList), "已过期"));
		assertEquals("验证", text(coupons, R.id.checkConpon));

		add(coupons, "E00000000001");
		check(coupons);
		// A usable coupon changes the button to "立即使用", and clicking it pays the whole one-ticket
		// order.
		assertEquals("立即使用", text(coupons, R.id.checkConpon));
		coupons.findViewById(R.id.checkConpon).performClick();
		back(pay, coupons);
		resultPage(pay, "success");
	}

	@Test
	public void couponLinkOnDiscountScreenChecksTheOrder() {
		FilmSeatOrderActivity order = order(SCREEN, 1);
		order.findViewById(R.id.favorable_layout_item).performClick();
		SelecteFavorablePayActivity select = next(order, SelecteFavorablePayActivity.class);
		// The discount screen loads its data first; the coupon link opened from it must still
		// verify against this order.
		settled();
		select.findViewById(R.id.expand_bt_03).performClick();
		EcouponBindingActivity coupons = next(select, EcouponBindingActivity.class);
		add(coupons, "E00000000001");
		check(coupons);
		assertEquals("立即使用", text(coupons, R.id.checkConpon));
	}

	@Test
	public void couponPaysPartThenCancelGivesItBack() {
		// Two tickets are ordered, so the coupon covers one of them and a payable balance is left.
		OrderPayActivity pay = pay(order(SCREEN, 2));
		pay.findViewById(R.id.coupon_method).performClick();
		EcouponBindingActivity coupons = next(pay, EcouponBindingActivity.class);
		add(coupons, "E00000000001");
		check(coupons);
		coupons.findViewById(R.id.checkConpon).performClick();
		back(pay, coupons);
		// The pay screen shows the coupon as used only after it returns from the coupon page and
		// refreshes.
		waitFor(() -> "已使用".equals(text(pay, R.id.pay_coupon_state)));
		assertEquals("40.00元", text(pay, R.id.pay_payable)); // 余下一张票

		pay.findViewById(R.id.back_bt).performClick();
		// Confirming the back-button dialog cancels the order; the toast then confirms the cancel
		// went through.
		tapDialog("确定");
		waitFor(pay::isFinishing);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		// 券已退回: 新订单里它又可用
		OrderPayActivity again = pay(order(SCREEN, 1));
		// Getting "立即使用" on a new order proves the cancel gave the same coupon back.
		again.findViewById(R.id.coupon_method).performClick();
		EcouponBindingActivity page = next(again, EcouponBindingActivity.class);
		add(page, "E00000000001");
		check(page);
		assertEquals("立即使用", text(page, R.id.checkConpon));
	}
}
