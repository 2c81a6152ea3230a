/*
 * Pager that also reports a tap. onTouchEvent remembers where the finger went down and calls
 * performClick on release if the finger moved less than the touch slop on both axes.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 引导页的ViewPager：轻点（没有拖动）时触发点击监听
 */
public class ViewPager extends android.support.v4.view.ViewPager {
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - mDownX) < mTouchSlop
				&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
			// Example: with a 16px slop, a release 10px away counts as a click, while a swipe does
			// not.
			performClick();
		}
		return super.onTouchEvent(ev);
	}
}
