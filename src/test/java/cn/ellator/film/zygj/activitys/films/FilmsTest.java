/*
 * Walks the film and cinema pages from the home screen as a user would, with BackendServer reset
 * before each test. The helpers at the bottom build each page: next takes the intent the previous
 * activity started and builds whatever class it names, so chains such as home, detail, cinema list
 * and show times are followed without naming every class. detail, cinemas and showTimes wrap those
 * hops and wait until the expected title or row appears. find and row search only shown views,
 * touch and pull synthesize raw MotionEvents, and TestUtil.waitFor polls a condition, so each step
 * that depends on a server reply is guarded by a wait.
 */
package cn.ellator.film.zygj.activitys.films;

import static cn.ellator.film.zygj.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.TestUtil;
import cn.ellator.film.zygj.activitys.ChooseCityActivity;
import cn.ellator.film.zygj.activitys.MFHomeActivity;
import cn.ellator.film.zygj.activitys.my.LoginAndRegisterActivity;
import cn.ellator.film.zygj.adapters.FilmListAdapter;
import cn.ellator.film.zygj.bean.CinemaDetail;
import cn.ellator.film.zygj.bean.Film;
import cn.ellator.film.zygj.bean.Review;
import cn.ellator.film.zygj.cache.MFDataCache;
import cn.ellator.film.zygj.dto.CinemaDetailMsg;
import cn.ellator.film.zygj.dto.FilmReviewMsg;
import cn.ellator.film.zygj.util.ShareUtil;

import java.util.Arrays;
import java.util.HashMap;

import stub.backend.BackendServer;

/** 影片与影院: 城市、影片列表、详情、影评、影院、地图与场次, 从首页起像用户一样操作 */
@RunWith(RobolectricTestRunner.class)
public class FilmsTest {

	@Before
	public void setUp() {
		BackendServer.reset();
	}

	/** 屏幕矮到只容两行城市, 字母跳转才看得出落在哪一行 */
	@Test
	@Config(qualifiers = "h150dp")
	public void chooseCityRefreshesJumpsByLetterAndOpensHomeForThePickedCity() {
		MFHomeActivity home = home();
		click(home, R.id.film_top_bar_city_btn);
		ActivityController<ChooseCityActivity> page = Robolectric.buildActivity(ChooseCityActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		ChooseCityActivity city = page.get();
		ListView list = city.findViewById(R.id.city_name_list);
		View letters = city.findViewById(R.id.letter_list);
		// The letter bar is shown only once the city list has loaded, so this wait marks the end
		// of loading.
		waitFor(letters::isShown);
		// 按 Home 离开又回来, 两次
		page.pause().stop().restart().start().resume().pause().stop().restart().start().resume();
		// 未定位到城市: 首行显示定位失败, 点它提示暂未开通
		list.performItemClick(row(list, "定位失败"), 1, 1);
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂未开通服务"));
		ShadowDialog.getLatestDialog().dismiss();
		// 重新定位后下拉刷新, 首行显示定位到的城市
		row(list, "定位失败").findViewById(R.id.again_location_bt).performClick();
		waitFor(() -> "北京市".equals(ShareUtil.getString(city, "locationAreaName", null)));
		pull(list);
		waitFor(() -> find(list.getChildAt(1), "北京市") != null);
		// 字母S跳到上海市那一行
		touch(letters, MotionEvent.ACTION_DOWN, letters.getHeight() * 19.5f / 27);
		// UP ends the press on the bar; its y is not used for the check.
		touch(letters, MotionEvent.ACTION_UP, 0);
		waitFor(() -> find(list.getChildAt(0), "上海市") != null);
		// 字母提示仍在它的窗口里
		ShadowWindowManagerImpl windows = Shadow.extract(city.getSystemService(Context.WINDOW_SERVICE));
		// The letter hint is a TextView added straight to the window manager, so it is looked for
		// among the window's root views, not inside the activity layout.
		assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof TextView && "S".equals(((TextView) v).getText().toString())));
		// 选深圳市: 保存并打开该城市的首页
		View sz = row(list, "深圳市");
		// getPositionForView supplies the adapter position, counting whatever sits above the row;
		// the click saves areaNo before it starts the home page.
		list.performItemClick(sz, list.getPositionForView(sz), 0);
		assertEquals("440300", ShareUtil.getString(city, "areaNo", null));
		MFHomeActivity shHome = next(city);
		// films ends every name with a comma, hence the trailing comma in the expected string.
		waitFor(() -> films(shHome).equals("深海巨影,"));
		assertEquals("深圳市", text(shHome, R.id.film_top_bar_city_btn));
	}

	@Test
	public void filmPageShowsAdsSwitchesToTheLocatedCityAndListsComingFilms() {
		// 已选北京市, 定位在广州市
		Context app = RuntimeEnvironment.getApplication();
		// Seeds preferences as if one city had been chosen and a different one located; this
		// mismatch is what the one-time switch prompt below depends on.
		ShareUtil.putString(app, "areaNo", "110100");
		ShareUtil.putString(app, "locationAreaNo", "440100");
		ShareUtil.putString(app, "locationAreaName", "广州市");
		MFHomeActivity home = home();
		ListView films = home.findViewById(R.id.movie_listview);
		waitFor(() -> home.findViewById(R.id.ad_viewpager) != null);
		// The ad strip is present for the chosen city, with two indicator dots.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.ad_dot_layout)).getChildCount());
		// 一次性的切换提示: 确定后换到广州市, 列出广州的影片且无广告
		View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(find(prompt, "定位到您所在城市为广州市"));
		find(prompt, "确定").performClick();
		assertEquals("广州市", text(home, R.id.film_top_bar_city_btn));
		// After the switch the list holds the located city's films, and the ad pager is gone from
		// the layout, so findViewById returns null.
		waitFor(() -> films(home).equals("星海归途,长街灯火,") && home.findViewById(R.id.ad_viewpager) == null);
		// 即将上映
		click(home, R.id.film_top_bar_uncoming_btn);
		waitFor(() -> films(home).equals("雪原追踪,小小厨神,"));
		// find matches substrings, so the want-to-see count can sit inside a longer label.
		assertNotNull(find(films, "230人想看"));
	}

	@Test
	public void filmDetailShowsFactsStillsReviewsAndLikes() {
		FilmDetailActivity detail = detail(home(), "星海归途");
		assertNotNull(find(root(detail), "导演1"));
		ListView reviews = reviews(detail);
		// The first page of reviews has five entries; a sixth arrives only with the next page.
		waitFor(() -> reviews.getAdapter().getCount() == 5);
		// 剧照在该张打开
		((ViewGroup) detail.findViewById(R.id.postLayout)).getChildAt(1).performClick();
		assertEquals(1, assertStarted(ImageDetailActivity.class, detail).getIntExtra("item_index", -1));
		// 展开/收起
		click(detail, R.id.film_shrink_txt);
		assertEquals("收起", text(detail, R.id.film_shrink_txt));
		// 下一页影评请求失败后, 滚到底部再请求这一页
		System.setProperty("server.host", "127.0.0.2");
		detail.findViewById(R.id.sv_view).scrollTo(0, 100000);
		waitFor(() -> "获取数据失败,请检查网络!".equals(toast()));
		System.setProperty("server.host", "127.0.0.1");
		detail.findViewById(R.id.sv_view).scrollTo(0, 0);
		detail.findViewById(R.id.sv_view).scrollTo(0, 100000);
		waitFor(() -> reviews.getAdapter().getCount() == 6);
		// 预告片与购票
		click(detail, R.id.play_button);
		assertEquals("http://127.0.0.1/video/F001.mp4", shadowOf(detail).getNextStartedActivity().getDataString());
		click(detail, R.id.film_buy_ticket_btn);
		assertEquals("F001", assertStarted(FilmCinemaListActivity.class, detail).getStringExtra("filmNo"));
		// 未登录写影评去登录
		click(detail, R.id.film_comment);
		assertStarted(LoginAndRegisterActivity.class, detail);
		// 登录后喜欢, 再次喜欢被拒并显示原因, 取消喜欢
		TestUtil.login();
		click(detail, R.id.lovebtn);
		waitFor(() -> "点赞成功!".equals(toast()));
		click(detail, R.id.lovebtn);
		waitFor(() -> "您已经喜欢过这部影片了".equals(toast()));
		click(detail, R.id.nolovebtn);
		waitFor(() -> "取消成功!".equals(toast()));
	}

	/** 切回正在热映后才到的即将上映回复不显示在热映下 */
	@Test
	public void aLateReplyForTheOtherTabIsNotShown() {
		MFHomeActivity home = home();
		String hot = films(home);
		// Clearing the coming-films cache forces a real request, so its reply can arrive after the
		// tab has been switched back.
		MFDataCache.clear(R.string.getComingFilms, new HashMap<String, String>());
		click(home, R.id.film_top_bar_uncoming_btn);
		click(home, R.id.film_top_bar_hotfilm_btn);
		// 即将上映的回复先存入缓存, 随即投递
		waitFor(() -> MFDataCache.getCache(home, R.string.getComingFilms, new HashMap<String, String>()) != null);
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(hot, films(home));
	}

	/** 回复缺字段: 没有时间的影评照常列出; 影院没有地址等说明、坐标一半为空时照常显示, 地图不带位置打开 */
	@Test
	public void repliesWithMissingFieldsStillShow() {
		FilmDetailActivity film = detail(home(), "星海归途");
		waitFor(() -> reviews(film).getAdapter().getCount() == 5);
		// Builds a reply by hand with one review that has content but no time, and feeds it to
		// pageHandler as the reviews request would, with no server involved.
		FilmReviewMsg reviews = new FilmReviewMsg();
		reviews.setBody(reviews.new FilmReviewMsgBody());
		reviews.getBody().reviews = Arrays.asList(new Review());
		reviews.getBody().reviews.get(0).content = "没有时间的影评";
		film.pageHandler(R.string.getFilmReviews, 0, reviews);
		waitFor(() -> find(reviews(film), "没有时间的影评") != null);

		CinemaDetailActivity cinema = Robolectric.buildActivity(CinemaDetailActivity.class).setup().get();
		CinemaDetailMsg msg = new CinemaDetailMsg();
		msg.setBody(new CinemaDetail());
		msg.getBody().cinemaName = "示例影城";
		// Only the part after the comma is filled; the map must then open without a MapLngLat
		// extra.
		msg.getBody().latlng = ",116.3";
		cinema.pageHandler(R.string.getCinemaInfo, 0, msg);
		assertEquals("示例影城", text(cinema, R.id.header_title));
		click(cinema, R.id.map_bt);
		assertFalse(assertStarted(CinemaMapActivity.class, cinema).hasExtra("MapLngLat"));
	}

	/** 提醒设在上映日; 页面关闭后闹钟到时, 清单里的接收器发出通知 */
	@Test
	public void releaseReminderSchedulesAnAlarmThatPostsTheNotification() throws Exception {
		MFHomeActivity home = home();
		click(home, R.id.film_top_bar_uncoming_btn);
		waitFor(() -> films(home).contains("雪原追踪"));
		row(home.findViewById(R.id.movie_listview), "雪原追踪").performClick();
		ActivityController<FilmDetailActivity> page = Robolectric.buildActivity(FilmDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		FilmDetailActivity detail = page.get();
		waitFor(() -> "雪原追踪".equals(text(detail, R.id.header_title)));
		click(detail, R.id.nolovebtn);
		assertEquals("设置上映提醒成功!", toast());
		// getNextScheduledAlarm gives the soonest alarm; its distance from now is rounded to whole
		// days, so for example 19.6 days counts as 20.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(20, Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 86400000.0));
		// The page is destroyed before the alarm fires, so the notification cannot depend on the
		// activity being alive.
		page.pause().stop().destroy();
		// 页面关闭后闹钟的广播由清单声明的接收器收到
		alarm.operation.send();
		waitFor(() -> !shadowOf((NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		Notification n = shadowOf((NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("雪原追踪明天上映", shadowOf(n).getContentText().toString());
	}

	/** 两部即将上映影片各有提醒; 取消一部不动另一部 */
	@Test
	public void eachComingFilmKeepsItsOwnReminder() {
		MFHomeActivity home = home();
		click(home, R.id.film_top_bar_uncoming_btn);
		waitFor(() -> films(home).equals("雪原追踪,小小厨神,"));
		FilmDetailActivity snow = detail(home, "雪原追踪");
		click(snow, R.id.nolovebtn);
		click(detail(home, "小小厨神"), R.id.nolovebtn);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) snow.getSystemService(Context.ALARM_SERVICE));
		// Each coming film gets its own alarm; after the first is cancelled, exactly one remains
		// and its saved intent still names the other film.
		assertEquals(2, alarms.getScheduledAlarms().size());
		click(snow, R.id.nolovebtn);
		assertEquals("您已取消上映提醒", toast());
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals("小小厨神", shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getStringExtra("filmName"));
	}

	@Test
	public void likeAndReminderButtonsSayWhatTheyDo() {
		MFHomeActivity home = home();
		FilmDetailActivity showing = detail(home, "星海归途");
		// The same two buttons change labels between hot and coming films, so the ids alone do not
		// say which action runs.
		assertEquals("喜欢", text(showing, R.id.lovebtn));
		assertEquals("取消", text(showing, R.id.nolovebtn));
		click(home, R.id.film_top_bar_uncoming_btn);
		waitFor(() -> films(home).contains("雪原追踪"));
		FilmDetailActivity coming = detail(home, "雪原追踪");
		assertEquals("想看", text(coming, R.id.lovebtn));
		assertEquals("提醒", text(coming, R.id.nolovebtn));
	}

	@Test
	public void shortReviewIsRefusedAndAGoodOneIsListedFirst() {
		TestUtil.login();
		FilmDetailActivity detail = detail(home(), "星海归途");
		click(detail, R.id.film_comment);
		FilmCommentActivity comment = next(detail);
		EditText input = comment.findViewById(R.id.input_suggestion);
		input.setText("太短了");
		click(comment, R.id.submit_suggestion_btn);
		// Fewer than ten characters is refused locally with a toast, and the page stays open.
		assertEquals("评论内容不能少于10个字符。", toast());
		input.setText("画面宏大，故事动人，推荐观看");
		click(comment, R.id.submit_suggestion_btn);
		waitFor(comment::isFinishing);
		// Robolectric does not route the result back on its own, so it is handed to the detail
		// page here; the new review must then appear at the top of the list.
		shadowOf(detail).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(), null);
		waitFor(() -> find(reviews(detail).getChildAt(0), "画面宏大，故事动人，推荐观看") != null);
	}

	@Test
	public void cinemaListShowsTheCityCinemasAndOpensShowTimes() {
		FilmCinemaListActivity cinemas = cinemas();
		ListView list = cinemas.findViewById(R.id.movie_listview);
		// The adapter holds one entry besides the two cinemas, hence the minus one.
		assertEquals(2, list.getAdapter().getCount() - 1);
		View row = row(list, "北京银幕之家");
		assertNotNull(find(row, "海淀区示例路8号"));
		assertNotNull(find(row, "地铁示例线"));
		assertNotNull(find(row, "010-6100200"));
		row.findViewById(R.id.map_bt).performClick();
		assertStarted(CinemaMapActivity.class, cinemas);
		list.performItemClick(row, list.getPositionForView(row), 0);
		FilmSchedulingListActivity shows = next(cinemas);
		assertNotNull(find(root(shows), "北京银幕之家"));
	}

	/** 影院列表没有刷新监听: 下拉松开后回到原状, 不一直显示正在刷新 */
	@Test
	public void pullOnTheCinemaListDoesNotSpinForGood() {
		ListView list = cinemas().findViewById(R.id.movie_listview);
		pull(list);
		// With no refresh listener, the header must leave its refreshing state once the pull is
		// released.
		assertNull(find(list, "正在刷新"));
	}

	@Test
	public void showTimesListADaysShowsAndOpenSeatChoice() {
		FilmSchedulingListActivity shows = showTimes("北京星光影城", "F001");
		ViewGroup days = shows.findViewById(R.id.scheduling_date_layout);
		waitFor(() -> days.getChildCount() > 1);
		ListView list = shows.findViewById(R.id.movie_listview);
		// Picks the last date button; it becomes selected and that day's shows load into the list.
		View day = days.getChildAt(days.getChildCount() - 1).findViewById(R.id.date_bt);
		day.performClick();
		assertTrue(day.isSelected());
		waitFor(() -> list.getChildCount() > 2);
		assertNotNull(find(list, "10:00"));
		assertNotNull(find(list, "1号厅"));
		// Child 1 at position 1 is the first show, which seat choice receives as selectePosition
		// 0.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(0, assertStarted(ChooseSeatActivity.class, shows).getIntExtra("selectePosition", -1));
		// 该影片在影院没有场次的日子: 无日期按钮, 显示无数据
		FilmSchedulingListActivity none = showTimes("北京星光影城", "F101");
		waitFor(() -> none.findViewById(R.id.no_data_layout).isShown());
		assertFalse(none.findViewById(R.id.scheduling_date_layout).isShown());
	}

	@Test
	public void cinemaDetailAndMapShowTheMarkerAndTheWalkingRouteFromTheUser() {
		FilmSchedulingListActivity shows = showTimes("北京银幕之家", "F001");
		click(shows, R.id.cinema_layout);
		CinemaDetailActivity detail = next(shows);
		waitFor(() -> find(root(detail), "海淀区示例路8号") != null);
		assertEquals("北京银幕之家", text(detail, R.id.header_title));
		click(detail, R.id.map_bt);
		CinemaMapActivity mapPage = next(detail);
		BaiduMap map = ((MapView) mapPage.findViewById(R.id.bmapView)).getMap();
		// Overlay 0 is the cinema marker, placed before the user's position is known.
		Marker cinema = (Marker) map.getOverlays().get(0);
		assertEquals("北京银幕之家", cinema.getTitle());
		assertEquals(39.983, cinema.getPosition().latitude, 1e-6);
		assertTrue(map.clickMarker(cinema));
		assertEquals(cinema.getPosition(), map.getInfoWindow().getPosition());
		// 定位我: 位置上图, 步行路线从我到影院
		click(mapPage, R.id.location_my_position);
		// Locating adds the user's position and two route markers, one at each end of the route,
		// for three overlays in all.
		waitFor(() -> map.getOverlays().size() == 3);
		assertEquals(39.915, map.getLocationData().latitude, 1e-6);
		assertEquals(116.404, ((Marker) map.getOverlays().get(1)).getPosition().longitude, 1e-6);
		assertEquals(116.316, ((Marker) map.getOverlays().get(2)).getPosition().longitude, 1e-6);
	}

	// ---- 走到各页面 ----

	private static MFHomeActivity home() {
		MFHomeActivity home = Robolectric.buildActivity(MFHomeActivity.class).setup().get();
		// Callers always start with the hot list loaded, because the film list fills in
		// asynchronously.
		waitFor(() -> films(home).contains("星海归途"));
		return home;
	}

	/** 影片列表中的片名 */
	private static String films(Activity home) {
		ListView list = home.findViewById(R.id.movie_listview);
		StringBuilder names = new StringBuilder();
		// The list adapter is wrapped in a HeaderViewListAdapter; unwrapping it gives the film
		// adapter, so names come from its data rather than from whichever rows are on screen.
		for (Object film : ((FilmListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getFilmList()) {
			names.append(((Film) film).getcName()).append(',');
		}
		return names.toString();
	}

	private static FilmDetailActivity detail(MFHomeActivity home, String film) {
		// row sees only children that are laid out, so the film must be on the first screen of the
		// list.
		row(home.findViewById(R.id.movie_listview), film).performClick();
		FilmDetailActivity detail = next(home);
		waitFor(() -> film.equals(text(detail, R.id.header_title)));
		return detail;
	}

	private static FilmCinemaListActivity cinemas() {
		FilmDetailActivity detail = detail(home(), "星海归途");
		click(detail, R.id.film_buy_ticket_btn);
		FilmCinemaListActivity cinemas = next(detail);
		waitFor(() -> find(cinemas.findViewById(R.id.movie_listview), "北京星光影城") != null);
		return cinemas;
	}

	/** 影院列表中点该影院; 影片号可换成该影院无场次的影片 */
	private static FilmSchedulingListActivity showTimes(String cinema, String filmNo) {
		FilmCinemaListActivity cinemas = cinemas();
		ListView list = cinemas.findViewById(R.id.movie_listview);
		View row = row(list, cinema);
		list.performItemClick(row, list.getPositionForView(row), 0);
		// Overrides filmNo in the started intent before the page is built, so any film can be
		// paired with the picked cinema.
		Intent intent = shadowOf(cinemas).getNextStartedActivity().putExtra("filmNo", filmNo);
		return Robolectric.buildActivity(FilmSchedulingListActivity.class, intent).setup().get();
	}

	/** 影评列表: 页面加进 lin_content 的最后一个子视图 */
	private static ListView reviews(FilmDetailActivity detail) {
		ViewGroup content = detail.findViewById(R.id.lin_content);
		// Relies on the review list being the last child the page added to lin_content.
		return (ListView) content.getChildAt(content.getChildCount() - 1);
	}

	/** 像应用那样打开上一页刚启动的页面 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The class is loaded from the started intent's component, so callers get the real
			// next page; a missing class becomes a test failure.
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// ---- 在页面上找与操作 ----

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent assertStarted(Class<?> page, Activity from) {
		// getNextStartedActivity takes the intent off the queue, so each start can be asserted
		// only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** 显示着的、文字含 text 的 TextView */
	private static TextView find(View view, String text) {
		// Substring match on shown TextViews; hidden groups are not searched.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && view.isShown() && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** 列表中含 text 的行 */
	private static View row(ListView list, String text) {
		// Only laid-out children are checked; a row scrolled off screen is not found and fails the
		// test.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x is fixed at 5; only the action and y vary between calls.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
	}

	/** 在列表顶部下拉并松开 */
	private static void pull(View list) {
		touch(list, MotionEvent.ACTION_DOWN, 5);
		// Moves from y 50 to 800 in 50 px steps, 16 moves after the press at 5, then releases at
		// 800.
		for (int y = 50; y <= 800; y += 50) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 800);
	}
}
