/*
 * ScrollView that, once given an image view, stretches that image while the user drags down at the
 * top, then restores the image's layout height when the finger lifts or the gesture is cancelled.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 个人中心的ScrollView：在顶部下拉时拉高头部背景图，松手后恢复原高度
 */
public class PersonalScrollView extends ScrollView {
	private ImageView mImageView;
	private int mImageHeight;
	private int mLayoutHeight;
	/**
	 * -1 marks no stretch in progress; a value of 0 or more is the y where stretching began.
	 */
	private float mStartY = -1;

	public PersonalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					// The start point and both heights are captured at the first move seen at the
					// top, not at the down event.
					if (mStartY < 0) {
						mStartY = ev.getY();
						mImageHeight = mImageView.getHeight();
						mLayoutHeight = mImageView.getLayoutParams().height;
					}
					// Half the finger distance: a 200-pixel pull makes the image 100 pixels taller
					// than its measured height.
					int dy = (int) (ev.getY() - mStartY) / 2;
					if (dy > 0) {
						setImageHeight(mImageHeight + dy);
						// Consumed here so the ScrollView does not scroll while stretching; an
						// upward pull falls through to normal scrolling.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mStartY >= 0) {
					// Restores the original layout-params height, which may be a special value
					// such as wrap_content rather than pixels.
					setImageHeight(mLayoutHeight);
					mStartY = -1;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		lp.height = height;
		mImageView.setLayoutParams(lp);
	}
}
