/*
 * Pull-to-refresh list. The constructor measures the refresh header and hides it with a negative
 * top padding equal to its height. onTouchEvent turns a downward drag that starts at the top of
 * the list into header padding and a state, and setState keeps the arrow, spinner and tip text in
 * step with that state. Releasing with the header fully out calls the listener, and the header
 * stays open until onRefreshComplete collapses it.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ellator.film.zygj.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新ListView：构造时加入唯一的刷新头部（位置0），列表在顶部时下拉，拉出整个头部后松开即刷新
 */
public class PullListView extends ListView {
	/**
	 * DONE hides the header and the two pull states follow the finger. REFRESHING pins the header
	 * fully open, and while it lasts onTouchEvent ignores gestures.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 3;
	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;
	private int mState = DONE;
	/**
	 * Y of the point where the pull began, or -1 while no pull is being tracked.
	 */
	private int mStartY = -1;
	private OnRefreshListener mRefreshListener;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = LayoutInflater.from(context).inflate(R.layout.listview_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with UNSPECIFIED specs because the header has not been laid out yet, so the
		// result is its natural height.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// The header is never selectable. Since it is the only header, at position 0,
		// getFirstVisiblePosition() == 0 means the list shows its top.
		addHeaderView(mHeadView, null, false);
	}

	/**
	 * 刷新监听
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * 刷新结束，收起头部并记下更新时间
	 */
	public void onRefreshComplete() {
		setState(DONE);
		mLastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = getFirstVisiblePosition() == 0 ? (int) ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					// A drag that began lower in the list starts tracking here once the list
					// reaches the top.
					mStartY = (int) ev.getY();
				}
				if (mStartY >= 0) {
					// Example: with a 90px header, a 300px drag gives an offset of 100, which is
					// past 90, so the state becomes RELEASE_TO_REFRESH and the top padding is 10.
					int offset = ((int) ev.getY() - mStartY) / RATIO;
					if (offset > 0) {
						setState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
					} else {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Without a listener, a full pull just snaps back.
				if (mState == RELEASE_TO_REFRESH && mRefreshListener != null) {
					setState(REFRESHING);
					mRefreshListener.onRefresh();
				} else {
					setState(DONE);
				}
				mStartY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		if (state == DONE || state == REFRESHING) {
			mHeadView.setPadding(0, state == DONE ? -mHeadHeight : 0, 0, 0);
		}
		mArrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mArrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		mProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mTipsTextView.setText(state == REFRESHING ? "正在刷新..." : state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
		mState = state;
	}
}
