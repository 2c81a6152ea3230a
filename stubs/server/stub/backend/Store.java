// Stand-in for the app's backend: its in-memory state and seed.
package stub.backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 替身后台的内存数据及种子：城市、影片、影院、影厅座位图、场次、卖品、活动、卡、电子券、用户、订单、评论。
 * 字段名即回复中的 JSON 名（Gson 按名映射）；transient 字段只在服务端使用。
 */
class Store {

	static class Area {
		String areaNo, areaName, pAreaNo, pingYing;
		int areaLevel;
		boolean isSellTicket = true;
	}

	static class Film {
		String filmNo, cName, showType, filmType, thumbnail, remark, numOfShows;
		float hobbyPrecent;
		transient boolean coming;
		transient int likes, dislikes, wants;
		transient String directors, actors, duration, firstShowDate, originArea;
	}

	static class Cinema {
		String cinemaNo, cinemaName, address, route, cinemaPhone, latlng;
		transient String areaNo;
		transient boolean takesZy;
		transient List<Hall> halls = new ArrayList<>();
		transient List<Good> goods = new ArrayList<>();
	}

	static class Hall {
		String name;
		int rows, cols;
		/** 损坏座位 "行|列" */
		Set<String> broken = new HashSet<>();
		/** 有情侣座的行 */
		int pairRow;
	}

	static class Show {
		String showNo, lang, filmNo;
		Cinema cinema;
		Hall hall;
		LocalDateTime start;
		float price;
	}

	static class Good {
		String goodsName, goodsNo, imageUrl, memo;
		int count;
		float price, priceForShow;
	}

	/** 会员卡（type 1，属某影院）或中影通卡（type 2） */
	static class Card {
		String cardNo, pwd, cinemaNo, datetime;
		int type;
		float balance;
		int userId = -1;
	}

	static class Coupon {
		String ticketNo, status, statusRemark, showType = "0";
		String orderNo;
	}

	static class User {
		int userId, level = 1, imageNo, sex = 2, loginCount, isMobileValid = 1;
		String username = "", realName = "", nickName, mobile, email = "", imageUrl = "", birthday = "19000101",
				provinceNo = "", provinceName = "", cityNo = "", cityName = "", areaNo = "", areaName = "",
				address = "", QQ = "", MSN = "", zipCode = "", lastTime = "", identityCard = "", sign;
		transient String password;
	}

	static class Order {
		String orderNo, userId, mobile, orderTime, payChannel = "", ticketNo = "";
		Show show;
		List<String> seats = new ArrayList<>();
		List<Good> goods = new ArrayList<>();
		List<String> coupons = new ArrayList<>();
		/** payStatus 1 未付 2 部分（券）已付 3 已付；orderStatus 4 待付 1 成功 0 已取消 5 超时；ticketStatus 1 未出票 3 已出票 */
		int payStatus = 1, orderStatus = 4, ticketStatus = 1;
		long created;
	}

	static class Review {
		String filmNo, content, username, datetime;
		int userId, imageNo;
	}

	static class PayOrder {
		String payOrderNo, kind, orderNo, cardNo, payChannel, userId;
		float money;
	}

	Map<String, Area> areas = new LinkedHashMap<>();
	Map<String, Film> films = new LinkedHashMap<>();
	Map<String, Cinema> cinemas = new LinkedHashMap<>();
	Map<String, Show> shows = new LinkedHashMap<>();
	Map<String, Card> cards = new LinkedHashMap<>();
	Map<String, Coupon> coupons = new LinkedHashMap<>();
	Map<Integer, User> users = new LinkedHashMap<>();
	Map<String, Order> orders = new LinkedHashMap<>();
	Map<String, PayOrder> payOrders = new LinkedHashMap<>();
	List<Review> reviews = new ArrayList<>();
	List<String[]> ads = new ArrayList<>(), activities = new ArrayList<>(), feedback = new ArrayList<>();
	/** "userId|filmNo|actionType" 已做过的喜欢/想看 */
	Set<String> marks = new HashSet<>();
	Map<String, String> sms = new HashMap<>();
	int nextUserId = 10002, seq = 1;

	Store() {
		area("110000", "北京", "0", 1, "beijing");
		area("310000", "上海", "0", 1, "shanghai");
		area("440000", "广东省", "0", 1, "guangdong");
		area("510000", "四川省", "0", 1, "sichuan");
		area("110100", "北京市", "110000", 2, "beijing");
		area("310100", "上海市", "310000", 2, "shanghai");
		area("440100", "广州市", "440000", 2, "guangzhou");
		area("440300", "深圳市", "440000", 2, "shenzhen");
		area("510100", "成都市", "510000", 2, "chengdu");

		film("F001", "星海归途", "1", "5", false, 160, 40, "2024-12-20");
		film("F002", "长街灯火", "0", "2", false, 90, 30, "2025-01-05");
		film("F003", "深海巨影", "5", "7", false, 120, 80, "2025-01-10");
		film("F004", "山城往事", "0", "3", false, 45, 5, "2025-01-18");
		film("F101", "雪原追踪", "3", "4", true, 0, 0, LocalDate.now().plusDays(20).toString());
		film("F102", "小小厨神", "0", "3", true, 0, 0, LocalDate.now().plusDays(35).toString());
		films.get("F101").wants = 230;
		films.get("F102").wants = 75;

		cinema("C1001", "北京星光影城", "110100", "东城区示例大街1号", "39.915,116.404", true, "F001,F002,F003,F004");
		cinema("C1002", "北京银幕之家", "110100", "海淀区示例路8号", "39.983,116.316", false, "F001,F002");
		cinema("C2001", "上海浦江影城", "310100", "黄浦区示例路66号", "31.230,121.473", true, "F001,F003,F004");
		cinema("C2002", "上海梧桐影院", "310100", "徐汇区示例路12号", "31.188,121.437", false, "F002");
		cinema("C3001", "广州珠江影城", "440100", "天河区示例大道3号", "23.129,113.264", true, "F001,F002");
		cinema("C4001", "深圳湾影城", "440300", "南山区示例路9号", "22.543,114.057", true, "F003");
		good("C1001", "G01", "爆米花", 20, 18, "大份");
		good("C1001", "G02", "可乐", 10, 9, "中杯");
		good("C2001", "G03", "爆米花套餐", 30, 28, "爆米花加两杯可乐");
		good("C3001", "G04", "矿泉水", 5, 5, "");

		card("M10001", "123456", 1, "C1001", 200);
		card("M10002", "654321", 1, "C1001", 10);
		card("M20001", "123456", 1, "C2001", 300);
		card("Z8800001", "888888", 2, null, 500);
		card("Z8800002", "111111", 2, null, 5);
		coupon("E00000000001", "1", "可用");
		coupon("E00000000002", "1", "可用");
		coupon("E00000000003", "1", "可用");
		coupon("E00000000009", "0", "已使用");
		coupon("E00000000010", "3", "已过期");

		ads.add(new String[] { "110100", "A01", "0", "http://127.0.0.1/img/ad1.jpg", "http://127.0.0.1/ad/1" });
		ads.add(new String[] { "110100", "A02", "1", "http://127.0.0.1/img/ad2.jpg", "http://127.0.0.1/ad/2" });
		ads.add(new String[] { "310100", "A03", "0", "http://127.0.0.1/img/ad3.jpg", "http://127.0.0.1/ad/3" });
		for (int i = 1; i <= 7; i++)
			activities.add(new String[] { "110100", "北京观影活动" + i, "http://127.0.0.1/img/act" + i + ".jpg",
					LocalDate.now().plusDays(10 * i).toString() });
		activities.add(new String[] { "310100", "上海观影活动", "http://127.0.0.1/img/act9.jpg",
				LocalDate.now().plusDays(15).toString() });

		User u = new User();
		u.userId = 10001;
		u.mobile = "13800000001";
		u.password = "123456";
		u.nickName = "影迷小王";
		users.put(u.userId, u);
		String[] texts = { "特效震撼，值得二刷", "剧情紧凑", "配乐很棒", "节奏有点慢", "演员表现出色", "结局出乎意料" };
		for (int i = 0; i < texts.length; i++) {
			Review r = new Review();
			r.filmNo = "F001";
			r.userId = 9000 + i;
			r.username = "观众" + (i + 1);
			r.content = texts[i];
			r.datetime = "2025010" + (i + 1) + "120000";
			reviews.add(r);
		}
	}

	private void area(String no, String name, String p, int level, String py) {
		Area a = new Area();
		a.areaNo = no;
		a.areaName = name;
		a.pAreaNo = p;
		a.areaLevel = level;
		a.pingYing = py;
		areas.put(no, a);
	}

	private void film(String no, String name, String showType, String type, boolean coming, int likes, int dislikes, String first) {
		Film f = new Film();
		f.filmNo = no;
		f.cName = name;
		f.showType = showType;
		f.filmType = type;
		f.coming = coming;
		f.likes = likes;
		f.dislikes = dislikes;
		f.firstShowDate = first;
		f.thumbnail = "http://127.0.0.1/img/" + no + ".jpg";
		f.remark = name + "：一部示例影片";
		f.directors = "导演" + no.substring(3);
		f.actors = "演员甲,演员乙";
		f.duration = "1" + no.charAt(3) + "5";
		f.originArea = "中国";
		films.put(no, f);
	}

	private void cinema(String no, String name, String areaNo, String addr, String latlng, boolean zy, String filmNos) {
		Cinema c = new Cinema();
		c.cinemaNo = no;
		c.cinemaName = name;
		c.areaNo = areaNo;
		c.address = addr;
		c.latlng = latlng;
		c.takesZy = zy;
		c.route = "地铁示例线到站，步行5分钟";
		c.cinemaPhone = "010-6" + no.substring(1) + "00";
		for (int h = 1; h <= 2; h++) {
			Hall hall = new Hall();
			hall.name = h + "号厅";
			hall.rows = h == 1 ? 6 : 5;
			hall.cols = h == 1 ? 10 : 8;
			hall.pairRow = h == 1 ? 6 : 0;
			hall.broken.add(h == 1 ? "1|1" : "1|8");
			hall.broken.add("3|5");
			c.halls.add(hall);
		}
		cinemas.put(no, c);
		LocalDate today = LocalDate.now();
		String[] fs = filmNos.split(",");
		for (int d = 0; d < 3; d++)
			for (int i = 0; i < fs.length; i++)
				for (int t = 0; t < 2; t++) {
					Show s = new Show();
					s.showNo = "S" + (1000 + shows.size() + 1);
					s.cinema = c;
					s.filmNo = fs[i];
					s.hall = c.halls.get((i + t) % 2);
					s.start = today.plusDays(d).atTime(10 + 2 * i + 6 * t, t == 0 ? 0 : 30);
					s.price = 30 + 5 * i + ("0".equals(films.get(fs[i]).showType) ? 0 : 10);
					s.lang = i % 2 == 0 ? "国语" : "英语";
					shows.put(s.showNo, s);
				}
	}

	private void good(String cinemaNo, String no, String name, float price, float show, String memo) {
		Good g = new Good();
		g.goodsNo = no;
		g.goodsName = name;
		g.price = price;
		g.priceForShow = show;
		g.memo = memo;
		g.imageUrl = "http://127.0.0.1/img/" + no + ".jpg";
		cinemas.get(cinemaNo).goods.add(g);
	}

	private void card(String no, String pwd, int type, String cinemaNo, float balance) {
		Card c = new Card();
		c.cardNo = no;
		c.pwd = pwd;
		c.type = type;
		c.cinemaNo = cinemaNo;
		c.balance = balance;
		cards.put(no, c);
	}

	private void coupon(String no, String status, String remark) {
		Coupon c = new Coupon();
		c.ticketNo = no;
		c.status = status;
		c.statusRemark = remark;
		coupons.put(no, c);
	}
}
