// Stand-in for the Baidu location SDK's LocationClient.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixes come from the system properties location.city, location.latitude and location.longitude, delivered on
 * the client's own thread, as the SDK's are (the app's listeners wait there for the main thread).
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/** 按扫描间隔循环定位 */
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/** 单次定位 */
	private final Runnable once = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
		HandlerThread thread = new HandlerThread("LocationClient");
		thread.setDaemon(true);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(once);
	}

	public boolean isStarted() {
		return started;
	}

	/** 已启动时请求一次定位 */
	public int requestLocation() {
		// Only 1 (not started) or 0 comes back here; the SDK also returns 2 with no listener and 6
		// when requests come too often.
		if (!started) {
			return 1;
		}
		handler.post(once);
		return 0;
	}

	/** 已启动时请求一次离线定位 */
	public int requestOfflineLocation() {
		return requestLocation();
	}

	private void deliver() {
		if (!started) {
			return;
		}
		// 未设置的经纬度取SDK的无效值4.9E-324
		String city = option.needAddress ? System.getProperty("location.city") : null;
		city = "".equals(city) ? null : city;
		// The radius is always 0 here, whereas SDK fixes carry an accuracy radius.
		BDLocation location = new BDLocation(city,
				Double.parseDouble(System.getProperty("location.latitude", "4.9E-324")),
				Double.parseDouble(System.getProperty("location.longitude", "4.9E-324")), 0f);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
