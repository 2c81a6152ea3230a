/*
 * Lets an Activity close itself when a "finish" or "cityFinish" broadcast arrives. Construct it
 * with the Activity, register one or both actions, and unregister before the Activity goes away.
 * Both register methods hand the same finishReceiver to the Activity, so unRegisterBroad takes a
 * single call either way.
 */
package cn.ellator.film.zygj.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 
 * 广播控制管理
 * 
 */
public class BroadcastControl {
	/**
	 * finish相关广播处理
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the registered actions reach this receiver, so both branches end the owning
			// Activity the same way.
			if (intent.getAction().equals("finish")) {
				activity.finish();
			} else if (intent.getAction().equals("cityFinish")) {
				activity.finish();
			}
		}
	};
	/**
	 * 所在的Activity
	 */
	private Activity activity;

	/**
	 * 初始化广播控制管理器
	 * 
	 * @param activity
	 *            新建该管理器的Activity
	 */
	public BroadcastControl(Activity activity) {
		this.activity = activity;
	}

	/** 注册广播 */
	public void registerBroad() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		activity.registerReceiver(finishReceiver, filter);
	}

	/**
	 * 注册定位城市广播
	 */
	public void registerCityBroad() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cityFinish");
		activity.registerReceiver(finishReceiver, filter);
	}

	/** 注销广播 */
	public void unRegisterBroad() {
		// Call this only after a register call; unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		activity.unregisterReceiver(finishReceiver);
	}

}
