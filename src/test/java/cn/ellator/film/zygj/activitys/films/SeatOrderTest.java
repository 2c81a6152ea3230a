/*
 * Exercises seat choice, snacks and the order confirmation page against BackendServer, which is
 * reset before each test. seatMap builds the seat page straight from an intent carrying two shows,
 * then waits until the SeatView has a size. tapSeat draws one frame and turns a row and column
 * into screen coordinates from the view's own translation, zoom and area sizes, so taps follow the
 * current zoom. order chains these steps and the confirm button, going through the snack page for
 * STAR and straight to the order page for SCREEN. open, next and back move between activities by
 * the intents they start and the results they set, and settled waits for the progress box to
 * close.
 */
package cn.ellator.film.zygj.activitys.films;

import static cn.ellator.film.zygj.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.TestUtil;
import cn.ellator.film.zygj.activitys.my.LoginAndRegisterActivity;
import cn.ellator.film.zygj.activitys.wallet.MemberBindingActivity;
import cn.ellator.film.zygj.activitys.wallet.ZyCardBindingActivity;
import cn.ellator.film.zygj.bean.FilmScheduling;
import cn.ellator.film.zygj.data.seat.SeatMsg;
import cn.ellator.film.zygj.widget.SeatView;
import stub.backend.BackendServer;

/** 选座、卖品、确认订单: 从选座页起像用户一样操作, 对着后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class SeatOrderTest {

	/** 北京星光影城(有卖品)、北京银幕之家(无卖品) */
	public static final String STAR = "C1001", SCREEN = "C1002";

	@Before
	public void setUp() {
		BackendServer.reset();
	}

	/** 影院明天 10:00 1号厅《星海归途》的选座页(下一场 16:30 2号厅), 座位图已画出 */
	public static ChooseSeatActivity seatMap(String cinemaNo) {
		ArrayList<FilmScheduling> shows = new ArrayList<>();
		// Show numbers differ per cinema, so each cinema's map comes from its own show; the first
		// entry is the one opened, and the second is what the next-show button moves to.
		shows.add(new FilmScheduling(STAR.equals(cinemaNo) ? "S1009" : "S1029", "10:00", "12:05", "1", "1号厅", "40.00", "国语", "58", "58"));
		shows.add(new FilmScheduling(STAR.equals(cinemaNo) ? "S1010" : "S1030", "16:30", "18:35", "1", "2号厅", "40.00", "国语", "38", "38"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChooseSeatActivity.class).putExtra("cinemaNo", cinemaNo)
				.putExtra("cinemaName", STAR.equals(cinemaNo) ? "北京星光影城" : "北京银幕之家").putExtra("filmName", "星海归途")
				.putExtra("schedulingDate", "明天").putExtra("schedulingList", shows);
		ChooseSeatActivity a = Robolectric.buildActivity(ChooseSeatActivity.class, i).setup().get();
		ViewGroup box = a.findViewById(R.id.seatViewLayout);
		// tapSeat needs a laid-out view with a nonzero width before it can map coordinates.
		waitFor(() -> box.getChildCount() > 0 && box.getChildAt(0).getWidth() > 0);
		return a;
	}

	/** 画出当前一帧后, 手指点座位图第 row 排(0 起)第 col 格(0 起, 中间过道占第 5 格) */
	public static void tapSeat(ChooseSeatActivity a, int row, int col) {
		SeatView v = (SeatView) ((ViewGroup) a.findViewById(R.id.seatViewLayout)).getChildAt(0);
		// Drawing a frame first brings the zoom and translation fields up to date before they are
		// read.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		float r = ReflectionHelpers.getField(v, "totalRatio");
		SeatView.SeatAreaInfo s = ReflectionHelpers.getField(v, "seatAreaInfo");
		// x = translateX + ratio × (left margin + col × area width + half a seat), the column's
		// centre. Example: ratio 2, translate 10, margin 20, area 30, seat 24, col 1 gives 10 + 2
		// × (20 + 30 + 12) = 134.
		float x = (float) ReflectionHelpers.getField(v, "totalTranslateX")
				+ r * (s.getSeatAreaMarginLeft() + s.getSeatAreaWidth() * col + s.getSeatWidth() / 2);
		// y follows the same rule by row, with the middle text height added above the first row.
		float y = (float) ReflectionHelpers.getField(v, "totalTranslateY")
				+ r * (s.getSeatAreaMarginTop() + s.getSeatMiddleTextHeight() + s.getSeatAreaHeight() * row + s.getSeatHeight() / 2);
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point and time make a tap rather than a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** 等 from 启动下一个页面, 用它的 intent 建起来 */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup();
	}

	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(from, type).get();
	}

	/** 子页面关闭后, 把它的结果交回 parent */
	public static void back(Activity parent, Activity child) {
		waitFor(child::isFinishing);
		// Passes the child's result code and result intent to the parent as the framework would
		// when the child closes.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** 点 root 里写着 text 的控件 (或接收点击的外层行) */
	public static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		// Climbs to the nearest ancestor with a click listener, since the label itself may have
		// none.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	public static View find(View v, String text) {
		// Exact text match, and hidden views are searched too.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** 点最上面对话框里写着 text 的按钮 */
	public static void tapDialog(String text) {
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** 等页面的"请稍候"框关掉, 即回复已到 */
	public static void settled() {
		// The progress box is the dialog holding R.id.tips; the wait ends when none of those is
		// showing.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.tips) != null));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 已登录用户在 cinemaNo 选第 2 排前 seats 个座, 不要卖品, 到确认订单页 */
	public static FilmSeatOrderActivity order(String cinemaNo, int seats) {
		ChooseSeatActivity map = seatMap(cinemaNo);
		// Row index 1 is the second row; columns 0 to seats − 1 are taken from the left.
		for (int c = 0; c < seats; c++) {
			tapSeat(map, 1, c);
		}
		map.findViewById(R.id.confirm_choose).performClick();
		Activity from = map;
		// STAR has snacks, so confirm leads to the snack page and its buy button leads on; SCREEN
		// goes straight to the order page.
		if (STAR.equals(cinemaNo)) {
			from = next(map, goodsListActivity.class);
			from.findViewById(R.id.film_buy_ticket_btn).performClick();
		}
		return next(from, FilmSeatOrderActivity.class);
	}

	@Test
	public void chooseSeatsLoginThenStraightToOrder() {
		ChooseSeatActivity map = seatMap(SCREEN);
		// The tap on the broken seat selects nothing, so seat_1 ends up holding the first seat of
		// row 2.
		tapSeat(map, 0, 0); // 1排1座已损坏, 不能选
		tapSeat(map, 1, 0);
		tapSeat(map, 1, 1);
		assertEquals("2排1座", text(map, R.id.seat_1));
		assertEquals("2排2座", text(map, R.id.seat_2));
		assertEquals("总价：80.00元", text(map, R.id.total_price));
		// Clicking a chosen seat's label deselects it, clearing the label and lowering the total
		// from 80.00 to 40.00.
		map.findViewById(R.id.seat_2).performClick();
		assertEquals("", text(map, R.id.seat_2));
		assertEquals("总价：40.00元", text(map, R.id.total_price));
		tapSeat(map, 1, 1);

		// Not yet signed in, so confirm opens login; after login, the same button leads to the
		// order page with both seats.
		map.findViewById(R.id.confirm_choose).performClick();
		next(map, LoginAndRegisterActivity.class);
		TestUtil.login();
		map.findViewById(R.id.confirm_choose).performClick();
		FilmSeatOrderActivity order = next(map, FilmSeatOrderActivity.class);
		assertEquals("2排1座/2排2座", text(order, R.id.seat_info));
	}

	@Test
	public void firstRowAtStartingZoom() {
		ChooseSeatActivity map = seatMap(SCREEN);
		tapSeat(map, 0, 1);
		assertEquals("1排2座", text(map, R.id.seat_1));
	}

	/** 前区 6 排、后区 2 排, 座位图又换了一次尺寸(如转屏): 小地图不叠加缩放, 点前区第 5 排选中的是它 */
	@Test
	public void twoSectionsAfterResize() {
		ChooseSeatActivity map = seatMap(SCREEN);
		SeatView v = (SeatView) ((ViewGroup) map.findViewById(R.id.seatViewLayout)).getChildAt(0);
		// Adds a back section that reuses the first two rows of the front one, giving a map with
		// two sections.
		List<SeatMsg.SeatSection> sections = ReflectionHelpers.getField(v, "sectionLists");
		SeatMsg.SeatSection back = new SeatMsg.SeatSection();
		back.sectionNo = "2";
		back.sectionName = "后区";
		back.rows = sections.get(0).rows.subList(0, 2);
		sections.add(back);
		// Laying out with width and height swapped gives the view a second size, as after
		// rotation.
		v.layout(0, 0, v.getHeight(), v.getWidth());
		float s = ReflectionHelpers.getField(v, "scaleThumbnail");
		float[] thumb = new float[9];
		((Matrix) ReflectionHelpers.getField(v, "matrixThumbnail")).getValues(thumb);
		// The thumbnail matrix must be a single scale s with offset 10,10, showing that the scale
		// was not applied twice.
		assertArrayEquals(new float[] { s, 0, 10, 0, s, 10, 0, 0, 1 }, thumb, 0.001f);
		// Row index 4 lies in the front section, so the label must read row 5.
		tapSeat(map, 4, 0);
		assertEquals("5排1座", text(map, R.id.seat_1));
	}

	@Test
	public void emptiedSlotAfterShowChangeDoesNothing() {
		ChooseSeatActivity map = seatMap(SCREEN);
		tapSeat(map, 4, 10);
		tapSeat(map, 5, 10);
		// Moving to the next show replaces the map and empties the chosen labels; clicking the
		// emptied first label must leave it empty.
		map.findViewById(R.id.select_seat_next_time).performClick();
		ViewGroup box = map.findViewById(R.id.seatViewLayout);
		waitFor(() -> box.getChildCount() > 0);
		map.findViewById(R.id.seat_1).performClick();
		assertEquals("", text(map, R.id.seat_1));
	}

	@Test
	public void takenSeatRefusedAndDrawnSold() {
		TestUtil.login();
		// Two pages on the same show pick the same seat; the first confirm takes it, so the second
		// must be refused and start nothing.
		ChooseSeatActivity first = seatMap(SCREEN), second = seatMap(SCREEN);
		tapSeat(first, 2, 0);
		tapSeat(second, 2, 0);
		first.findViewById(R.id.confirm_choose).performClick();
		next(first, FilmSeatOrderActivity.class);
		second.findViewById(R.id.confirm_choose).performClick();
		waitFor(() -> "座位已被占用，请重新选座".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(second).getNextStartedActivity());
		// 重新打开的座位图上它已售出, 点了也选不上; 情侣座一点就是一对
		ChooseSeatActivity again = seatMap(SCREEN);
		tapSeat(again, 2, 0);
		assertEquals("", text(again, R.id.seat_1));
		// Row index 5 holds a couple seat, so one tap fills both labels.
		tapSeat(again, 5, 0);
		assertEquals("6排1座", text(again, R.id.seat_1));
		assertEquals("6排2座", text(again, R.id.seat_2));
	}

	@Test
	public void snacksThenOrderWithGoodsAndAddSnacksAgain() {
		TestUtil.login();
		ChooseSeatActivity map = seatMap(STAR);
		tapSeat(map, 1, 0);
		map.findViewById(R.id.confirm_choose).performClick();
		goodsListActivity goods = next(map, goodsListActivity.class);
		ListView list = goods.findViewById(R.id.goods_list);
		waitFor(() -> list.getChildCount() == 2);
		// Two pluses on row 0 and a plus then a minus on row 1 leave counts of 2 and 0.
		list.getChildAt(0).findViewById(R.id.add_good).performClick();
		list.getChildAt(0).findViewById(R.id.add_good).performClick();
		list.getChildAt(1).findViewById(R.id.add_good).performClick();
		list.getChildAt(1).findViewById(R.id.cc_good).performClick();
		assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.goods_sell_sum_text)).getText());
		goods.findViewById(R.id.film_buy_ticket_btn).performClick();
		FilmSeatOrderActivity order = next(goods, FilmSeatOrderActivity.class);
		assertNotNull(find(order.findViewById(R.id.goods_list_layout), "爆米花x2"));
		assertEquals("40.00元", text(order, R.id.total_price));

		// 加购卖品: 先取消这张订单放出座位, 再回到卖品列表重新下单
		order.findViewById(R.id.add_goods_pakage_bt).performClick();
		goodsListActivity again = next(order, goodsListActivity.class);
		// The old order page must finish before buying again, and the new order keeps the same
		// seat.
		waitFor(order::isFinishing);
		again.findViewById(R.id.film_buy_ticket_btn).performClick();
		assertEquals("2排1座", text(next(again, FilmSeatOrderActivity.class), R.id.seat_info));
	}

	/** 卖品页每个 rows 行点一次 +, 下单到确认订单页 */
	private static FilmSeatOrderActivity buy(Activity from, int... rows) {
		goodsListActivity goods = next(from, goodsListActivity.class);
		ListView list = goods.findViewById(R.id.goods_list);
		waitFor(() -> list.getChildCount() == 2);
		// Each listed row gets one plus and rows may repeat, so buy(map, 0, 1, 1) adds one of row
		// 0 and two of row 1.
		for (int r : rows) {
			list.getChildAt(r).findViewById(R.id.add_good).performClick();
		}
		goods.findViewById(R.id.film_buy_ticket_btn).performClick();
		return next(goods, FilmSeatOrderActivity.class);
	}

	@Test
	public void addSnacksKeepsTheOnesShown() {
		TestUtil.login();
		ChooseSeatActivity map = seatMap(STAR);
		tapSeat(map, 1, 0);
		map.findViewById(R.id.confirm_choose).performClick();
		FilmSeatOrderActivity order = buy(map, 0, 1, 1);
		order.findViewById(R.id.add_goods_pakage_bt).performClick();
		waitFor(order::isFinishing);
		// The second round adds one more of row 0; both items then show ×2, so snacks chosen
		// before going back are kept.
		View goods = buy(order, 0).findViewById(R.id.goods_list_layout);
		assertNotNull(find(goods, "爆米花x2"));
		assertNotNull(find(goods, "可乐x2"));
	}

	@Test
	public void orderFiguresChangeSeatsAndCancel() {
		TestUtil.login();
		FilmSeatOrderActivity order = order(SCREEN, 2);
		assertEquals("北京银幕之家", text(order, R.id.cinema_name));
		assertEquals("星海归途", text(order, R.id.film_name));
		assertEquals("80.00元", text(order, R.id.total_price));
		assertEquals("2.00元", text(order, R.id.service_price_tx));
		// Two tickets at 40.00 make 80.00, and the 2.00 service fee brings the amount due to
		// 82.00.
		assertEquals("应付总额：82.00元", text(order, R.id.should_pay_price));
		waitFor(() -> text(order, R.id.ticket_tv_surplus_time).contains("9分"));

		// 重新选座: 确认后订单取消, 座位放出
		order.findViewById(R.id.change_seat).performClick();
		// Confirming the dialog cancels the order; ordering the same two seats right after shows
		// they were released.
		tapDialog("确定");
		waitFor(order::isFinishing);
		FilmSeatOrderActivity again = order(SCREEN, 2);
		again.findViewById(R.id.cancel_order_bt).performClick();
		waitFor(again::isFinishing);
		assertEquals("取消订单成功!", ShadowToast.getTextOfLatestToast());
		// After an explicit cancel, the first seat of row 2 can be chosen again.
		ChooseSeatActivity map = seatMap(SCREEN);
		tapSeat(map, 1, 0);
		assertEquals("2排1座", text(map, R.id.seat_1));
	}

	/** 确认订单页: 在"选择优惠方式"页经链接绑定卡(会员卡或中影通卡)并选它 */
	public static void chooseCard(FilmSeatOrderActivity order, boolean member, String cardNo, String pwd) {
		order.findViewById(R.id.favorable_layout_item).performClick();
		// open keeps the controller, so the page can be paused and resumed after binding, which
		// fetches the card list again.
		ActivityController<SelecteFavorablePayActivity> select = open(order, SelecteFavorablePayActivity.class);
		settled();
		select.get().findViewById(member ? R.id.member_card_layout : R.id.tong_card_layout).performClick();
		Activity bind = next(select.get(), (Class<? extends Activity>) (member ? MemberBindingActivity.class : ZyCardBindingActivity.class));
		((EditText) bind.findViewById(R.id.user_mem_carnumber)).setText(cardNo);
		((EditText) bind.findViewById(R.id.password_input)).setText(pwd);
		bind.findViewById(R.id.immediately_register_btn).performClick();
		waitFor(bind::isFinishing);
		// The pause and resume refresh the card list, so the newly bound card appears with its
		// number.
		select.pause().resume();
		waitFor(() -> find(select.get().getWindow().getDecorView(), "卡号：" + cardNo) != null);
		tap(select.get().getWindow().getDecorView(), "卡号：" + cardNo);
		select.get().findViewById(R.id.ok_btn).performClick();
		// settled after back waits for the order page to apply the chosen card.
		back(order, select.get());
		settled();
	}

	@Test
	public void discountCardsFromServerAndBindLinks() {
		TestUtil.login();
		FilmSeatOrderActivity order = order(STAR, 1);
		chooseCard(order, true, "M10001", "123456");
		chooseCard(order, false, "Z8800001", "888888");
		// The member card ends up in the input field, and the second card is listed in the
		// favourable section.
		assertEquals("M10001", text(order, R.id.input_fal_tx));
		assertNotNull(find(order.findViewById(R.id.favorable_layout), "Z8800001"));
	}

	/** 选优惠页: 勾上两张卡, 去绑卡页又回来(列表重新取回), 再点掉它们, 确定后交回的选择是空的 */
	@Test
	public void cardsUncheckedAfterListReloadAreNotChosen() {
		TestUtil.login();
		FilmSeatOrderActivity order = order(STAR, 1);
		chooseCard(order, true, "M10001", "123456");
		chooseCard(order, false, "Z8800001", "888888");
		order.findViewById(R.id.favorable_layout_item).performClick();
		ActivityController<SelecteFavorablePayActivity> select = open(order, SelecteFavorablePayActivity.class);
		settled();
		View page = select.get().getWindow().getDecorView();
		tap(page, "卡号：M10001");
		tap(page, "卡号：Z8800001");
		select.pause().resume();
		settled();
		// These second taps uncheck cards that were still checked after the reload, so the result
		// lists must both be empty.
		tap(page, "卡号：M10001");
		tap(page, "卡号：Z8800001");
		select.get().findViewById(R.id.ok_btn).performClick();
		Intent result = shadowOf(select.get()).getResultIntent();
		assertEquals(0, ((List<?>) result.getSerializableExtra("select_card_favorable")).size());
		assertEquals(0, ((List<?>) result.getSerializableExtra("select_account_favorable")).size());
	}
}
