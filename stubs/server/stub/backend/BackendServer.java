// Stand-in for the app's backend (data and account servers): an in-memory HTTP server for tests and the start.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;

import stub.backend.Store.Card;
import stub.backend.Store.Cinema;
import stub.backend.Store.Coupon;
import stub.backend.Store.Film;
import stub.backend.Store.Good;
import stub.backend.Store.Hall;
import stub.backend.Store.Order;
import stub.backend.Store.PayOrder;
import stub.backend.Store.Review;
import stub.backend.Store.Show;
import stub.backend.Store.User;

/**
 * 替身：应用的后台服务（数据 127.0.0.1:6610，账户 127.0.0.1:6602）。
 * 按 head.tradeId 分发，每个交易都从内存状态计算回复并保存其改动；不校验签名。
 */
public class BackendServer {

	/** 最新版本号：低于它的 verCode 得到更新信息 */
	static final int LATEST_VER_CODE = 2;
	/** 订单支付时限（秒） */
	static final int PAY_SECONDS = 600;
	static final String[] CHANNELS = { "UPOP", "ALIPAY", "WXPAY", "ALIWEBPAY" };
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Object LOCK = new Object();
	static Store st = new Store();
	static boolean started;

	/** 拒绝：非零 errCode 及中文说明 */
	static class Refuse extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Refuse(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** 启动两个地址（可重复调用） */
	public static synchronized void start() {
		if (started)
			return;
		RuntimeException[] err = new RuntimeException[1];
		// 在守护线程里建服务，分发线程随之成为守护线程，不阻止 JVM 退出
		Thread t = new Thread(() -> {
			try {
				for (int port : new int[] { 6610, 6602 }) {
					HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
					s.createContext("/", BackendServer::handle);
					s.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread w = new Thread(r, "backend-" + port);
						w.setDaemon(true);
						return w;
					}));
					s.start();
				}
			} catch (IOException e) {
				err[0] = new RuntimeException(e);
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (err[0] != null)
			throw err[0];
		started = true;
	}

	/** 重新装入种子数据 */
	public static void reset() {
		synchronized (LOCK) {
			st = new Store();
		}
	}

	/** 最近一次发往该手机的短信码（验证码，重置密码后为新密码） */
	public static String smsCode(String mobile) {
		synchronized (LOCK) {
			return st.sms.get(mobile);
		}
	}

	/** 支付渠道通知付款成功（测试用）：订单付清出票，充值记入中影通卡，开卡则发新卡并短信告知密码 */
	public static void settle(String payOrderNo) {
		synchronized (LOCK) {
			PayOrder p = st.payOrders.get(payOrderNo);
			if (p.kind.equals("order"))
				paid(st.orders.get(p.orderNo), p.payChannel);
			else if (p.kind.equals("fill"))
				st.cards.get(p.cardNo).balance += p.money;
			else {
				Card c = new Card();
				c.cardNo = "Z89" + String.format("%05d", st.seq++);
				c.pwd = String.format("%06d", new Random().nextInt(1000000));
				c.type = 2;
				c.balance = p.money;
				c.userId = Integer.parseInt(p.userId);
				c.datetime = now();
				st.cards.put(c.cardNo, c);
				sms(st.users.get(c.userId).mobile, "您的中影通卡 " + c.cardNo + " 已开通，密码 " + c.pwd, c.pwd);
			}
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getPath().startsWith("/app/")) {
			// checkUpdate 给出的新版本安装包：一段定长的字节
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.sendResponseHeaders(200, 8192);
			ex.getResponseBody().write(new byte[8192]);
			ex.close();
			return;
		}
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply;
		synchronized (LOCK) {
			reply = answer(text);
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static String okMsg;

	static String answer(String text) {
		JsonObject head = new JsonObject(), root = new JsonObject();
		root.add("head", head);
		try {
			JsonObject req = JsonParser.parseString(text).getAsJsonObject();
			String trade = req.getAsJsonObject("head").get("tradeId").getAsString();
			Map<String, String> q = new HashMap<>();
			if (req.has("body") && req.get("body").isJsonObject())
				for (Map.Entry<String, JsonElement> e : req.getAsJsonObject("body").entrySet())
					q.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			okMsg = "操作成功";
			expireOrders();
			Object body = dispatch(trade, q);
			head.addProperty("errCode", 0);
			head.addProperty("errMsg", okMsg);
			if (body != null)
				root.add("body", GSON.toJsonTree(body));
		} catch (Refuse r) {
			head.addProperty("errCode", r.code);
			head.addProperty("errMsg", r.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			head.addProperty("errCode", -1);
			head.addProperty("errMsg", "请求有误：" + e);
		}
		return GSON.toJson(root);
	}

	static Object dispatch(String t, Map<String, String> q) {
		switch (t) {
		case "getCityList": return map("areas", new ArrayList<>(st.areas.values()));
		case "getAdList": return getAdList(q);
		case "getHotFilms": return getFilms(q, false);
		case "getComingFilms": return getFilms(q, true);
		case "getFilmInfo": return getFilmInfo(q);
		case "getFilmReviews": return getFilmReviews(q);
		case "submitReview": return submitReview(q);
		case "getMyReview": return getMyReview(q);
		case "selfWantSee": return selfWantSee(q);
		case "getCinemas": return getCinemas(q);
		case "getCinemaInfo": return getCinemaInfo(q);
		case "getShowTime": return getShowTime(q);
		case "getSeat": return getSeat(q);
		case "querySnacks": return map("goods", cinema(q.get("cinemaNo")).goods);
		case "getActivityList": return getActivityList(q);
		case "checkUpdate": return checkUpdate(q);
		case "sendVerifyCode": return sendVerifyCode(q);
		case "checkVerifyCode": checkCode(q.get("mobile"), q.get("verifyCode")); return null;
		case "register": return register(q);
		case "login": return login(q);
		case "resetUserPwd": return resetUserPwd(q);
		case "updatePwd": return updatePwd(q);
		case "modify": return modify(q);
		case "binding": return binding(q);
		case "logout": user(q).sign = null; okMsg = "已退出登录"; return null;
		case "queryUserInfo": return user(q);
		case "submitFeedback": return submitFeedback(q);
		case "createSeatTicketOrder": return createSeatTicketOrder(q);
		case "queryOrderMemberPrice": return seatOrderBody(myOrder(q, false));
		case "cancelOrder": return cancelOrder(q);
		case "qryOrders": return qryOrders(q);
		case "checkOrderStatus": return payBody(myOrder(q, false));
		case "createPayOrder": return createPayOrder(q);
		case "memberCardPay": return cardPay(q, q.get("cardNo"), q.get("cardPwd"), 1);
		case "createTCardPay": return cardPay(q, q.get("tCardNo"), q.get("tCardPwd"), 2);
		case "validatorCouponTicket": return validatorCouponTicket(q);
		case "createCouponTicketPay": return createCouponTicketPay(q);
		case "cancelCouponTicketPay": return cancelCouponTicketPay(q);
		case "userCardBind": return userCardBind(q);
		case "getUserCards": return getUserCards(q);
		case "queryTCardType": return map("openCardMoney", 100f, "tCardTypeId", "1", "tCardTypeName", "中影通普通卡");
		case "createTCardOpenOrder": return createTCardOpenOrder(q);
		case "queryTCardFillMoney": return queryTCardFillMoney(q);
		case "createMemberFillOrder": return createMemberFillOrder(q);
		case "syncVouchers": return syncVouchers(q);
		default: throw new Refuse(-9999, "未知交易：" + t);
		}
	}

	// ---------- 工具 ----------

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static int num(Map<String, String> q, String k, int def) {
		return toInt(q.get(k), def);
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static String now() {
		return LocalDateTime.now().format(STAMP);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 密码可明文或 MD5（大小写均可） */
	static boolean pwdOk(String stored, String given) {
		return given != null && (given.equals(stored) || given.equalsIgnoreCase(md5(stored)));
	}

	/** 一页：{key:[...], pageIdx, pageCount} */
	static Map<String, Object> page(String key, List<?> all, Map<String, String> q, int size) {
		int n = Math.max(1, num(q, "numPerPage", size)), idx = Math.max(1, num(q, "pageIdx", 1));
		int from = Math.min(all.size(), (idx - 1) * n);
		return map(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + n))), "pageIdx", idx,
				"pageCount", (all.size() + n - 1) / n);
	}

	static User user(Map<String, String> q) {
		User u = st.users.get(num(q, "userId", -1));
		if (u == null)
			throw new Refuse(-1001, "用户不存在，请重新登录");
		return u;
	}

	static User byMobile(String mobile) {
		for (User u : st.users.values())
			if (u.mobile.equals(mobile))
				return u;
		return null;
	}

	static Film film(String no) {
		Film f = st.films.get(no);
		if (f == null)
			throw new Refuse(-2001, "影片不存在");
		return f;
	}

	static Cinema cinema(String no) {
		Cinema c = st.cinemas.get(no);
		if (c == null)
			throw new Refuse(-2002, "影院不存在");
		return c;
	}

	static float percent(Film f) {
		return f.likes + f.dislikes == 0 ? 0 : Math.round(f.likes * 100f / (f.likes + f.dislikes));
	}

	// ---------- 影片、影院、场次 ----------

	static Object getAdList(Map<String, String> q) {
		List<Object> l = new ArrayList<>();
		for (String[] a : st.ads)
			if (a[0].equals(q.get("areaNo")))
				l.add(map("adId", a[1], "adType", a[2], "adImgUrl", a[3], "advPicUrl", a[4]));
		return map("adList", l);
	}

	/** 城市（或影院）内今后的场次 */
	static List<Show> showsOf(String areaNo, String cinemaNo, String filmNo) {
		List<Show> l = new ArrayList<>();
		LocalDateTime now = LocalDateTime.now();
		for (Show s : st.shows.values())
			if ((empty(areaNo) || s.cinema.areaNo.equals(areaNo)) && (empty(cinemaNo) || s.cinema.cinemaNo.equals(cinemaNo))
					&& (empty(filmNo) || s.filmNo.equals(filmNo)) && s.start.isAfter(now))
				l.add(s);
		return l;
	}

	static Object getFilms(Map<String, String> q, boolean coming) {
		List<Film> l = new ArrayList<>();
		for (Film f : st.films.values()) {
			if (f.coming != coming)
				continue;
			if (coming) {
				f.hobbyPrecent = f.wants;
				f.numOfShows = "0";
			} else {
				int n = showsOf(q.get("areaNo"), q.get("cinemaNo"), f.filmNo).size();
				if (n == 0)
					continue;
				f.numOfShows = String.valueOf(n);
				f.hobbyPrecent = percent(f);
			}
			l.add(f);
		}
		return map("films", l);
	}

	static Object getFilmInfo(Map<String, String> q) {
		Film f = film(q.get("filmNo"));
		List<Object> still = new ArrayList<>();
		for (int i = 1; i <= 2; i++)
			still.add(map("stillUrl", "http://127.0.0.1/img/" + f.filmNo + "_still" + i + ".jpg"));
		return map("filmNo", f.filmNo, "filmName", f.cName, "filmImg", f.thumbnail, "filmType", f.filmType,
				"showType", f.showType, "mainActors", f.actors, "directors", f.directors, "duration", f.duration,
				"firstShowDate", f.firstShowDate, "originArea", f.originArea, "filmDesc", f.remark,
				"videoUrl", "http://127.0.0.1/video/" + f.filmNo + ".mp4",
				"hobbyPrecent", String.valueOf((int) (f.coming ? f.wants : percent(f))), "still", still);
	}

	static Object getFilmReviews(Map<String, String> q) {
		List<Object> l = new ArrayList<>();
		for (int i = st.reviews.size() - 1; i >= 0; i--) {
			Review r = st.reviews.get(i);
			if (r.filmNo.equals(q.get("filmNo")))
				l.add(map("imageNo", String.valueOf(r.imageNo), "content", r.content, "username", r.username, "datetime", r.datetime));
		}
		return page("reviews", l, q, 5);
	}

	static Object submitReview(Map<String, String> q) {
		User u = user(q);
		Film f = film(q.get("itemNo"));
		if (empty(q.get("content")) || q.get("content").trim().isEmpty())
			throw new Refuse(-2003, "评论内容不能为空");
		Review r = new Review();
		r.filmNo = f.filmNo;
		r.userId = u.userId;
		r.imageNo = u.imageNo;
		r.username = empty(u.nickName) ? u.mobile : u.nickName;
		r.content = q.get("content");
		r.datetime = now();
		st.reviews.add(r);
		okMsg = "评论成功";
		return map("avScore", percent(f) / 10, "reviewType", num(q, "reviewType", 1));
	}

	static Object getMyReview(Map<String, String> q) {
		User u = user(q);
		List<Object> l = new ArrayList<>();
		for (int i = st.reviews.size() - 1; i >= 0; i--) {
			Review r = st.reviews.get(i);
			if (r.userId == u.userId)
				l.add(map("filmName", film(r.filmNo).cName, "datetime", r.datetime, "content", r.content));
		}
		return page("reviews", l, q, 10);
	}

	static Object selfWantSee(Map<String, String> q) {
		User u = user(q);
		Film f = film(q.get("filmNo"));
		String type = q.get("actionType"), like = u.userId + "|" + f.filmNo + "|1";
		if ("1".equals(type)) {
			if (!st.marks.add(like))
				throw new Refuse(-2004, "您已经喜欢过这部影片了");
			f.likes++;
		} else if ("2".equals(type)) {
			if (!st.marks.remove(like))
				throw new Refuse(-2005, "您还没有喜欢过这部影片");
			f.likes--;
		} else {
			if (!st.marks.add(u.userId + "|" + f.filmNo + "|3"))
				throw new Refuse(-2006, "您已经标记过想看这部影片了");
			f.wants++;
		}
		return null;
	}

	static Object getCinemas(Map<String, String> q) {
		List<Cinema> l = new ArrayList<>();
		for (Cinema c : st.cinemas.values())
			if ((empty(q.get("areaNo")) || c.areaNo.equals(q.get("areaNo")))
					&& (empty(q.get("filmNo")) || !showsOf(null, c.cinemaNo, q.get("filmNo")).isEmpty()))
				l.add(c);
		return map("cinemas", l);
	}

	static Object getCinemaInfo(Map<String, String> q) {
		Cinema c = cinema(q.get("cinemaNo"));
		int seats = 0;
		StringBuilder names = new StringBuilder();
		for (Hall h : c.halls) {
			seats += h.rows * h.cols;
			names.append(names.length() > 0 ? "," : "").append(h.name);
		}
		return map("cinemaName", c.cinemaName, "address", c.address, "images", "http://127.0.0.1/img/" + c.cinemaNo + ".jpg",
				"hallCount", c.halls.size(), "SeatNum", seats, "terminalDesc", "大堂自助取票机",
				"terminalImage", "http://127.0.0.1/img/terminal.jpg", "latlng", c.latlng, "hallNames", names.toString(),
				"description", "<p>" + c.cinemaName + "，舒适观影。</p>", "score", "8.5", "RestMemo", "<p>停车免费两小时</p>",
				"route", c.route, "linkMethod", c.cinemaPhone);
	}

	static Object getShowTime(Map<String, String> q) {
		cinema(q.get("cinemaNo"));
		Map<LocalDate, List<Object>> days = new LinkedHashMap<>();
		DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
		for (Show s : showsOf(null, q.get("cinemaNo"), q.get("filmNo"))) {
			Film f = film(s.filmNo);
			int free = free(s);
			days.computeIfAbsent(s.start.toLocalDate(), d -> new ArrayList<>()).add(map("showNo", s.showNo,
					"showTime", s.start.format(hm), "showEndTime", s.start.plusMinutes(Integer.parseInt(f.duration)).format(hm),
					"showType", f.showType, "hallName", s.hall.name, "price", String.format("%.2f", s.price),
					"lang", s.lang, "hallSeat", String.valueOf(free), "CinemaPrice", String.format("%.2f", s.price + 20),
					"seatNumber", String.valueOf(s.hall.rows * s.hall.cols - s.hall.broken.size())));
		}
		List<Object> weeks = new ArrayList<>();
		LocalDate today = LocalDate.now();
		String[] wk = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		days.forEach((d, l) -> weeks.add(map("weekName", d.equals(today) ? "今天" : d.equals(today.plusDays(1)) ? "明天"
				: wk[d.getDayOfWeek().getValue() - 1], "showdate", d.atStartOfDay().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")),
				"Shows", l)));
		return map("weekList", weeks);
	}

	static Show show(String no) {
		Show s = st.shows.get(no);
		if (s == null)
			throw new Refuse(-2008, "场次不存在");
		return s;
	}

	/** 已售或锁定（待付/已付订单）的座位 "区|排|座" */
	static Set<String> taken(Show s) {
		Set<String> t = new TreeSet<>();
		for (Order o : st.orders.values())
			if (o.show == s && (o.orderStatus == 4 || o.orderStatus == 1))
				t.addAll(o.seats);
		return t;
	}

	static int free(Show s) {
		return s.hall.rows * s.hall.cols - s.hall.broken.size() - taken(s).size();
	}

	/** 座位图：区 1；中间一条过道（type 0，colName zl）；情侣座 type 2；损坏 status 2，已售/锁定 status 1 */
	static Object getSeat(Map<String, String> q) {
		Show s = show(q.get("showNo"));
		Hall h = s.hall;
		Set<String> t = taken(s);
		List<Object> rows = new ArrayList<>();
		for (int r = 1; r <= h.rows; r++) {
			List<Object> cols = new ArrayList<>();
			for (int c = 1; c <= h.cols; c++) {
				if (c == h.cols / 2 + 1)
					cols.add(map("colNo", "", "colName", "zl", "type", 0, "status", 0));
				int status = h.broken.contains(r + "|" + c) ? 2 : t.contains("1|" + r + "|" + c) ? 1 : 0;
				cols.add(map("colNo", "" + c, "colName", "" + c, "type", r == h.pairRow && c <= 4 ? 2 : 1, "status", status));
			}
			rows.add(map("rowNo", "" + r, "rowName", "" + r, "columns", cols));
		}
		return map("hallName", h.name, "sections", List.of(map("sectionNo", "1", "sectionName", "普通区", "rows", rows)));
	}

	static Object getActivityList(Map<String, String> q) {
		List<Object> l = new ArrayList<>();
		for (String[] a : st.activities)
			if (a[0].equals(q.get("areaNo")))
				l.add(map("title", a[1], "imageUrl", a[2], "endDate", a[3]));
		return page("activities", l, q, 10);
	}

	static Object checkUpdate(Map<String, String> q) {
		if (num(q, "verCode", 0) >= LATEST_VER_CODE)
			throw new Refuse(1, "当前已是最新版本");
		return map("newVerCode", LATEST_VER_CODE, "verName", "1.1.0", "sofewareUrl", "http://127.0.0.1:6602/app/app-1.1.0.apk",
				"forceUpdate", false, "desc", "1. 选座更流畅\n2. 修复已知问题");
	}

	// ---------- 账户 ----------

	static void sms(String mobile, String text, String code) {
		st.sms.put(mobile, code);
		System.out.println("[短信] " + mobile + "：" + text);
	}

	static Object sendVerifyCode(Map<String, String> q) {
		String m = q.get("mobile"), code = String.format("%06d", new Random().nextInt(1000000));
		sms(m, "您的验证码是 " + code + "，请勿告诉他人。", code);
		okMsg = "验证码已发送";
		return null;
	}

	static void checkCode(String mobile, String code) {
		if (empty(code) || !code.equals(st.sms.get(mobile)))
			throw new Refuse(-1003, "验证码错误");
	}

	static User login(Map<String, String> q) {
		User u = byMobile(q.get("mobile"));
		if (u == null)
			throw new Refuse(-1004, "该手机号尚未注册");
		if (!pwdOk(u.password, q.get("password")))
			throw new Refuse(-1005, "密码错误");
		u.sign = md5(UUID.randomUUID().toString());
		u.loginCount++;
		u.lastTime = now();
		okMsg = "登录成功";
		return u;
	}

	static User register(Map<String, String> q) {
		String m = q.get("mobile");
		if (byMobile(m) != null)
			throw new Refuse(-1006, "该手机号已注册");
		checkCode(m, q.get("verifyCode"));
		User u = new User();
		u.userId = st.nextUserId++;
		u.mobile = m;
		u.password = q.get("password");
		u.nickName = empty(q.get("nickName")) ? "用户" + m.substring(7) : q.get("nickName");
		u.imageNo = num(q, "imageNo", 0);
		u.sex = num(q, "sex", 2);
		u.birthday = q.getOrDefault("birthday", u.birthday);
		u.sign = md5(UUID.randomUUID().toString());
		u.loginCount = 1;
		u.lastTime = now();
		st.users.put(u.userId, u);
		okMsg = "注册成功";
		return u;
	}

	static Object resetUserPwd(Map<String, String> q) {
		User u = byMobile(q.get("mobile"));
		if (u == null)
			throw new Refuse(-1004, "该手机号尚未注册");
		checkCode(u.mobile, q.get("verifyCode"));
		u.password = String.format("%06d", new Random().nextInt(1000000));
		sms(u.mobile, "您的新密码是 " + u.password + "，请登录后修改。", u.password);
		okMsg = "新密码已通过短信发送到您的手机";
		return null;
	}

	static Object updatePwd(Map<String, String> q) {
		User u = user(q);
		if (!pwdOk(u.password, q.get("oldPwd")))
			throw new Refuse(-1008, "原密码不正确");
		u.password = q.get("newPwd");
		okMsg = "密码修改成功";
		return null;
	}

	static Object modify(Map<String, String> q) {
		User u = user(q);
		if (q.containsKey("nickName"))
			u.nickName = q.get("nickName");
		if (q.containsKey("imageNo"))
			u.imageNo = num(q, "imageNo", u.imageNo);
		okMsg = "修改成功";
		return null;
	}

	static Object binding(Map<String, String> q) {
		User u = user(q), other = byMobile(q.get("mobile"));
		if (other != null && other != u)
			throw new Refuse(-1006, "该手机号已被其他用户绑定");
		u.mobile = q.get("mobile");
		okMsg = "手机号绑定成功";
		return null;
	}

	static Object submitFeedback(Map<String, String> q) {
		if (empty(q.get("content")))
			throw new Refuse(-1009, "反馈内容不能为空");
		st.feedback.add(new String[] { q.get("contact"), q.get("content"), now() });
		okMsg = "感谢您的反馈";
		return null;
	}

	// ---------- 订单 ----------

	static void expireOrders() {
		long now = System.currentTimeMillis();
		for (Order o : st.orders.values())
			if (o.orderStatus == 4 && now - o.created > PAY_SECONDS * 1000L) {
				o.orderStatus = 5;
				o.payStatus = 8;
				freeCoupons(o);
			}
	}

	static void freeCoupons(Order o) {
		for (String c : o.coupons)
			st.coupons.get(c).orderNo = null;
		o.coupons.clear();
	}

	/** 用户的订单；unpaid 时须待付，超时答 -8059 */
	static Order myOrder(Map<String, String> q, boolean unpaid) {
		Order o = st.orders.get(q.get("orderNo"));
		if (o == null || (q.containsKey("userId") && !o.userId.equals(q.get("userId"))))
			throw new Refuse(-3001, "订单不存在");
		if (unpaid && o.orderStatus == 5)
			throw new Refuse(-8059, "订单已超过支付时间!");
		if (unpaid && o.orderStatus != 4)
			throw new Refuse(-3002, o.orderStatus == 1 ? "订单已支付" : "订单已取消");
		return o;
	}

	static float goodsPrice(Order o) {
		float g = 0;
		for (Good x : o.goods)
			g += x.price * x.count;
		return g;
	}

	static float total(Order o) {
		return o.seats.size() * o.show.price + goodsPrice(o);
	}

	static int unpaidTickets(Order o) {
		return o.seats.size() - o.coupons.size();
	}

	/** 尚需支付的金额（已用电子券的座位不计）；memberPrice 大于 0 时按会员价 */
	static float due(Order o, float memberPrice) {
		if (o.payStatus == 3)
			return 0;
		return unpaidTickets(o) * (memberPrice > 0 ? memberPrice : o.show.price) + goodsPrice(o);
	}

	/** 订单、取票凭证里直接显示的放映类型 */
	static String typeName(Film f) {
		return new String[] { "2D", "3D", "2D", "IMAX 2D", "4D", "IMAX 3D", "中国巨幕" }[toInt(f.showType, 0)];
	}

	static String fmt(float f) {
		return String.format("%.2f", f);
	}

	static List<Card> cardsOf(String userId, int type) {
		List<Card> l = new ArrayList<>();
		for (Card c : st.cards.values())
			if (c.type == type && String.valueOf(c.userId).equals(userId))
				l.add(c);
		return l;
	}

	static Object seatOrderBody(Order o) {
		List<Object> charges = new ArrayList<>(), cards = new ArrayList<>(), accounts = new ArrayList<>();
		float due = due(o, 0), member = o.show.price - 5;
		for (String ch : CHANNELS)
			charges.add(map("payChannel", ch, "sign", "", "payPrice", due, "channelCharge", ch.equals("UPOP") ? 1f * unpaidTickets(o) : 0f));
		for (Card c : cardsOf(o.userId, 1))
			if (c.cinemaNo.equals(o.show.cinema.cinemaNo))
				cards.add(map("cardNo", c.cardNo, "balance", fmt(c.balance), "discountName", "会员价", "discountFlag", "0",
						"memberPrice", fmt(member), "chargePrice", "0.00", "realSinglePrice", fmt(member),
						"realAllPrice", fmt(due(o, member) - goodsPrice(o))));
		if (o.show.cinema.takesZy)
			for (Card c : cardsOf(o.userId, 2))
				accounts.add(map("tCardNo", c.cardNo, "orderPrice", fmt(due), "balance", fmt(c.balance),
						"disAmount", fmt(c.balance - due), "chargePrice", fmt(Math.max(0, due - c.balance))));
		return map("orderNo", o.orderNo, "orderTime", o.orderTime, "orderPrice", total(o), "hasGoods", !o.goods.isEmpty(),
				"goods", o.goods, "payCharges", charges, "cards", cards, "accountInfo", accounts);
	}

	static Object createSeatTicketOrder(Map<String, String> q) {
		User u = user(q);
		Show s = show(q.get("showNo"));
		if (!s.start.isAfter(LocalDateTime.now()))
			throw new Refuse(-3003, "该场次已停止售票");
		Order o = new Order();
		Set<String> t = taken(s);
		for (String seat : q.get("seats").split(",")) {
			if (t.contains(seat))
				throw new Refuse(-3005, "座位已被占用，请重新选座");
			o.seats.add(seat);
		}
		if (!empty(q.get("goods")))
			for (String g : q.get("goods").split("\\|")) {
				String[] p = g.split("_");
				for (Good x : s.cinema.goods)
					if (x.goodsNo.equals(p[0])) {
						Good c = GSON.fromJson(GSON.toJson(x), Good.class);
						c.count = Integer.parseInt(p[1]);
						o.goods.add(c);
					}
			}
		o.orderNo = "D" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", st.seq++);
		o.userId = String.valueOf(u.userId);
		o.mobile = empty(q.get("mobile")) ? u.mobile : q.get("mobile");
		o.show = s;
		o.orderTime = now();
		o.created = System.currentTimeMillis();
		st.orders.put(o.orderNo, o);
		okMsg = "锁座成功";
		return seatOrderBody(o);
	}

	static Object cancelOrder(Map<String, String> q) {
		Order o = myOrder(q, false);
		if (o.orderStatus != 4 && o.orderStatus != 5)
			throw new Refuse(-3002, o.orderStatus == 1 ? "订单已支付，不能取消" : "订单已取消");
		freeCoupons(o);
		o.orderStatus = 0;
		okMsg = "订单已取消";
		return map();
	}

	static String seatText(Order o) {
		StringBuilder b = new StringBuilder();
		for (String s : o.seats) {
			String[] p = s.split("\\|");
			b.append(b.length() > 0 ? "," : "").append(p[0]).append("区").append(p[1]).append("排").append(p[2]).append("座");
		}
		return b.toString();
	}

	static Object qryOrders(Map<String, String> q) {
		user(q);
		String type = q.get("qryType"), ch = q.get("payChannel");
		LocalDateTime now = LocalDateTime.now();
		List<Object> l = new ArrayList<>();
		List<Order> all = new ArrayList<>(st.orders.values());
		for (int i = all.size() - 1; i >= 0; i--) {
			Order o = all.get(i);
			if (!o.userId.equals(q.get("userId")))
				continue;
			boolean paid = o.payStatus == 3, used = o.show.start.isBefore(now);
			boolean keep = ch != null ? paid && (ch.equals(o.payChannel) || ch.equals("ALIPAYANDUPOP")
					&& List.of(CHANNELS).contains(o.payChannel))
					: "1".equals(type) ? o.orderStatus == 4 : "2".equals(type) ? paid && !used : "3".equals(type) && paid && used;
			if (!keep)
				continue;
			long left = PAY_SECONDS - (System.currentTimeMillis() - o.created) / 1000;
			Film f = film(o.show.filmNo);
			l.add(map("orderNo", o.orderNo, "filmName", f.cName, "cinemaName", o.show.cinema.cinemaName,
					"hallName", o.show.hall.name, "showType", typeName(f), "showDate", o.show.start.toLocalDate().toString(),
					"showTime", o.show.start.format(DateTimeFormatter.ofPattern("HH:mm")), "seat", seatText(o), "goods", o.goods,
					"orderPrice", total(o), "chargePrice", 0f, "ticketNo", o.ticketNo, "mobile", o.mobile,
					"payStatus", o.payStatus, "orderStatus", o.orderStatus, "ticketStatus", o.ticketStatus,
					"surplusTime", o.orderStatus == 4 ? Math.max(0, left) : 0));
		}
		return page("orders", l, q, 10);
	}

	static Object payBody(Order o) {
		List<Object> pays = new ArrayList<>();
		for (String ch : CHANNELS)
			pays.add(map("payChannel", ch, "sign", "", "userPrice", due(o, 0)));
		return map("orderNo", o.orderNo, "orderStatus", o.orderStatus, "payStatus", o.payStatus,
				"ticketStatus", o.ticketStatus, "userPrice", due(o, 0), "sign", "", "unPaiedCount", o.payStatus == 3 ? 0 : unpaidTickets(o),
				"userPays", o.payStatus == 3 ? List.of() : pays);
	}

	/** 付清：出票 */
	static void paid(Order o, String channel) {
		o.payStatus = 3;
		o.orderStatus = 1;
		o.ticketStatus = 3;
		o.payChannel = channel;
		o.ticketNo = "T" + o.orderNo.substring(1);
	}

	/** 支付单（银行/第三方）：支付本身经计费替身，订单保持未付 */
	static Object payOrder(String kind, String orderNo, String cardNo, String channel, String userId, float money) {
		PayOrder p = new PayOrder();
		p.payOrderNo = "P" + now() + String.format("%04d", st.seq++);
		p.kind = kind;
		p.orderNo = orderNo;
		p.cardNo = cardNo;
		p.payChannel = channel;
		p.userId = userId;
		p.money = money;
		st.payOrders.put(p.payOrderNo, p);
		JsonObject b = new JsonObject();
		if (channel.equals("UPOP"))
			b.addProperty("tn", p.payOrderNo);
		else if (channel.equals("WXPAY")) {
			b.addProperty("appid", "wx-test-app");
			b.addProperty("partnerid", "1900000001");
			b.addProperty("prepayid", p.payOrderNo);
			b.addProperty("noncestr", md5(p.payOrderNo).substring(0, 16));
			b.addProperty("timestamp", System.currentTimeMillis() / 1000);
			b.addProperty("package", "Sign=WXPay");
			b.addProperty("sign", md5(p.payOrderNo + "wx").toUpperCase());
		} else {
			b.addProperty("content", "out_trade_no=\"" + p.payOrderNo + "\"&total_fee=\"" + fmt(money) + "\"");
			b.addProperty("sign", md5(p.payOrderNo + "ali"));
		}
		JsonArray bank = new JsonArray();
		bank.add(b);
		return map("payOrderNo", p.payOrderNo, "payment", money, "payChannel", channel, "bank", bank,
				"bankUrl", "http://127.0.0.1:6610/pay/" + p.payOrderNo, "payChannelNo", channel, "sign", "");
	}

	static Object createPayOrder(Map<String, String> q) {
		Order o = myOrder(q, true);
		String ch = q.get("payChannel");
		float charge = ch.equals("UPOP") ? 1f * unpaidTickets(o) : 0;
		return payOrder("order", o.orderNo, null, ch, o.userId, due(o, 0) + charge);
	}

	/** 会员卡（type 1）或中影通卡（type 2）支付：校验密码与余额，扣款，出票 */
	static Object cardPay(Map<String, String> q, String cardNo, String pwd, int type) {
		Order o = myOrder(q, true);
		Card c = st.cards.get(cardNo);
		if (c == null || c.type != type)
			throw new Refuse(-5001, "卡号不存在");
		if (!pwdOk(c.pwd, pwd))
			throw new Refuse(-5002, "卡密码错误");
		if (type == 1 && !c.cinemaNo.equals(o.show.cinema.cinemaNo) || type == 2 && !o.show.cinema.takesZy)
			throw new Refuse(-5003, "该影院不支持此卡支付");
		float due = due(o, type == 1 ? o.show.price - 5 : 0);
		if (c.balance < due)
			throw new Refuse(-5004, "卡余额不足");
		c.balance -= due;
		paid(o, type == 1 ? "USERCARD" : "TCARDPAY");
		okMsg = "支付成功";
		return payBody(o);
	}

	/** 券的可用性：status "1" 且未被占用；按座位依次映射（mapIndex 从 1 起，0 为不可兑换） */
	static List<Object> couponItems(Order o, String tickets, List<Coupon> usable) {
		List<Object> items = new ArrayList<>();
		int slots = unpaidTickets(o);
		for (String t : (tickets == null ? "" : tickets).split(",")) {
			if (t.isEmpty())
				continue;
			Coupon c = st.coupons.get(t);
			String status = c == null ? "-1" : c.orderNo != null ? "0" : c.status, remark;
			int idx = 0;
			if (c == null)
				remark = "券号不存在";
			else if (!"1".equals(status))
				remark = "0".equals(status) ? "已使用" : c.statusRemark;
			else if (usable.size() >= slots || usable.contains(c))
				remark = "超出可兑换座位数";
			else {
				usable.add(c);
				idx = usable.size();
				remark = "可用";
			}
			items.add(map("ticketNo", t, "status", status, "statusRemark", remark, "showType", c == null ? "0" : c.showType, "mapIndex", idx));
		}
		return items;
	}

	static Object validatorCouponTicket(Map<String, String> q) {
		Order o = myOrder(q, true);
		List<Coupon> usable = new ArrayList<>();
		List<Object> items = couponItems(o, q.get("tickets"), usable);
		float left = (unpaidTickets(o) - usable.size()) * o.show.price + goodsPrice(o);
		List<Object> pays = new ArrayList<>();
		for (String ch : CHANNELS)
			pays.add(map("payChannel", ch, "sign", "", "userPrice", left));
		return map("items", items, "userPrice", left, "cinemaPrice", left + 20 * (unpaidTickets(o) - usable.size()),
				"platformPrice", left, "orderNo", o.orderNo, "userPays", pays);
	}

	static Object createCouponTicketPay(Map<String, String> q) {
		Order o = myOrder(q, true);
		List<Coupon> usable = new ArrayList<>();
		couponItems(o, q.get("tickets"), usable);
		if (usable.isEmpty())
			throw new Refuse(-6001, "没有可用的电子券");
		for (Coupon c : usable) {
			c.orderNo = o.orderNo;
			o.coupons.add(c.ticketNo);
		}
		if (due(o, 0) <= 0)
			paid(o, "CPTPAY");
		else
			o.payStatus = 2;
		okMsg = "电子券支付成功";
		return payBody(o);
	}

	static Object cancelCouponTicketPay(Map<String, String> q) {
		Order o = myOrder(q, false);
		if (o.orderStatus == 1)
			throw new Refuse(-3002, "订单已支付，不能取消");
		freeCoupons(o);
		o.orderStatus = 0;
		o.payStatus = 1;
		okMsg = "订单已取消，电子券已退回";
		return map();
	}

	// ---------- 卡 ----------

	static Object userCardBind(Map<String, String> q) {
		User u = user(q);
		int type = "2".equals(q.get("cardType")) ? 2 : 1;
		Card c = st.cards.get(q.get("cardNo"));
		if (c == null || c.type != type)
			throw new Refuse(-5001, "卡号不存在");
		if (type == 1 && !c.cinemaNo.equals(q.get("cinemaNo")))
			throw new Refuse(-5005, "该卡不属于所选影院");
		if (!pwdOk(c.pwd, q.get("cardPwd")))
			throw new Refuse(-5002, "卡密码错误");
		if (c.userId == u.userId)
			throw new Refuse(-5006, "该卡已绑定");
		if (c.userId != -1)
			throw new Refuse(-5007, "该卡已被其他用户绑定");
		c.userId = u.userId;
		c.datetime = now();
		okMsg = "绑定成功";
		List<Object> l = new ArrayList<>();
		for (Card x : cardsOf(String.valueOf(u.userId), type))
			l.add(map("cardNo", x.cardNo, "cinemaNo", x.cinemaNo, "balance", x.balance, "datetime", x.datetime));
		return map("cards", l);
	}

	static Object getUserCards(Map<String, String> q) {
		User u = user(q);
		String id = String.valueOf(u.userId), cin = q.get("cinemaNo");
		List<Object> cards = new ArrayList<>(), acc = new ArrayList<>();
		for (Card c : cardsOf(id, 1))
			if (empty(cin) || c.cinemaNo.equals(cin))
				cards.add(map("cardNo", c.cardNo, "balance", c.balance, "datetime", c.datetime));
		if (empty(cin) || cinema(cin).takesZy)
			for (Card c : cardsOf(id, 2))
				acc.add(map("tCardNo", c.cardNo, "balance", c.balance, "datetime", c.datetime));
		return map("cards", cards, "accountInfo", acc);
	}

	static Object createTCardOpenOrder(Map<String, String> q) {
		return payOrder("open", null, null, q.get("payChannelNo"), String.valueOf(user(q).userId), Float.parseFloat(q.get("cardMoney")));
	}

	static Object queryTCardFillMoney(Map<String, String> q) {
		List<Object> l = new ArrayList<>();
		for (Card c : cardsOf(String.valueOf(user(q).userId), 2))
			l.add(map("cardNo", c.cardNo, "fillMoney", "100,200,500", "tCardMoney", c.balance,
					"tCardPassDate", LocalDate.now().plusYears(2).toString()));
		return map("record", l);
	}

	static Object createMemberFillOrder(Map<String, String> q) {
		User u = user(q);
		Card c = st.cards.get(q.get("tCardNo"));
		if (c == null || c.type != 2)
			throw new Refuse(-5001, "卡号不存在");
		return payOrder("fill", null, c.cardNo, q.get("payChannelNo"), String.valueOf(u.userId), Float.parseFloat(q.get("fillMoney")));
	}

	static Object syncVouchers(Map<String, String> q) {
		String id = String.valueOf(user(q).userId);
		List<Object> l = new ArrayList<>();
		for (Order o : st.orders.values())
			if (o.userId.equals(id) && o.payStatus == 3) {
				Film f = film(o.show.filmNo);
				l.add(map("voucherNo", o.ticketNo, "barcodeUrl", "http://127.0.0.1/barcode/" + o.ticketNo + ".png",
						"filmName", f.cName, "showType", typeName(f), "cinemaName", o.show.cinema.cinemaName,
						"hallName", o.show.hall.name, "showTime", o.show.start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
						"seatNo", seatText(o)));
			}
		return map("syncTime", now(), "vouchers", l);
	}
}
