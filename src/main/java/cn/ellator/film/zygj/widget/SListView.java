/*
 * ListView for use inside a scroll view. setIsDown(true) makes onMeasure grow it to the height of
 * all its rows. While it is collapsed, onInterceptTouchEvent keeps the outer BorderScrollView from
 * taking gestures that start on it.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 嵌在滚动视图里的ListView：展开时按全部条目的高度测量，随外层一起滚动；
 * 未展开时自己滚动，按下时不让外层的BorderScrollView拦截
 */
public class SListView extends ListView {
	private BorderScrollView mScrollView;
	private boolean mIsDown;

	public SListView(Context context, BorderScrollView scrollView) {
		super(context);
		mScrollView = scrollView;
	}

	public SListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param isDown true：展开全部条目
	 */
	public void setIsDown(boolean isDown) {
		mIsDown = isDown;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mIsDown) {
			// The size is shifted right by two so it fits the bits MeasureSpec keeps for a size.
			// AT_MOST makes ListView measure its rows up to that bound.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mIsDown && mScrollView != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			mScrollView.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
