/*
 * Base activity whose layout holds a top-bar fragment and a content frame. Subclasses swap the
 * content with replaceFragment and drive the bar through the title, loading, click and background
 * methods, all of which forward to the topbar fragment looked up in onCreate.
 */
package cn.ellator.film.zygj.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.fragments.BaseTopBarFragment;

/**
 * 公共activity
 */
public class MFCommonActivity extends MFBaseActivity {

	/*
	 * 顶部导航栏fragment
	 */
	protected BaseTopBarFragment topbar;
	/*
	 * content
	 */
	protected FrameLayout mContentFrameLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_common_activity);
		// topbar
		topbar = (BaseTopBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.ellator_movie_topbar);
		mContentFrameLayout = (FrameLayout) findViewById(R.id.ellator_movie_content);
	}

	/**
	 * 中间内容切换
	 */
	protected void replaceFragment(Fragment frag) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The last two animations run when the back stack is popped, mirroring the forward
		// transition.
		ft.setCustomAnimations(R.anim.fragment_right_enter,
				R.anim.fragment_left_exit, R.anim.fragment_left_enter,
				R.anim.fragment_right_exit);
		ft.replace(R.id.ellator_movie_content, frag);
		// Adding to the back stack makes Back restore the previous content instead of leaving the
		// activity.
		ft.addToBackStack(null);
		ft.commit();
	}

	/*
	 * 设置标题
	 */
	public void setTitle(String title) {
		// topbar is found in onCreate, so this and the other delegates need onCreate to have run
		// and the layout to contain the fragment.
		topbar.setTitle(title);
	}

	/*
	 * 显示loading
	 */
	public void showLoading() {
		topbar.showLoading();
	}

	/*
	 * 隐藏loading
	 */
	public void hideLoading() {
		topbar.hideLoading();
	}

	/*
	 * 设置导航栏点击事件
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		topbar.setOnclickListener(clickListener);
	}

	/**
	 * 设置导航栏背景
	 */
	public void setTopBarBg(int bg) {
		topbar.setTobBarFragmentBg(bg);
	}

}
