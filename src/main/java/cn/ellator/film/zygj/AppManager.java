/*
 * Keeps one process-wide list of weak references to activities so that AppExit can finish every
 * one still alive and then empty the list, with access only through the lazily created instance
 * and synchronized methods.
 */
package cn.ellator.film.zygj;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 应用程序Activity管理类：记录打开的Activity,退出时全部关闭
 */
public class AppManager {
	private static AppManager instance;
	/** 弱引用,Activity销毁后可被回收 */
	private final ArrayList<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity
	 */
	public synchronized void addActivity(Activity activity) {
		activityStack.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 退出应用程序：结束所有记录的Activity
	 */
	public synchronized void AppExit(Context context) {
		for (WeakReference<Activity> ref : activityStack) {
			Activity activity = ref.get();
			// Skips entries already cleared by the collector and activities already finishing, so
			// finish() is called at most once per live entry.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
