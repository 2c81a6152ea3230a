/*
 * Home screen that hosts the menu fragment, tagged "MFMenu", in the root content view and
 * registers itself with AppManager. Back has to be pressed twice within 2000 ms to exit the app.
 * The second press stops the image loader, ends analytics, calls AppExit and resets isFirstSwitch.
 */
package cn.ellator.film.zygj.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.ellator.film.zygj.AppManager;
import cn.ellator.film.zygj.fragments.MFMenuFragment;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 首页
 */
public class MFHomeActivity extends MFBaseActivity {

	/**
	 * 点击时间
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载菜单Fragment
		if (savedInstanceState == null) {
			// Runs only on a fresh start: after recreation the fragment manager restores the menu
			// itself, and adding it again would create a duplicate.
			Fragment menu = getSupportFragmentManager().findFragmentByTag(
					"MFMenu");
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// A fragment already tagged MFMenu is reattached; otherwise a new one is created.
			if (menu == null) {
				menu = Fragment.instantiate(this, MFMenuFragment.class
						.getName(), null);
				ft.add(android.R.id.content, menu, "MFMenu");
			} else {
				ft.attach(menu);
			}
			ft.commit();
		}
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * exitTime starts at 0, so the first press always shows the toast. Example: a press at t, then
	 * one at t+1500, gives 1500 ≤ 2000 and exits; a second press at t+2500 instead shows the toast
	 * again and restarts the window.
	 */
	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			DialogUtil.showToastMsg(this, "再按一次退出系统!");
			exitTime = System.currentTimeMillis();
		} else {
			// 程序退出
			if (imageLoader != null) {
				// imageLoader is inherited and is stopped only when it has been set.
				imageLoader.stop();
			}
			MobclickAgent.onKillProcess(this);
			AppManager.getAppManager().AppExit(this);
			// 默认切换非第一次switch切换
			ShareUtil.putInt(this, "isFirstSwitch", 0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
