/*
 * Checks the "my tickets", "my spending" and "my reviews" lists and the activities tab against
 * data put into BackendServer through the same action classes the pages use. setUp resets the
 * backend, logs in and builds a DataLayerTest.Page to host those actions; call sends one request
 * and waits for the shared handler to store its reply. order, byCard and byBank create and pay
 * orders, and home, fromMyCenter and open navigate from the home page. tab, list, items, rows and
 * row read what the lists show, while drag, toEnd and failedRefresh feed touch events for
 * pull-to-refresh and paging.
 */
package cn.ellator.film.zygj.activitys.my;

import static cn.ellator.film.zygj.TestUtil.waitFor;
import static cn.ellator.film.zygj.activitys.films.SeatOrderTest.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.TestUtil;
import cn.ellator.film.zygj.action.MFNoBodyAction;
import cn.ellator.film.zygj.action.DataLayerTest;
import cn.ellator.film.zygj.action.business.CinemaAction;
import cn.ellator.film.zygj.action.business.FilmDetailAction;
import cn.ellator.film.zygj.action.business.OrderAction;
import cn.ellator.film.zygj.action.user.UserAction;
import cn.ellator.film.zygj.action.wallet.ValidatorCouponAction;
import cn.ellator.film.zygj.activitys.MFHomeActivity;
import cn.ellator.film.zygj.activitys.pay.OrderPayActivity;
import cn.ellator.film.zygj.bean.FilmScheduling;
import cn.ellator.film.zygj.bean.Order;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AUPayMsg;
import cn.ellator.film.zygj.dto.ActivitysMsg.MFActivity;
import cn.ellator.film.zygj.dto.FilmSchedulingMsg;
import cn.ellator.film.zygj.dto.PayMsg;
import cn.ellator.film.zygj.dto.SeatOrderMsg;
import cn.ellator.film.zygj.dto.SubmitFilmReview;
import cn.ellator.film.zygj.dto.UserMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.ShareUtil;
import stub.backend.BackendServer;

/** 我的影票、我的消费、我的影评与活动页: 从首页点进去, 列表来自后台替身。 */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

	/**
	 * The user id and mobile of the account TestUtil.login leaves logged in, passed to actions
	 * that need them.
	 */
	private static final String USER = "10001", MOBILE = "13800000001";

	private DataLayerTest.Page page;
	private JMessage reply;
	/**
	 * One handler serves every action: it fails the test on any non-zero state and otherwise
	 * stores the reply that call polls for.
	 */
	private final PageDataHandler<JMessage> handler = (tradeId, state, data) -> {
		assertEquals(0, state);
		reply = data;
	};

	@Before
	public void setUp() {
		BackendServer.reset();
		TestUtil.login();
		page = Robolectric.buildActivity(DataLayerTest.Page.class).setup().get();
	}

	/** 像页面一样经 action 发出请求, 等成功的回复 */
	@SuppressWarnings("unchecked")
	private <T extends JMessage> T call(Runnable send) {
		// Cleared first so the wait cannot be satisfied by the previous request's reply.
		reply = null;
		send.run();
		waitFor(() -> reply != null);
		return (T) reply;
	}

	/** 像选座页一样锁座下单: 北京星光影城 F001 的第一个场次第 2 排第 col 座 */
	private String order(int col) {
		FilmSchedulingMsg shows = call(() -> new CinemaAction(page, handler, FilmSchedulingMsg.class)
				.getFilmSchedulingLists("C1001", "F001", false));
		// Takes the first show of the first week entry in the schedule reply.
		FilmScheduling show = shows.getBody().getWeekList().get(0).getShows().get(0);
		SeatOrderMsg msg = call(() -> new OrderAction(page, handler, SeatOrderMsg.class).createSeatTicketOrder(USER, MOBILE,
				"0", "1", null, show.showNo, show.price, "1|2|" + col, "sign", true));
		// The order number comes from the seat order reply and identifies the order in later calls
		// and list checks.
		return msg.getBody().orderNo;
	}

	/** 用中影通卡付清 (支付页的卡支付) */
	private String byCard(String orderNo) {
		// Returns the same order number, so it can wrap order(col) and build lists of paid orders.
		call(() -> new ValidatorCouponAction(page, handler, PayMsg.class).createTCardPay("Z8800001", "888888", MOBILE, orderNo, 40));
		return orderNo;
	}

	/** 经银联下支付单, 由渠道通知付款成功 */
	private String byBank(String orderNo) {
		AUPayMsg pay = call(() -> new OrderAction(page, handler, AUPayMsg.class).createPayOrder(USER, MOBILE, "UPOP", orderNo,
				40, 40, 1, false, 1));
		// settle tells the backend the bank payment went through, so the order counts as paid by
		// that channel.
		BackendServer.settle(pay.getBody().getPayOrderNo());
		return orderNo;
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so work posted by clicks and selections
		// finishes before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 打开首页, 点底部第 tab 个菜单 */
	private static MFHomeActivity home(int tab) {
		MFHomeActivity home = Robolectric.buildActivity(MFHomeActivity.class).setup().get();
		((ViewGroup) home.findViewById(R.id.menu_tab_laout)).getChildAt(tab).performClick();
		idle();
		return home;
	}

	/** 在"我的"里点一行, 应用发出的 Intent */
	private static Intent fromMyCenter(int row, Class<?> type) {
		MFHomeActivity home = home(3);
		home.findViewById(row).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private static <T extends Activity> ActivityController<T> open(int row, Class<T> type) {
		return Robolectric.buildActivity(type, fromMyCenter(row, type)).setup();
	}

	/** 标签页 index 的根视图 */
	private static View tab(FragmentActivity screen, int index) {
		// ViewPager tabs are found by the standard FragmentPagerAdapter tag
		// "android:switcher:<pager id>:<index>"; the tab's fragment must already exist.
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + index).getView();
	}

	private static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.list)).getRefreshableView();
	}

	private static <T> List<T> items(ListView list, Class<T> type) {
		List<T> l = new ArrayList<T>();
		for (int i = 0; i < list.getCount(); i++) {
			// Header and footer entries of the refreshable list are not of the given type and are
			// skipped.
			if (type.isInstance(list.getItemAtPosition(i))) {
				l.add(type.cast(list.getItemAtPosition(i)));
			}
		}
		return l;
	}

	/** 列表的数据行数 (不计下拉刷新的头尾) */
	private static int rows(ListView list) {
		// For example, 12 entries with one header and one footer give 10 data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static List<String> orderNos(ListView list) {
		List<String> l = new ArrayList<String>();
		for (Order o : items(list, Order.class)) {
			l.add(o.getOrderNo());
		}
		return l;
	}

	/** 屏幕上显示该订单的行 */
	private static View row(ListView list, String orderNo) {
		// Only scans child views currently laid out, so it returns null for an order that is
		// scrolled off screen or removed.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView no = (TextView) list.getChildAt(i).findViewById(R.id.ticket_ordernumber);
			if (no != null && no.getText().toString().contains(orderNo)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** 手指按下后依次移到各点, 停住后松开 */
	private static void drag(View view, int... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			// Events are spaced 200 ms apart from now: the first is ACTION_DOWN and the rest
			// ACTION_MOVE, all at x = 50.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		// Releases at the last y; repeating the last y in ys holds the finger still before the
		// release, so the gesture ends without a fling.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 * ys.length, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
	}

	/** 网络不通时在标签页 root 的列表顶上下拉刷新: 失败后不再转圈 */
	private static void failedRefresh(View root) {
		PullToRefreshListView view = (PullToRefreshListView) root.findViewById(R.id.list);
		// Selecting row 0 puts the list at its top, where dragging down starts a refresh.
		view.getRefreshableView().setSelection(0);
		idle();
		System.setProperty("server.host", "127.0.0.2");
		try {
			// Pulls down from y 10 to 400 and holds; the list must be refreshing right away and
			// stop once the request fails.
			drag(view, 10, 40, 60, 400, 400);
			assertTrue(view.isRefreshing());
			waitFor(() -> !view.isRefreshing());
		} finally {
			System.setProperty("server.host", "127.0.0.1");
		}
	}

	/** 滑到列表末尾: 停下时末行可见, 加载下一页 */
	private static void toEnd(ListView list) {
		// Selects the last data row, skipping footers: with 12 entries and one footer, position
		// 10.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		idle();
		// Drags upward from 300 to 100 and holds still, so the list settles with the last row
		// visible and asks for the next page.
		drag(list, 300, 200, 100, 100);
		idle();
	}

	@Test
	public void myTicketsPageCancelPayAndComeBackListingEachOrderOnce() {
		// The paid order is created first, so it is the oldest.
		String paid = byCard(order(7));
		List<String> unpaid = new ArrayList<String>();
		for (int col = 1; col <= 6; col++) {
			// Adding at index 0 keeps the list newest first, so unpaid.get(0) is the order for
			// seat 6.
			unpaid.add(0, order(col));
		}
		ActivityController<MyTicketsActivitys> controller = open(R.id.my_ticket_layout, MyTicketsActivitys.class);
		MyTicketsActivitys screen = controller.get();
		ListView list = list(tab(screen, 0));
		waitFor(() -> row(list, unpaid.get(0)) != null);
		String left = ((TextView) row(list, unpaid.get(0)).findViewById(R.id.ticket_tv_surplus_time)).getText().toString();
		// The remaining payment time of a fresh order must read 10 or 09 minutes.
		assertTrue(left, left.matches("(10|09)分\\d+秒"));
		// Six unpaid orders need a second page, so all of them appear only after scrolling to the
		// end.
		toEnd(list);
		waitFor(() -> orderNos(list).equals(unpaid));
		// Tab 1 lists only the paid order, and tab 2 shows its empty-data view.
		waitFor(() -> orderNos(list(tab(screen, 1))).equals(List.of(paid)));
		waitFor(() -> tab(screen, 2).findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);

		list.setSelection(0);
		idle();
		// Cancelling the newest order must remove it from both the data and the screen.
		row(list, unpaid.get(0)).findViewById(R.id.ticket_tv_cancel_order).performClick();
		waitFor(() -> !orderNos(list).contains(unpaid.get(0)) && row(list, unpaid.get(0)) == null);

		// The pay button starts OrderPayActivity carrying the order number.
		row(list, unpaid.get(1)).findViewById(R.id.ticket_tv_paybtn).performClick();
		idle();
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid.get(1), pay.getStringExtra("orderNo"));
		// 在支付页付清后返回: 各页重新取数, 取消的不再出现, 每单只列一次
		byCard(unpaid.get(1));
		// Stopping and restarting the controller stands for coming back from the payment page; the
		// tabs reload: unpaid keeps the orders for seats 4 down to 1, and paid lists seat 5 above
		// seat 7, each once.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> orderNos(list).equals(unpaid.subList(2, 6)));
		waitFor(() -> orderNos(list(tab(screen, 1))).equals(List.of(unpaid.get(1), paid)));
		// 下拉刷新: 别处新下的单列在最前
		unpaid.set(1, order(8));
		drag(tab(screen, 0).findViewById(R.id.list), 10, 40, 60, 400, 400);
		waitFor(() -> orderNos(list).equals(unpaid.subList(1, 6)));
		failedRefresh(tab(screen, 1));
	}

	@Test
	public void mySpendingListsEachPayChannelsOrdersPagedAndOnceOnReturn() {
		List<String> card = new ArrayList<String>();
		for (int col = 1; col <= 6; col++) {
			// Six card-paid orders, newest first.
			card.add(0, byCard(order(col)));
		}
		String bank = byBank(order(7));
		ActivityController<MyConsumptionActivitys> controller = open(R.id.my_consumption_layout, MyConsumptionActivitys.class);
		MyConsumptionActivitys screen = controller.get();
		ListView cards = list(tab(screen, 0));
		// The first page shows the five newest, subList(0, 5); scrolling to the end adds the
		// sixth.
		waitFor(() -> orderNos(cards).equals(card.subList(0, 5)));
		toEnd(cards);
		waitFor(() -> orderNos(cards).equals(card));
		// The bank-paid order appears only in tab 3, while tabs 1 and 2 show their empty-data
		// views.
		waitFor(() -> orderNos(list(tab(screen, 3))).equals(List.of(bank)));
		waitFor(() -> tab(screen, 1).findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
		waitFor(() -> tab(screen, 2).findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);

		controller.pause().stop();
		// An order paid while the screen is stopped must appear on top after the restart, and the
		// reloaded list holds only the first page of five again without duplicates.
		card.add(0, byCard(order(8)));
		controller.restart().start().resume();
		waitFor(() -> orderNos(cards).equals(card.subList(0, 5)));
		waitFor(() -> orderNos(list(tab(screen, 3))).equals(List.of(bank)));
		failedRefresh(tab(screen, 0));
	}

	@Test
	public void myListsOfAUserWithoutALocalRecordLeaveNoProgressUp() {
		// 存着的用户号在本机没有用户记录: 不发请求, 也不留着"请稍候"框
		ShareUtil.putInt(page, "userId", 99999);
		// Each page is opened from the "my" page with a stored user id that has no local record;
		// settled, from SeatOrderTest, then checks the resulting state.
		open(R.id.my_comment_layout, MyCommentActivity.class);
		open(R.id.my_ticket_layout, MyTicketsActivitys.class);
		open(R.id.my_consumption_layout, MyConsumptionActivitys.class);
		settled();
	}

	@Test
	public void myReviewsArePagedNewestFirst() {
		for (int i = 1; i <= 11; i++) {
			String text = "第" + i + "条影评";
			// Eleven reviews are submitted in order, so 第11条影评 is the newest.
			call(() -> new FilmDetailAction(page, handler, SubmitFilmReview.class).submitReview(USER, "1", "F002", text));
		}
		MyCommentActivity screen = open(R.id.my_comment_layout, MyCommentActivity.class).get();
		// The list is found through the root view of the page's layout.
		ListView list = list(screen.findViewById(R.id.no_data_layout).getRootView());
		// The first page holds ten rows; list.findViewById returns the first matching row, which
		// must be the newest review.
		waitFor(() -> rows(list) == 10 && list.findViewById(R.id.my_comment) != null);
		assertEquals("第11条影评", ((TextView) list.findViewById(R.id.my_comment)).getText().toString());
		toEnd(list);
		waitFor(() -> rows(list) == 11);
	}

	@Test
	public void myReviewsShowTheServersRefusalAndANetworkFailure() {
		// 新注册的账号登录着, 服务器却不再认得它 (替身重置)
		String mobile = "13900000009";
		String[] sent = { null };
		// A code is requested first, so BackendServer.smsCode returns one for the registration
		// below.
		new MFNoBodyAction(page, (tradeId, state, msg) -> sent[0] = msg).sendVerifyCode(mobile, "3", 0);
		waitFor(() -> sent[0] != null);
		UserMsg user = call(() -> new UserAction(page, handler).register(0, mobile, "", "123456",
				BackendServer.smsCode(mobile), "", "", "0", "", "2", "19000101"));
		ShareUtil.putInt(page, "userId", user.getBody().getUserId());
		// Resetting after registering leaves a locally logged-in user the server no longer knows.
		BackendServer.reset();
		MyCommentActivity screen = open(R.id.my_comment_layout, MyCommentActivity.class).get();
		// The server's refusal is shown as a toast and the list falls back to its empty-data view.
		waitFor(() -> "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_layout).getVisibility());

		// The Intent is taken while the server is still reachable; only building the page happens
		// with the network down.
		Intent again = fromMyCenter(R.id.my_comment_layout, MyCommentActivity.class);
		System.setProperty("server.host", "127.0.0.2");
		try {
			Robolectric.buildActivity(MyCommentActivity.class, again).setup();
			waitFor(() -> ShadowToast.showedToast("获取数据失败,请检查网络!"));
		} finally {
			System.setProperty("server.host", "127.0.0.1");
		}
	}

	@Test
	public void activitiesTabListsTheCitysActivitiesAndRefreshes() {
		MFHomeActivity home = home(1);
		PullToRefreshListView view = (PullToRefreshListView) home.findViewById(R.id.list);
		ListView list = view.getRefreshableView();
		// The first page holds five activities, and the wait also requires their rows to be drawn.
		waitFor(() -> items(list, MFActivity.class).size() == 5 && list.findViewById(R.id.act_end_date) != null);
		toEnd(list);
		// Scrolling to the end loads two more, seven in all; the next scroll finds nothing left
		// and shows the "all loaded" toast.
		waitFor(() -> items(list, MFActivity.class).size() == 7);
		toEnd(list);
		waitFor(() -> "数据已经加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		list.setSelection(0);
		idle();
		drag(view, 10, 40, 60, 400, 400);
		assertTrue(view.isRefreshing());
		waitFor(() -> !view.isRefreshing());
		// A pull-to-refresh reloads only the first page, back to five activities.
		assertEquals(5, items(list, MFActivity.class).size());
	}

	@Test
	public void activitiesTabShowsNoneForACityWithoutAndTellsAFailure() {
		// An areaNo for which the backend is expected to hold no activities, so the tab shows its
		// no-data view.
		ShareUtil.putString(page, "areaNo", "510100");
		MFHomeActivity home = home(1);
		waitFor(() -> home.findViewById(R.id.no_data_id).isShown());

		System.setProperty("server.host", "127.0.0.2");
		try {
			// A new home page opened with the network down must report the failure as a toast.
			home(1);
			waitFor(() -> ShadowToast.showedToast("获取活动失败！"));
		} finally {
			System.setProperty("server.host", "127.0.0.1");
		}
	}
}
