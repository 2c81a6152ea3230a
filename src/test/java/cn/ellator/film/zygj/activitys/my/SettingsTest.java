/*
 * Exercises the settings screen against BackendServer with a user logged in before each test:
 * cache size display and clearing, the about page, feedback submission, the version check, and
 * SoftwareUpdateService's download and install. Tests click rows of SettingsActivity, poll with
 * waitFor for asynchronous results, and inspect the toasts, dialogs, notifications and intents
 * that Robolectric shadows record. Unreachable-network cases point the server.host property
 * elsewhere and restore it in finally.
 */
package cn.ellator.film.zygj.activitys.my;

import static cn.ellator.film.zygj.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.TestUtil;
import cn.ellator.film.zygj.service.SoftwareUpdateService;
import cn.ellator.film.zygj.util.FileUtil;
import stub.backend.BackendServer;

/** 设置: 缓存、关于我们、意见反馈、检查新版本与下载安装 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The application whose shadow records started services and activities; the update flow starts
	 * both on it rather than on the page.
	 */
	private Application app;

	@Before
	public void setUp() {
		BackendServer.reset();
		TestUtil.login();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void cacheSizeAndClearing() throws IOException {
		// A 2048-byte file under the cache root should display as 2.00KB (2048 / 1024 = 2, with
		// two decimals).
		File cached = new File(FileUtil.getRootCacheDir(), "img/1.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		Activity page = settings();
		waitFor(() -> "2.00KB".equals(text(page, R.id.cache_size)));
		// 检查新版本时按返回关掉进度框, 去清除缓存; 这时到达的更新提示被略过, "确定"仍清除缓存
		page.findViewById(R.id.check_new_version_layout).performClick();
		// Cancelling the progress dialog stands for pressing back during the version check.
		ShadowDialog.getLatestDialog().cancel();
		page.findViewById(R.id.clear_cache_layout).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Waits for a DialogUtil log entry, by which point the update reply has arrived while the
		// clear-cache prompt is up; ok must still clear the cache.
		waitFor(() -> !ShadowLog.getLogsForTag("DialogUtil").isEmpty());
		prompt.findViewById(R.id.ok).performClick();
		waitFor(() -> "0KB".equals(text(page, R.id.cache_size)));
		assertFalse(cached.exists());
		// No service was started, so the skipped update prompt did not begin a download.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aboutUsShowsVersionAndDialsService() {
		Activity page = settings();
		page.findViewById(R.id.about_us_layout).performClick();
		waitFor(() -> page.findViewById(R.id.app_version) != null);
		assertEquals("电影购票 V1.0", text(page, R.id.app_version));
		page.findViewById(R.id.customer_service_phone_detail).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The about page's customer service number opens the dialer with this tel: URI instead of
		// placing a call.
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void feedbackNeedsTenCharacters() {
		Activity page = settings();
		page.findViewById(R.id.feedback_layout).performClick();
		waitFor(() -> page.findViewById(R.id.submit_suggestion_btn) != null);
		EditText input = (EditText) page.findViewById(R.id.input_suggestion);
		input.setText("选座很好用");
		page.findViewById(R.id.submit_suggestion_btn).performClick();
		// "选座很好用" has 5 characters, under the minimum of 10, so the field shows an error; the next
		// text has 14 characters and is submitted.
		assertEquals("请您至少输入10个字!", input.getError().toString());
		input.setText("选座很好用，希望增加更多影院");
		page.findViewById(R.id.submit_suggestion_btn).performClick();
		waitFor(() -> "意见反馈已提交!".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful submission the page goes back to the settings list.
		waitFor(() -> page.findViewById(R.id.clear_cache_layout) != null);
		page.findViewById(R.id.feedback_layout).performClick();
		waitFor(() -> page.findViewById(R.id.submit_suggestion_btn) != null);
		((EditText) page.findViewById(R.id.input_suggestion)).setText("选座很好用，希望增加更多影院");
		// A second submission is abandoned before its reply; the page must survive.
		AccountTest.leaveBeforeReply(page, R.id.submit_suggestion_btn);
	}

	@Test
	public void newVersionIsDownloadedAndInstalled() {
		Activity page = settings();
		page.findViewById(R.id.check_new_version_layout).performClick();
		// Waits until the latest dialog has an ok button, which tells the update prompt apart from
		// the progress dialog shown first.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("升级", ((TextView) prompt.findViewById(R.id.ok)).getText().toString());
		prompt.findViewById(R.id.ok).performClick();
		// Clicking "升级" only records a service start; the test builds the service itself from that
		// Intent and runs startCommand with flags 0 and start id 1.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(SoftwareUpdateService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(SoftwareUpdateService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// One progress notification while downloading; it is removed once the install Intent has
		// been started.
		assertEquals(1, shadowOf(nm).size());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install Intent carries the APK MIME type and points at the downloaded file, expected
		// to be 8192 bytes.
		assertEquals(8192, new File(install.getData().getPath()).length());
		assertEquals(0, shadowOf(nm).size());
		// 下载失败: 进度通知消失, 服务结束并提示
		start.putExtra("url", "http://127.0.0.2:6610/zygj.apk");
		SoftwareUpdateService failed = Robolectric.buildService(SoftwareUpdateService.class, start).create().startCommand(0, 2).get();
		// On failure the progress notification disappears and the service stops itself.
		waitFor(() -> shadowOf(nm).size() == 0 && shadowOf(failed).isStoppedBySelf());
		assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkShowsServerMessageOrNetworkError() {
		Activity page = settings();
		// With the installed versionCode raised to 2, the check is expected to report the app as
		// up to date.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		page.findViewById(R.id.check_new_version_layout).performClick();
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("server.host", "127.0.0.2");
		try {
			page.findViewById(R.id.check_new_version_layout).performClick();
			// When the server cannot be reached, the check shows the visit_service_error string.
			waitFor(() -> app.getString(R.string.visit_service_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("server.host", "127.0.0.1");
		}
	}

	private static Activity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
