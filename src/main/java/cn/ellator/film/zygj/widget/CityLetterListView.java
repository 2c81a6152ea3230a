/*
 * Vertical index bar of 27 equal cells, # then A to Z: touches are mapped to a cell, the chosen
 * cell is drawn white, and the listener hears each new letter; lifting or cancelling clears the
 * choice and the background.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.ellator.film.zygj.R;

/**
 * 城市列表右侧的字母条："#"与A-Z，按下或滑过某个字母时通知监听者
 */
public class CityLetterListView extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no letter is chosen.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CityLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(getResources().getDimension(R.dimen.cityletter_textsize));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 字母变化监听
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.WHITE : Color.GRAY);
			// The baseline sits at the cell bottom minus half the space left over by the text
			// size, roughly centring the letter: cell 20 and text 12 give the bottom minus 4.
			canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - (singleHeight - mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scales y to a cell: height 540 and y 110 give 5, the letter E. A touch slightly above
		// the view truncates to 0, and y past the bottom gives 27 or more, which the range check
		// drops.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundResource(R.color.change_city_list_letter_alpha_bg_color);
			// The listener fires only when the cell changes, not on every move.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			invalidate();
			break;
		}
		// Returning true claims the whole gesture, so later move and up events keep arriving here.
		return true;
	}
}
