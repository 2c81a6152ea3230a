package cn.ellator.film.zygj.activitys.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFCommonActivity;
import cn.ellator.film.zygj.activitys.PageStatusObserver;
import cn.ellator.film.zygj.fragments.my.SettingsFragment;
import cn.ellator.film.zygj.fragments.my.AboutUsFragment;
import cn.ellator.film.zygj.fragments.my.FeedBackFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 设置、关于我们、意见反馈
 */
public class SettingsActivity extends MFCommonActivity implements
		PageStatusObserver {

	private static final String[] TITLES = { "设置", "关于我们", "意见反馈" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(TITLES[0]);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ellator_movie_content, new SettingsFragment())
					.commit();
		}
	}

	/**
	 * 2 关于我们，3 意见反馈
	 */
	@Override
	public void upateStatus(int status, Bundle param) {
		Fragment frag = status == 2 ? new AboutUsFragment() : new FeedBackFragment();
		setTitle(TITLES[status - 1]);
		replaceFragment(frag);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setTitle(TITLES[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
