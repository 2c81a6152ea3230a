/*
 * Three-page profile flow on PagesActivity: status 1 gives personal info, 2 gives password change
 * and any other value gives phone change, titled in the same order.
 */
package cn.ellator.film.zygj.activitys.my;

import android.support.v4.app.Fragment;

import cn.ellator.film.zygj.fragments.my.ChangePhoneFragment;
import cn.ellator.film.zygj.fragments.my.PersonalInfoFragment;
import cn.ellator.film.zygj.fragments.my.UpdatePwdFragment;

/**
 * 个人信息、修改密码、更换手机
 */
public class PersonalInfoActivity extends PagesActivity {

	public PersonalInfoActivity() {
		super("个人信息", "修改密码", "更换手机");
	}

	@Override
	protected Fragment page(int status) {
		return status == 1 ? new PersonalInfoFragment() : status == 2 ? new UpdatePwdFragment() : new ChangePhoneFragment();
	}
}
