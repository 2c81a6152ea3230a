/*
 * Drives two second-by-second countdowns on a view: a verification countdown on a button and an
 * order-payment countdown shown through a formatted string resource. A java.util.Timer fires every
 * 1000 ms and posts message 0 or 1 to the handler. The handler decrements leftTime, rewrites the
 * view, and at zero calls clearData to stop the timer. For the payment countdown it then shows the
 * timeout dialog, whose button or dismissal finishes the host Activity, so context must be an
 * Activity.
 */
package cn.ellator.film.zygj.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import cn.ellator.film.zygj.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs one countdown at a time on a java.util.Timer. Each tick is posted to the handler, so the
 * view is only touched on the handler's thread. The countdowns share leftTime, showView and timer.
 */
public class TimerUtil {
	/**订单支付时间:10分钟*/
	private static final int ORDERTIMER = 10*60;
	/**发送验证码时间:1分钟*/
	private static final int SECONDS = 1*60;
	
	private Context context;
	private TextView showView;
	private Timer timer;
	private int leftTime;
	private AlertDialog alertDialog;
	private AlertDialog timeOutDialog;
	public TimerUtil(Context context){
		this.context = context;
	}
	
	/**
	 * 停止订单支付倒记时
	 */
	public void clearData(){
		// Clearing showView first turns any tick already queued on the handler into a no-op,
		// because both handler cases stop when showView is null.
		showView = null;
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if(null!=alertDialog&&alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		alertDialog = null;
	}
	
	/**
	 * 剩余1分钟提示
	 */
	private void promptLeftOneMinute() {
		alertDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_title_tip)
				.setMessage(R.string.left_one_minute)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
		if(!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	
	/**
	 * 选座倒计时提示
	 */
	private void timeOutDialog(){
		// The timeout dialog is built once and reused, so its finish-the-Activity listeners are
		// attached only once.
		if(null==timeOutDialog){
			timeOutDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_title_tip)
				.setMessage(R.string.order_timeout_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity)context).finish();
					}
				}).create();
				timeOutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						((Activity)context).finish();
					}
				});
		}
		if(!timeOutDialog.isShowing()) {
			timeOutDialog.show();
		}
	}
	/**
	 * 验证码及订单支付倒计时
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(showView==null||context==null){
					break;
				}
				// With SECONDS = 60, the first tick fires at once and shows 59. The text counts
				// down to 0, and the 61st tick, about 60 s after start, restores the button text
				// and re-enables it.
				if (leftTime == 0) {
					showView.setText(context.getString(R.string.get_verification));
					showView.setEnabled(true);
					clearData();
				} else {
					leftTime -= 1;
					showView.setText("剩余 "+ leftTime + "秒");
				}
				break;
			case 1:
				if(showView==null||context==null){
					break;
				}
				if(leftTime ==0){
					showView.setText(Html.fromHtml(String.format(
							context.getString(R.string.seat_time_account_show),"00:00")));
					clearData();
					timeOutDialog();
				} else {
					// The one-minute prompt fires when leftTime is 60, before the decrement, so it
					// appears as the display turns to (0分59秒).
					if(leftTime == SECONDS) {
						promptLeftOneMinute();
					}
					leftTime -=1;
					showView.setText(Html.fromHtml(String.format(
							context.getString(R.string.seat_time_account_show),getTime(leftTime))));
				}
			}
		}
	};
	
	/**
	 * 验证码倒计时
	 */
	public void verificationTimer(Button btn) {
		leftTime = SECONDS;
		timer = new Timer();
		showView = btn;
		// The button stays disabled until handler case 0 reaches zero and re-enables it.
		showView.setEnabled(false);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}
	
	/**
	 * 订单支付时间倒记时
	 */
	public void orderPayTimer(TextView view){
		// ORDERTIMER is 600 s, so the immediate first tick already shows (9分59秒).
		leftTime = ORDERTIMER;
		showView = view;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}
	
	public String getTime(int time){
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("(");
		// Seconds are not zero-padded: 125 gives "(2分5秒)" and 45 gives "(0分45秒)".
		if(time >= 60){
			int min = time/60;
			int sec = time%60;
			strBuilder.append(min+"分"+sec+"秒)");
		}else{
			strBuilder.append("0分"+time+"秒)");
		}
		return strBuilder.toString();
	}

	/**
	 * leftTime stays 0 after a countdown completes, because clearData does not reset it.
	 */
	public int getLeftTime(){
		return leftTime;
	}
}
