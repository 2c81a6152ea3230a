/*
 * Pull-to-refresh list that keeps a section header pinned at its top. The header view is never
 * added as a child; it is measured, laid out and drawn by hand after the list's rows, and its
 * content and vertical offset follow the adapter's state for the first visible position. Pinning
 * works only when the adapter implements PinnedHeaderAdapter and a header view is set.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * 带固定分组头的下拉刷新ListView：分组头浮在列表顶部，下一组到达时被顶上去
 */
public class PinnedHeaderListView extends PullListView {
	/**
	 * State 1, showing normally, has no constant; any value other than 0 and 2 is drawn at the top
	 * without offset.
	 */
	private static final int PINNED_HEADER_GONE = 0;
	private static final int PINNED_HEADER_PUSHED_UP = 2;
	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	/**
	 * 提供分组头状态与内容的适配器，position为列表位置（含刷新头部）
	 */
	public interface PinnedHeaderAdapter {
		/** 0 不显示，1 显示，2 被下一组顶起 */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter without the interface leaves mAdapter null, which turns pinning off.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured with the list's own specs, since the header is not in the view tree.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Re-evaluated after every layout so the header matches the current first visible row.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * 按首个可见位置更新分组头的内容与位置
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		if (state == PINNED_HEADER_GONE) {
			// Hidden only through the flag; the header keeps its last layout and content.
			mHeaderViewVisible = false;
			return;
		}
		int y = 0;
		if (state == PINNED_HEADER_PUSHED_UP && getChildCount() > 0) {
			int bottom = getChildAt(0).getBottom();
			// Shifted up by the overlap: a header 60 tall and a first row ending at 40 give y -20;
			// with the row ending at 60 or below it stays at 0.
			if (bottom < mHeaderViewHeight) {
				y = bottom - mHeaderViewHeight;
			}
		}
		mAdapter.configurePinnedHeader(mHeaderView, position);
		// The layout call is skipped when the top is already right, so repeated calls with the
		// same offset do not lay it out again.
		if (mHeaderView.getTop() != y) {
			mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
		}
		mHeaderViewVisible = true;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after super so it sits above the rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
