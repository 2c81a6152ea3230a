package cn.ellator.film.zygj.activitys.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFCommonActivity;
import cn.ellator.film.zygj.activitys.PageStatusObserver;
import cn.ellator.film.zygj.fragments.my.PersonalInfoFragment;
import cn.ellator.film.zygj.fragments.my.UpdatePwdFragment;
import cn.ellator.film.zygj.fragments.my.ChangePhoneFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 个人信息、修改密码、更换手机
 */
public class PersonalInfoActivity extends MFCommonActivity implements
		PageStatusObserver {

	private static final String[] TITLES = { "个人信息", "修改密码", "更换手机" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(TITLES[0]);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ellator_movie_content, new PersonalInfoFragment())
					.commit();
		}
	}

	/**
	 * 2 修改密码，3 更换手机
	 */
	@Override
	public void upateStatus(int status, Bundle param) {
		Fragment frag = status == 2 ? new UpdatePwdFragment() : new ChangePhoneFragment();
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
