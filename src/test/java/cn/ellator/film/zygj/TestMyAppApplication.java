/*
 * Sets up external storage, the server address, the location and the stub backend before the app's
 * own startup runs in super.onCreate.
 */
package cn.ellator.film.zygj;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import stub.backend.BackendServer;

/**
 * Robolectric 用它代替 MyAppApplication: 先挂载外部存储、把服务器地址和定位指向本机的替身, 再照常启动应用。
 */
public class TestMyAppApplication extends MyAppApplication {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setProperty("server.host", "127.0.0.1");
		// A location passed in as system properties is kept; the defaults are written only when
		// location.city is unset.
		if (System.getProperty("location.city") == null) {
			System.setProperty("location.city", "北京市");
			System.setProperty("location.latitude", "39.915");
			System.setProperty("location.longitude", "116.404");
		}
		BackendServer.start();
		super.onCreate();
	}
}
