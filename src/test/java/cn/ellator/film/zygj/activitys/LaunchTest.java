/*
 * Drives the app's start-up in Robolectric against BackendServer, which is reset before each test
 * so saved settings and server data from one test never leak into the next. launch builds the
 * welcome page and, when an update is offered, waits for the prompt and cancels it. It then hands
 * off to next, which waits for the started intent, checks its target class and builds that
 * activity from the same intent. prompt, click and texts walk the latest dialog or window, looking
 * only at views that are shown, so hidden text never counts.
 */
package cn.ellator.film.zygj.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.TestUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/**
 * 启动: 首次运行经引导页到首页, 列出定位城市的热映影片; 再次运行直接进首页; 有新版本时每次启动都提示。
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		BackendServer.reset();
	}

	@Test
	public void firstRunIntroducesThenHomeWithCityFilmsLaterRunsGoHome() {
		// Even the first launch expects the update prompt; cancelling it leads to the intro pages,
		// not to home.
		Activity intro = launch(true, UseIntroduceActivity.class);
		// 定位城市与服务器的城市列表匹配并保存
		assertEquals("110100", ShareUtil.getString(intro, "locationAreaNo", ""));
		assertEquals("北京市", ShareUtil.getString(intro, "locationAreaName", ""));
		assertEquals("110100", ShareUtil.getString(intro, "areaNo", ""));
		assertEquals("北京市", ShareUtil.getString(intro, "areaName", ""));
		// 翻到最后一页, 点击进入首页
		ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
		// A click while the first page is showing must start nothing; only a click on the last
		// page, index 2, leads on.
		pager.performClick();
		assertNull(shadowOf(intro).peekNextStartedActivity());
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		pager.performClick();
		Activity home = next(intro, MFHomeActivity.class);
		// The home list loads asynchronously, so the test waits for a known title before asserting
		// that the located city is shown, one film is listed and one other title is absent.
		TestUtil.waitFor(() -> texts(home.getWindow().getDecorView()).contains("星海归途"));
		List<String> shown = texts(home.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("北京市") && shown.contains("长街灯火") && !shown.contains("雪原追踪"));

		// 再次运行: 仍提示更新, 取消后直接进首页
		launch(true, MFHomeActivity.class);
		// 已是最新版本: 不提示, 直接进首页
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		// With the package's versionCode raised, the same launch must show no prompt and go
		// straight home.
		launch(false, MFHomeActivity.class);
	}

	/** 再次运行时定位在未开通的城市: 城市页的定位行提示暂未开通, 不打开上次定位城市的影片 */
	@Test
	public void aLocatedCityOutOfServiceIsNotOpenedFromTheCityList() {
		launch(true, UseIntroduceActivity.class);
		// The location.city property is changed for this launch, and the test waits until the
		// saved located name follows it; finally restores the property for the rest of the run.
		System.setProperty("location.city", "拉萨市");
		try {
			launch(true, MFHomeActivity.class);
			TestUtil.waitFor(() -> "拉萨市".equals(ShareUtil.getString(RuntimeEnvironment.getApplication(), "locationAreaName", "")));
		} finally {
			System.setProperty("location.city", "北京市");
		}
		// A fresh city page: the click on row 1, the located-city row, must raise the
		// not-in-service text instead of opening that city's films.
		ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
		ListView list = city.findViewById(R.id.city_name_list);
		TestUtil.waitFor(() -> list.getChildCount() > 1 && texts(list.getChildAt(1)).contains("拉萨市"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(texts(prompt().getWindow().getDecorView()).contains("您好，您所在的城市暂未开通服务！"));
	}

	/** 从启动页运行应用; offered 时等到更新提示并点"取消", 返回随后打开的页面 */
	private static Activity launch(boolean offered, Class<? extends Activity> expected) {
		// setup drives the welcome activity through create, start and resume before any waiting
		// starts.
		Activity welcome = Robolectric.buildActivity(MovieWelcomeActivity.class).setup().get();
		if (offered) {
			TestUtil.waitFor(() -> prompt() != null);
			View prompt = prompt().getWindow().getDecorView();
			assertTrue(texts(prompt).toString(), texts(prompt).contains("更新提示") && texts(prompt).contains("升级"));
			assertTrue(click(prompt, "取消"));
		}
		// After the hand-off no prompt may remain, and the welcome page must have finished itself.
		Activity next = next(welcome, expected);
		assertNull(prompt());
		assertTrue(welcome.isFinishing());
		return next;
	}

	private static Activity next(Activity from, Class<? extends Activity> expected) {
		// peek lets the wait leave the intent in place; getNext then takes it, so a later call
		// only sees a later start.
		TestUtil.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** 正在显示的对话框 (进度框除外) */
	private static Dialog prompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it is showing and has no R.id.tips view, which is
		// how the progress box is told apart; otherwise null, so waiting for a prompt keeps going
		// through loading.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tips) == null ? dialog : null;
	}

	private static boolean click(View view, String text) {
		// Depth-first: the first shown TextView whose whole text equals text is clicked, and its
		// performClick result becomes the answer; partial matches do not count.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		// The instanceof test sits in the loop condition, so a view that is not a group falls
		// through to false.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden view adds nothing and its children are not visited, so the list holds only
		// visible text, in tree order.
		if (view.isShown() && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
