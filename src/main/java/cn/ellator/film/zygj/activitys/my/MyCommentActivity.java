/*
 * Single-page PagesActivity for the user's reviews; page returns a new review fragment whatever
 * the status.
 */
package cn.ellator.film.zygj.activitys.my;

import android.support.v4.app.Fragment;

import cn.ellator.film.zygj.fragments.my.MyCommentFragment;

/**
 * 我的影评
 */
public class MyCommentActivity extends PagesActivity {

	public MyCommentActivity() {
		super("我的影评");
	}

	@Override
	protected Fragment page(int status) {
		return new MyCommentFragment();
	}
}
