package cn.ellator.film.zygj.activitys.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFCommonActivity;
import cn.ellator.film.zygj.activitys.PageStatusObserver;
import cn.ellator.film.zygj.fragments.my.LoginFragment;
import cn.ellator.film.zygj.fragments.my.RegisterFragment;
import cn.ellator.film.zygj.fragments.my.ResetPwdFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 登录、注册、找回密码
 */
public class LoginAndRegisterActivity extends MFCommonActivity implements
		PageStatusObserver {

	private static final String[] TITLES = { "登录", "注册", "找回密码" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(TITLES[0]);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ellator_movie_content, new LoginFragment())
					.commit();
		}
	}

	/**
	 * 2 注册，3 找回密码
	 */
	@Override
	public void upateStatus(int status, Bundle param) {
		Fragment frag = status == 2 ? new RegisterFragment() : new ResetPwdFragment();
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
