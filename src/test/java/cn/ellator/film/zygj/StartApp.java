/*
 * Walks the app from the welcome screen to the home screen. Each turn waits until the current
 * activity has started another activity or a prompt dialog is showing. A prompt is dismissed with
 * its cancel button; otherwise the started intent is built into the next activity. The guide pager
 * is paged to its end and tapped, and the home screen is printed once its lists have rows.
 */
package cn.ellator.film.zygj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.ellator.film.zygj.activitys.MFHomeActivity;
import cn.ellator.film.zygj.activitys.MovieWelcomeActivity;
import cn.ellator.film.zygj.activitys.UseIntroduceActivity;

/**
 * 启动: 从启动页运行应用 (README: mvn -q test -Dtest=StartApp), 像用户一样翻过引导页,
 * 打印到达的每个页面, 直到显示影片的首页。不属于测试。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity screen = Robolectric.buildActivity(MovieWelcomeActivity.class).setup().get();
		print(screen);
		while (!(screen instanceof MFHomeActivity)) {
			Activity from = screen;
			// Peeking leaves the intent queued so it can be taken below.
			TestUtil.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || prompt() != null);
			Dialog prompt = prompt();
			if (prompt != null) {
				// 有新版本的提示: 像用户一样点"取消"继续启动
				System.out.println("== " + from.getClass().getSimpleName() + " 对话框");
				print(prompt.getWindow().getDecorView(), "  ");
				click(prompt.getWindow().getDecorView(), "取消");
				// The screen does not change, so the next turn waits again on this activity.
				continue;
			}
			// Taking the intent removes it from the queue, so it is not followed twice.
			Intent next = shadowOf(from).getNextStartedActivity();
			screen = (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
			if (!(screen instanceof MFHomeActivity)) {
				print(screen);
			}
			if (screen instanceof UseIntroduceActivity) {
				// 翻到最后一页后点击进入首页
				View pager = screen.findViewById(R.id.pager);
				for (int page = 1; page < UseIntroduceActivity.useDrawables.length; page++) {
					((cn.ellator.film.zygj.widget.ViewPager) pager).setCurrentItem(page);
				}
				// Stands in for a tap on the last page.
				pager.performClick();
			}
		}
		Activity home = screen;
		TestUtil.waitFor(() -> rows(home.getWindow().getDecorView()) > 0);
		print(home);
	}

	private static Dialog prompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Dialogs that contain a view with the id tips are not treated as prompts.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tips) == null ? dialog : null;
	}

	private static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// Returns the view's own click result, and the search stops at the first match.
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int rows(View view) {
		// Counts the rows of a visible list without looking inside them; any other container adds
		// up the counts of its children.
		if (view instanceof AbsListView && view.isShown()) {
			return ((AbsListView) view).getChildCount();
		}
		int count = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				count += rows(((ViewGroup) view).getChildAt(i));
			}
		}
		return count;
	}

	private static void print(Activity screen) {
		// Runs pending main-thread work first so the printed views are current.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new android.graphics.Rect())) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			String inner = view instanceof AbsListView ? indent + "| " : indent;
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), inner);
			}
		}
	}
}
