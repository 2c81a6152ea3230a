/*
 * Bottom menu of the home screen that builds one tab per entry of four parallel arrays and swaps
 * the matching page fragment into the content area on tap. Each page is added once under its class
 * name as tag, and afterwards only attached or detached, so the fragment instance survives while
 * its view is torn down and rebuilt. mCurrent tracks the shown tab so repeated taps do nothing.
 */
package cn.ellator.film.zygj.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.fragments.acts.AppActivityList;
import cn.ellator.film.zygj.fragments.film.FilmPageFragment;
import cn.ellator.film.zygj.fragments.my.MyCenterFragment;
import cn.ellator.film.zygj.fragments.wallet.MyWalletFragment;

/**
 * 首页底部菜单：影片、活动、钱包、我的
 */
public class MFMenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * The three arrays are read by the same index; adding a tab means extending all three in the
	 * same order.
	 */
	private static final Class<?>[] TAB_PAGES = { FilmPageFragment.class,
			AppActivityList.class, MyWalletFragment.class, MyCenterFragment.class };
	private static final int[] TAB_TEXTS = { R.string.menu_film,
			R.string.menu_act, R.string.menu_wallet, R.string.menu_my };
	private static final int[] TAB_ICONS = {
			R.drawable.menu_film_tabwidget_selector,
			R.drawable.menu_activity_tabwidget_selector,
			R.drawable.menu_wallet_tabwidget_selector,
			R.drawable.menu_my_tabwidget_selector };

	/**
	 * Filled in onCreateView; selectTab relies on it, so it must run after the view exists.
	 */
	private TextView[] mTabs = new TextView[TAB_PAGES.length];
	/**
	 * 当前选中的菜单
	 */
	private int mCurrent = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_zygj_menu_fragment,
				container, false);
		LinearLayout tabLayout = (LinearLayout) root
				.findViewById(R.id.menu_tab_laout);
		for (int i = 0; i < TAB_PAGES.length; i++) {
			View tab = inflater.inflate(R.layout.ellator_movie_zygj_menu_tabwidget,
					tabLayout, false);
			mTabs[i] = (TextView) tab.findViewById(R.id.ellator_movie_menu_film);
			mTabs[i].setText(TAB_TEXTS[i]);
			mTabs[i].setCompoundDrawablesWithIntrinsicBounds(0, TAB_ICONS[i], 0, 0);
			// The tab's index is stored as its tag, which onClick reads back to pick the page.
			tab.setTag(i);
			tab.setOnClickListener(this);
			// Width 0 with weight 1 shares the row equally among the tabs.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reset before selecting so that after the view is recreated, tab 0 is selected again
		// instead of being skipped as already current.
		mCurrent = -1;
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		selectTab((Integer) v.getTag());
	}

	/**
	 * 切换菜单页：旧页面detach，新页面attach(首次add)，页面每次显示都会onResume
	 */
	private void selectTab(int index) {
		// Tapping the current tab commits nothing.
		if (index == mCurrent) {
			return;
		}
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_PAGES.length; i++) {
			mTabs[i].setSelected(i == index);
			// Looks up the page by its class name, the same tag used when it is added below.
			Fragment page = fm.findFragmentByTag(TAB_PAGES[i].getName());
			if (i == index) {
				if (page == null) {
					// First visit: the page is created by class name with no arguments and added
					// under that name.
					ft.add(R.id.realtabcontent, Fragment.instantiate(
							getActivity(), TAB_PAGES[i].getName(), null),
							TAB_PAGES[i].getName());
				} else {
					ft.attach(page);
				}
			} else if (page != null && !page.isDetached()) {
				// Only attached pages are detached, so none is detached twice.
				ft.detach(page);
			}
		}
		// The transaction is committed, not executed at once, so the page switch lands after this
		// method returns.
		ft.commit();
		mCurrent = index;
	}
}
