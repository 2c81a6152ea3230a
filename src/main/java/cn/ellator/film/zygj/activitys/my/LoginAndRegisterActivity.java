/*
 * Three-page account flow on PagesActivity: status 1 gives login, 2 gives registration and any
 * other value gives password reset, with titles in the same order.
 */
package cn.ellator.film.zygj.activitys.my;

import android.support.v4.app.Fragment;

import cn.ellator.film.zygj.fragments.my.LoginFragment;
import cn.ellator.film.zygj.fragments.my.RegisterFragment;
import cn.ellator.film.zygj.fragments.my.ResetPwdFragment;

/**
 * 登录、注册、找回密码
 */
public class LoginAndRegisterActivity extends PagesActivity {

	public LoginAndRegisterActivity() {
		super("登录", "注册", "找回密码");
	}

	@Override
	protected Fragment page(int status) {
		return status == 1 ? new LoginFragment() : status == 2 ? new RegisterFragment() : new ResetPwdFragment();
	}
}
