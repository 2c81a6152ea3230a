/*
 * Three-page settings flow on PagesActivity: status 1 gives settings, 2 gives about us and any
 * other value gives feedback, each titled in the same order.
 */
package cn.ellator.film.zygj.activitys.my;

import android.support.v4.app.Fragment;

import cn.ellator.film.zygj.fragments.my.AboutUsFragment;
import cn.ellator.film.zygj.fragments.my.FeedBackFragment;
import cn.ellator.film.zygj.fragments.my.SettingsFragment;

/**
 * 设置、关于我们、意见反馈
 */
public class SettingsActivity extends PagesActivity {

	public SettingsActivity() {
		super("设置", "关于我们", "意见反馈");
	}

	@Override
	protected Fragment page(int status) {
		return status == 1 ? new SettingsFragment() : status == 2 ? new AboutUsFragment() : new FeedBackFragment();
	}
}
