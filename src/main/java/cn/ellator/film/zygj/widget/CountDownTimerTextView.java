/*
 * A TextView that counts down with android.os.CountDownTimer. The timer's onTick and onFinish
 * callbacks post messages to mHandler. The handler renders the remaining whole seconds through
 * dealTime, optionally inside the strFormat string resource, as HTML. On finish it cancels and
 * drops the timer, shows 00:00 and notifies the listener. stopTimer does nothing until startTime
 * has created a timer.
 */
package cn.ellator.film.zygj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描述：有倒计时功能的TextView
 */
@SuppressLint("HandlerLeak")
public class CountDownTimerTextView extends TextView {

	private static final int WHAT_TIMER_FINISHED = 0x01;
	private static final int WHAT_TIMER_UPDATE = 0x02;
	private long mMillisInFuture;
	private long mCountDownInterval;
	private Context mContext;
	private MyCountDownTimer mCountDownTimer;
	private CountDownTimerListener mListener;
	/**
	 * -1 means no format resource; any other value is a string resource id whose format
	 * placeholder receives the time text.
	 */
	private int strFormat=-1;

	public CountDownTimerTextView(Context context) {
		super(context);
	}

	public CountDownTimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownTimerTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(CountDownTimerListener listener) {
		mListener = listener;
	}

	/**
	 * Cancels any running timer first and drops a finish it has queued, so only one ever updates
	 * this view.
	 */
	public void startTime(Context mContext, long millisInFuture,
			long countDownInterval,int strFormat) {
		this.mContext = mContext;
		this.mMillisInFuture = millisInFuture;
		this.mCountDownInterval = countDownInterval;
		this.strFormat=strFormat;
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		mHandler.removeMessages(WHAT_TIMER_FINISHED);

		mCountDownTimer = new MyCountDownTimer(mMillisInFuture,
				mCountDownInterval);
		mCountDownTimer.start();
	}

	public void stopTimer() {
		if (mCountDownTimer != null) {
			// Calling onFinish directly, rather than cancel, runs the full finish path: the
			// handler cancels the timer, shows 00:00 and calls the listener, just as when time
			// runs out.
			mCountDownTimer.onFinish();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_TIMER_FINISHED:
				try {
					// If a second finish message arrives, mCountDownTimer is already null; the
					// exception is caught and printed, and the text and listener still run.
					mCountDownTimer.cancel();
					mCountDownTimer = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(strFormat!=-1){
					setText(Html.fromHtml(String.format(
							mContext.getString(strFormat),"00:00")));
				}
				else{
					setText("00:00");
				}
				if (mListener != null) {
					mListener.onTimeFinished();
				}
				break;

			case WHAT_TIMER_UPDATE:
				long millisUntilFinished = (Long) msg.obj;
				String timeStr="";
				if(strFormat!=-1){
					// The division truncates, so 59,999 ms remaining shows as 59秒.
					timeStr=String.format(
							mContext.getString(strFormat),dealTime(millisUntilFinished/1000));
				}
				else{
					timeStr=dealTime(millisUntilFinished/1000)
							.toString();
				}
				setText(Html.fromHtml(timeStr));
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 处理时间展示样式
	 */
	public String dealTime(long time) {
		StringBuffer returnString = new StringBuffer();
		// Splits the seconds into days, hours, minutes and seconds. For example, 90061 gives d=1,
		// h=1, m=1, s=1, which renders "1天01时01分01秒".
		long d=time/(24*60*60);
		long h=time%(24*60*60)/(60*60);
		long m=time%(24*60*60)%(60*60)/60;
		long s=time%(24*60*60)%(60*60)%60;
		
		String dayStr=String.valueOf(d);
		String hourStr=timeStrFormat(String.valueOf(h));
		String minutesStr=timeStrFormat(String.valueOf(m));
		String secondStr=timeStrFormat(String.valueOf(s));

		// Only leading zero units are dropped: 125 gives "02分05秒", but 3600 gives "01时00分00秒".
		// Days are never padded.
		if(d==0&&h==0&&m==0){
			returnString.append(secondStr).append("秒");
		}
		else if(d==0&&h==0){
			returnString.append(minutesStr).append("分").append(secondStr).append("秒");
		}
		else if(d==0){
			returnString.append(hourStr).append("时")
					.append(minutesStr).append("分").append(secondStr).append("秒");
		}
		else{
			returnString.append(dayStr).append("天")
					.append(hourStr).append("时")
					.append(minutesStr).append("分").append(secondStr).append("秒");
		}

		return returnString.toString();
	}
	
	/**
	 * Pads a single digit to two, so "7" becomes "07"; longer strings are returned unchanged.
	 */
	private static String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;

		default:
			break;
		}
		return timeStr;
	}

	private class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mHandler.sendEmptyMessage(WHAT_TIMER_FINISHED);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Message msg = new Message();
			msg.what = WHAT_TIMER_UPDATE;
			// The remaining milliseconds travel boxed as a Long in obj, which the handler unboxes.
			msg.obj = millisUntilFinished;
			mHandler.sendMessage(msg);
		}

	}

	public interface CountDownTimerListener {
		public void onTimeFinished();
	}

}
