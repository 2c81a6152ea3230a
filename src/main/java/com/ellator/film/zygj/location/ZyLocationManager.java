/*
 * Shared access to location. initLocationClient must run before startLoaction or
 * requestOfflineLocation, because those methods use the client it creates. The single client is
 * kept across stopLocation, so a later start reuses it with its options.
 */
package com.ellator.film.zygj.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位管理：全应用共用一个百度定位客户端，只通知最近一次注册的监听
 */
public class ZyLocationManager {
	private static final ZyLocationManager INSTANCE = new ZyLocationManager();

	private LocationClient mLocationClient;
	private BDLocationListener mListener;

	private ZyLocationManager() {
	}

	public static ZyLocationManager getLocationInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化定位客户端（单次定位，带地址），替换原有监听
	 */
	public void initLocationClient(Context context, BDLocationListener listener) {
		if (mLocationClient == null) {
			// The application context keeps this long-lived singleton from holding on to an
			// Activity.
			mLocationClient = new LocationClient(context.getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
		}
		if (mListener != null) {
			// Unregistering the old listener means only the latest caller receives results.
			mLocationClient.unRegisterLocationListener(mListener);
		}
		mListener = listener;
		mLocationClient.registerLocationListener(listener);
	}

	/**
	 * 启动定位，已启动时再请求一次
	 */
	public void startLoaction() {
		if (mLocationClient.isStarted()) {
			// A client that is already running is asked for a new fix instead of being started a
			// second time.
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	/**
	 * 离线定位（取缓存的位置）
	 */
	public void requestOfflineLocation() {
		if (mLocationClient.isStarted()) {
			mLocationClient.requestOfflineLocation();
		} else {
			mLocationClient.start();
		}
	}
}
