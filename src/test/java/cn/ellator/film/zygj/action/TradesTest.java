/*
 * Trade tests against the stub backend, one group per test: catalogue and seats, reviews and
 * likes, SMS registration and login, seat locking, member-card payment with coupons, and card
 * binding. The helpers ok and refused send a request, wait for pageHandler on the shared
 * DataLayerTest.Page, and assert either success or a refusal with a message. noBody and noBodyCall
 * do the same for actions whose reply has no body.
 */
package cn.ellator.film.zygj.action;

import static cn.ellator.film.zygj.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ellator.film.zygj.action.business.ChooseSeatAction;
import cn.ellator.film.zygj.action.business.CinemaAction;
import cn.ellator.film.zygj.action.business.FilmAction;
import cn.ellator.film.zygj.action.business.FilmDetailAction;
import cn.ellator.film.zygj.action.business.OrderAction;
import cn.ellator.film.zygj.action.user.UserAction;
import cn.ellator.film.zygj.action.wallet.MemberCardBindAction;
import cn.ellator.film.zygj.action.wallet.UserCardAction;
import cn.ellator.film.zygj.action.wallet.ValidatorCouponAction;
import cn.ellator.film.zygj.bean.Cinema;
import cn.ellator.film.zygj.bean.CinemaCard;
import cn.ellator.film.zygj.bean.Coupon;
import cn.ellator.film.zygj.bean.Film;
import cn.ellator.film.zygj.bean.FilmScheduling;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.data.seat.SeatColumn;
import cn.ellator.film.zygj.data.seat.SeatMsg;
import cn.ellator.film.zygj.dto.CancelOrderMsg;
import cn.ellator.film.zygj.dto.CinemaMsg;
import cn.ellator.film.zygj.dto.CouponMsg;
import cn.ellator.film.zygj.dto.ErrorMsg;
import cn.ellator.film.zygj.dto.FilmMsg;
import cn.ellator.film.zygj.dto.FilmReviewMsg;
import cn.ellator.film.zygj.dto.FilmSchedulingMsg;
import cn.ellator.film.zygj.dto.MemberCardMsg;
import cn.ellator.film.zygj.dto.PayMsg;
import cn.ellator.film.zygj.dto.SeatOrderMsg;
import cn.ellator.film.zygj.dto.SelfWantSeeMsg;
import cn.ellator.film.zygj.dto.SubmitFilmReview;
import cn.ellator.film.zygj.dto.UserCardsMsg;
import cn.ellator.film.zygj.dto.UserMsg;
import cn.ellator.film.zygj.util.FormatUtil;
import stub.backend.BackendServer;

/** 各组交易: 按页面的调用方式经 action 请求后台替身, 含正常请求与被拒的情形。 */
@RunWith(RobolectricTestRunner.class)
public class TradesTest {

	/**
	 * The seed user and phone number used by every request.
	 */
	private static final String USER = "10001", MOBILE = "13800000001";

	private DataLayerTest.Page page;
	/**
	 * Server message from the last reply that had no body.
	 */
	private String noBodyMsg;

	@Before
	public void setUp() {
		// Each test starts from a reset stub, since likes, seat locks, bindings and card balances
		// made here would otherwise carry into later tests.
		BackendServer.reset();
		page = Robolectric.buildActivity(DataLayerTest.Page.class).setup().get();
	}

	/** 发出请求, 等回复, 要求成功 */
	@SuppressWarnings("unchecked")
	private <T extends JMessage> T ok(Runnable send) {
		send.run();
		// Clearing the flag after sending still catches the reply, because the reply is delivered
		// on the main looper, which waitFor runs.
		page.answered = false;
		waitFor(() -> page.answered);
		// The reply's error text, when there is one, becomes the assertion message.
		assertEquals(page.data == null ? null : page.data.getErrMsg(), 0, page.state);
		return (T) page.data;
	}

	/** 发出请求, 等回复, 要求被拒并带说明 */
	private String refused(Runnable send) {
		send.run();
		page.answered = false;
		waitFor(() -> page.answered);
		assertNotEquals(0, page.state);
		// A refusal must carry an ErrorMsg; any other reply type fails here with a
		// ClassCastException.
		String msg = ((ErrorMsg) page.data).getHead().getErrMsg();
		assertNotNull(msg);
		return msg;
	}

	/** 无回复体的交易: 页面收到 state 与服务器的说明 */
	private MFNoBodyAction noBody() {
		// The callback copies the state into page, so noBodyCall can wait on the same answered
		// flag.
		return new MFNoBodyAction(page, (tradeId, state, msg) -> {
			page.state = state;
			noBodyMsg = msg;
			page.answered = true;
		});
	}

	private int noBodyCall(Runnable send) {
		send.run();
		page.answered = false;
		waitFor(() -> page.answered);
		return page.state;
	}

	/** 北京星光影城 F001 的第一个场次 */
	private FilmScheduling firstShow() {
		FilmSchedulingMsg msg = ok(() -> new CinemaAction(page, page, FilmSchedulingMsg.class)
				.getFilmSchedulingLists("C1001", "F001", false));
		return msg.getBody().getWeekList().get(0).getShows().get(0);
	}

	private SeatOrderMsg.SeatOrderMsgBody order(FilmScheduling show, String seats) {
		SeatOrderMsg msg = ok(() -> new OrderAction(page, page, SeatOrderMsg.class).createSeatTicketOrder(USER, MOBILE, "0",
				"1", null, show.showNo, show.price, seats, "sign", true));
		return msg.getBody();
	}

	private void bindMember(String cardNo, String pwd) {
		// Sends without waiting; callers wrap it in ok or refused.
		new MemberCardBindAction(page, page, MemberCardMsg.class).BindMenber(USER, "C1001", MOBILE, "", cardNo, pwd, "sign", true);
	}

	@Test
	public void catalogueLeadsFromFilmsToSeats() {
		FilmMsg films = ok(() -> new FilmAction(page, page, FilmMsg.class).getHotFilms("110100", null, true));
		List<String> filmNos = new ArrayList<String>();
		for (Film f : films.getBody().getFilms()) {
			filmNos.add(f.getFilmNo());
		}
		assertTrue(filmNos.contains("F001"));

		CinemaMsg cinemas = ok(() -> new CinemaAction(page, page, CinemaMsg.class).getFilmCinemas("110100", "F003", false));
		List<String> cinemaNos = new ArrayList<String>();
		for (Cinema c : cinemas.getBody().getCinemas()) {
			cinemaNos.add(c.getCinemaNo());
		}
		// Only C1001 shows F003 in this city.
		assertEquals(List.of("C1001"), cinemaNos);

		FilmScheduling show = firstShow();
		assertNotNull(show.showNo);
		SeatMsg seats = ok(() -> new ChooseSeatAction(page, page, SeatMsg.class).getSchedulingSeats("C1001", show.showNo, false));
		List<SeatColumn> row = seats.getBody().getSections().get(0).rows.get(0).columns;
		assertTrue(row.size() > 5);
		assertEquals(0, row.get(1).status);
	}

	@Test
	public void reviewIsListedAndASecondLikeIsRefused() {
		ok(() -> new FilmDetailAction(page, page, SubmitFilmReview.class).submitReview(USER, "1", "F002", "灯火动人"));
		FilmReviewMsg reviews = ok(() -> new FilmDetailAction(page, page, FilmReviewMsg.class).getFilmReviews("F002", "5", "1", true));
		assertEquals("灯火动人", reviews.getBody().reviews.get(0).content);

		FilmDetailAction like = new FilmDetailAction(page, page, SelfWantSeeMsg.class);
		ok(() -> like.selfWantSee(USER, MOBILE, "F002", "1", "1"));
		// The same user liking the same film twice is refused with a message that contains 喜欢过.
		assertTrue(refused(() -> like.selfWantSee(USER, MOBILE, "F002", "1", "1")).contains("喜欢过"));
	}

	@Test
	public void registerNeedsTheSmsCodeAndLoginChecksThePassword() {
		String mobile = "13900000009";
		MFNoBodyAction verify = noBody();
		// smsCode gives the code that makes the check below succeed.
		assertEquals(0, noBodyCall(() -> verify.sendVerifyCode(mobile, "3", 0)));
		String code = BackendServer.smsCode(mobile);
		// The wrong code is chosen to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		assertNotEquals(0, noBodyCall(() -> verify.checkVerifyCode(mobile, code.equals("000000") ? "111111" : "000000", 0)));
		assertEquals("验证码错误", noBodyMsg);
		assertEquals(0, noBodyCall(() -> verify.checkVerifyCode(mobile, code, 0)));

		UserMsg user = ok(() -> new UserAction(page, page).register(0, mobile, "", "pass99", code, "", "", "0", "", "2", "19000101"));
		// New users get ids above the seed user 10001.
		assertTrue(user.getBody().getUserId() > 10001);
		assertNotNull(user.getBody().getSign());

		assertEquals("密码错误", refused(() -> new UserAction(page, page).login(0, mobile, "", "wrong", "", "")));
		UserMsg again = ok(() -> new UserAction(page, page).login(0, mobile, "", "pass99", "", ""));
		// Logging in with the right password returns the account that was just registered.
		assertEquals(user.getBody().getUserId(), again.getBody().getUserId());
	}

	@Test
	public void aLockedSeatIsRefusedUntilTheOrderIsCancelled() {
		FilmScheduling show = firstShow();
		SeatOrderMsg.SeatOrderMsgBody first = order(show, "1|2|3,1|2|4");
		// Two seats were ordered, so the order price is twice the show price, within a cent.
		assertEquals(2 * Float.parseFloat(show.price), first.orderPrice, 0.01f);

		OrderAction action = new OrderAction(page, page, SeatOrderMsg.class);
		// Seat 1|2|4 is held by the open order, so a second order for it is refused.
		refused(() -> action.createSeatTicketOrder(USER, MOBILE, "0", "1", null, show.showNo, show.price, "1|2|4", "sign", true));

		ok(() -> new OrderAction(page, page, CancelOrderMsg.class).cancelSeatTicketOrder(USER, first.orderNo, "sign"));
		// After the cancel, the seat can be ordered again, and the new order gets a different
		// order number.
		assertNotEquals(first.orderNo, order(show, "1|2|4").orderNo);
	}

	/** 支付页带着订单给出的会员卡价格调用会员卡支付 */
	private Runnable cardPay(String orderNo, CinemaCard c, String pwd) {
		// Every price, discount and charge field comes from the card as the order offered it.
		return () -> new ValidatorCouponAction(page, page, PayMsg.class).memberCardPay(USER, MOBILE, orderNo, c.realAllPrice, 0,
				c.cardNo, pwd, c.realSinglePrice, c.realAllPrice, c.discountFlag, c.discountName, c.chargePrice, c.memberPrice);
	}

	private CinemaCard card(SeatOrderMsg.SeatOrderMsgBody body, String cardNo) {
		for (CinemaCard c : body.cards) {
			if (c.cardNo.equals(cardNo)) {
				return c;
			}
		}
		// Fails the test when the order does not offer the card.
		throw new AssertionError(cardNo + " not offered");
	}

	@Test
	public void memberCardPaysAndUnusableCouponsAreShown() {
		FilmScheduling show = firstShow();
		// Two member cards are bound first, so the order offers both.
		ok(() -> bindMember("M10001", "123456"));
		ok(() -> bindMember("M10002", "654321"));
		SeatOrderMsg.SeatOrderMsgBody body = order(show, "1|4|4");

		// The coupons are reported but none is applied, so the user price checked below still
		// equals the order price.
		CouponMsg coupons = ok(() -> new ValidatorCouponAction(page, page, CouponMsg.class).validatorCouponTicket(body.orderNo, "E00000000009,E00000000010"));
		for (Coupon c : coupons.getBody().getItems()) {
			assertNotEquals("1", c.getStatus());
			assertEquals(0, c.getMapIndex());
		}
		assertEquals(body.orderPrice, coupons.getBody().getUserPrice(), 0.01f);

		// M10002 is bound, but its balance cannot cover the order.
		assertEquals("卡余额不足", refused(cardPay(body.orderNo, card(body, "M10002"), "654321")));
		CinemaCard good = card(body, "M10001");
		PayMsg paid = ok(cardPay(body.orderNo, good, "123456"));
		assertEquals(1, paid.getBody().getOrderStatus());
		assertEquals(3, paid.getBody().getTicketStatus());
		// The new balance is read from the card list of a fresh order for another seat.
		float balance = Float.parseFloat(card(order(show, "1|4|5"), "M10001").balance);
		// The card held 200 before paying, so it now holds 200 minus the price it paid.
		assertEquals(200 - Float.parseFloat(good.realAllPrice), balance, 0.01f);
	}

	@Test
	public void cardBindingChecksThePasswordAndTheWalletListsTheCard() {
		// A wrong password is refused, and the card list below shows no member card was bound.
		assertEquals("卡密码错误", refused(() -> bindMember("M10001", "000000")));

		ok(() -> new MemberCardBindAction(page, page, MemberCardMsg.class).BindZYT(USER, "Z8800001", MOBILE,
				FormatUtil.StringToMD5("888888"), "sign", true));
		UserCardsMsg cards = ok(() -> new UserCardAction(page, page, UserCardsMsg.class).getcarlist(USER, MOBILE, null, "sign", true));
		// The Z card is listed under account info, not among the member cards, with a balance of
		// 500.
		assertEquals(0, cards.getBody().getCards().size());
		assertEquals("Z8800001", cards.getBody().getAccountInfo().get(0).gettCardNo());
		assertEquals(500f, cards.getBody().getAccountInfo().get(0).getBalance(), 0.01f);
	}
}
