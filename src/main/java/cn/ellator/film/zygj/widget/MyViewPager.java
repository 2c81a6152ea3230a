/*
 * ViewPager that decides on every move whether its parent may intercept, by comparing the
 * horizontal and vertical distance from the down point.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表头部里的广告轮播ViewPager：横向拖动时不让外层列表拦截
 */
public class MyViewPager extends android.support.v4.view.ViewPager {
	private float mDownX;
	private float mDownY;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Moved 30 across and 10 down, the parent is told not to intercept; a mostly vertical
			// or equal move lets it intercept again, so the decision can flip within one gesture.
			getParent().requestDisallowInterceptTouchEvent(
					Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY));
		}
		return super.dispatchTouchEvent(ev);
	}
}
