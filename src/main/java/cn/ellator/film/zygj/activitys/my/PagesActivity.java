/*
 * Base for the multi-page account screens: subclasses pass titles in page order and map a status
 * to a new fragment. A page calls upateStatus to swap in another page and title, and back restores
 * the first title.
 */
package cn.ellator.film.zygj.activitys.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFCommonActivity;
import cn.ellator.film.zygj.activitys.PageStatusObserver;

import com.umeng.analytics.MobclickAgent;

/**
 * 内容页的宿主: 先显示第一个页面, 页面通知状态2、3时切换到第二、三个页面
 */
abstract class PagesActivity extends MFCommonActivity implements PageStatusObserver {

	private final String[] titles;

	PagesActivity(String... titles) {
		this.titles = titles;
	}

	/**
	 * 状态对应的页面, 1 为第一个页面
	 */
	protected abstract Fragment page(int status);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(titles[0]);
		// Added only on a fresh start; after recreation the fragment manager restores the existing
		// page, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ellator_movie_content, page(1))
					.commit();
		}
	}

	@Override
	public void upateStatus(int status, Bundle param) {
		// Status is 1-based, so status 2 uses titles[1]; a status beyond the number of titles
		// passed throws ArrayIndexOutOfBoundsException, so a single-title host must only receive
		// status 1.
		setTitle(titles[status - 1]);
		replaceFragment(page(status));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setTitle(titles[0]);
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
