/*
 * Tab strip above a ViewPager. setViewPager must be called first: it sizes the class and argument
 * arrays and installs an adapter whose page count is the number of fragments added so far.
 * addFragment fills one slot and refreshes the adapter. Tab clicks move the pager to the index
 * stored in each tab's tag, and pager callbacks move the slider and mark the selected tab.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * ViewPager上方的标签栏：标签容器布局的第i个子视图是第i页的标签，点击切页，滑块随页面滑动。
 * 每页的Fragment带参数index（本页序号）和selectedPage（选中的页）
 */
public class TabFragmentIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewGroup mTabContainer;
	private View mSlider;
	private ViewPager mViewPager;
	private Class<?>[] mFragments;
	private Bundle[] mArgs;
	/** 已加入的Fragment数，页数随之增加 */
	private int mAdded;
	private int mSelectedPage;

	public TabFragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setTabContainerView(int layout) {
		mTabContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, this, false);
		addView(mTabContainer, 0);
		for (int i = 0; i < mTabContainer.getChildCount(); i++) {
			// The tag is the page index that onClick reads back.
			mTabContainer.getChildAt(i).setTag(i);
			mTabContainer.getChildAt(i).setOnClickListener(this);
		}
	}

	public void setTabSliderView(int layout) {
		mSlider = LayoutInflater.from(getContext()).inflate(layout, this, false);
		addView(mSlider);
	}

	public void setViewPager(ViewPager viewPager, int count) {
		mViewPager = viewPager;
		mFragments = new Class<?>[count];
		mArgs = new Bundle[count];
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mAdded;
			}

			@Override
			public Fragment getItem(int position) {
				// The Bundle handed to the fragment is kept, so that setSelectedPage can later
				// write the new page into it.
				mArgs[position] = new Bundle();
				mArgs[position].putInt("index", position);
				mArgs[position].putInt("selectedPage", mSelectedPage);
				return Fragment.instantiate(getContext(), mFragments[position].getName(), mArgs[position]);
			}
		});
	}

	public void addFragment(int index, Class<? extends Fragment> clazz) {
		mFragments[index] = clazz;
		mAdded++;
		mViewPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * 选中某页；已建好的Fragment的参数selectedPage一并更新
	 */
	public void setSelectedPage(int page) {
		mSelectedPage = page;
		for (Bundle args : mArgs) {
			if (args != null) {
				args.putInt("selectedPage", page);
			}
		}
		mViewPager.setCurrentItem(page);
		// Called directly so the tabs are marked even if the pager reports no selection, for
		// example when it is already on that page.
		onPageSelected(page);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mSlider != null && mFragments != null) {
			// The slider is as wide as one tab: 720px across three pages gives a 240px slider.
			mSlider.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) / mFragments.length;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mSlider != null && mViewPager != null) {
			// Reapplies the offset after layout. For example, page 2 with a 240px slider sits
			// 480px from the left.
			mSlider.setTranslationX(mViewPager.getCurrentItem() * mSlider.getWidth());
		}
	}

	@Override
	public void onClick(View v) {
		mViewPager.setCurrentItem((Integer) v.getTag());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mSlider != null) {
			// Follows the drag: halfway from page 1 to page 2 with a 240px slider gives 1.5 × 240
			// = 360px.
			mSlider.setTranslationX((position + positionOffset) * mSlider.getWidth());
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; mTabContainer != null && i < mTabContainer.getChildCount(); i++) {
			mTabContainer.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
