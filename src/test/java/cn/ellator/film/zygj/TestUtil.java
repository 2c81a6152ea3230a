/*
 * Test helpers: waitFor pumps the main looper until a condition holds, and login drives the login
 * screen through it.
 */
package cn.ellator.film.zygj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;

import cn.ellator.film.zygj.activitys.my.LoginAndRegisterActivity;

import java.util.function.BooleanSupplier;

/**
 * 回复在其它线程到达后投递到主线程: 反复执行主线程的消息, 直到条件成立或超过几秒。
 */
public class TestUtil {

	public static void waitFor(BooleanSupplier condition) {
		// Gives up with an AssertionError eight seconds after the call.
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			// Running queued main-thread messages first lets a reply that has already arrived
			// count on the first check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			try {
				// The pause lets network threads make progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 在登录页用替身的种子用户登录, 等到登录页关闭 */
	public static void login() {
		LoginAndRegisterActivity page = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
		((EditText) page.findViewById(R.id.user_phone)).setText("13800000001");
		((EditText) page.findViewById(R.id.user_pwd)).setText("123456");
		page.findViewById(R.id.user_login).performClick();
		waitFor(page::isFinishing);
	}
}
