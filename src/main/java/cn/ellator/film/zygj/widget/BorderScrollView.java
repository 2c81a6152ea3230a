/*
 * ScrollView that forwards every scroll change to one listener and also tells it when the view
 * reaches the top or the bottom of its single child.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能通知滚动到顶部与底部的ScrollView
 */
public class BorderScrollView extends ScrollView {
	private MyOnScrollChangedListener mListener;

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 滚动监听
	 */
	public interface MyOnScrollChangedListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);

		public void onScrollTop();

		public void onScrollBottom();
	}

	public void setOnScrollChangedListener(MyOnScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener == null) {
			return;
		}
		mListener.onScrollChanged(l, t, oldl, oldt);
		// Top wins: when the content is shorter than the view t stays 0, so only onScrollTop
		// fires.
		if (t == 0) {
			mListener.onScrollTop();
		} else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			mListener.onScrollBottom();
		}
	}
}
