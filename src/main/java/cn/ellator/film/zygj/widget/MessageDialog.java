/*
 * Message dialog built on BaseDialog: its constructor inflates the message view so
 * createContentView can hand it over in onCreate, and it labels button 1 with the OK string;
 * callers fill the text and alignment through the setters.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ellator.film.zygj.R;

/**
 * 提示信息对话框，默认只有一个"确定"按钮
 */
public class MessageDialog extends BaseDialog {
	private View mContentView;
	private TextView mMessage;

	public MessageDialog(Context context) {
		super(context);
		mContentView = LayoutInflater.from(context).inflate(R.layout.ellator_movie_zygj_message_dialog_content, null);
		mMessage = (TextView) mContentView.findViewById(R.id.tv_message);
		setBtn1Text(context.getString(R.string.ok));
	}

	/**
	 * 设置提示信息文字对齐方式
	 */
	public void setTextViewGravity(int gravity) {
		mMessage.setGravity(gravity);
	}

	/**
	 * 设置提示信息，isHtml为true时按HTML显示
	 */
	public void setMessage(String message, boolean isHtml) {
		// A null message skips Html.fromHtml and clears the text even when isHtml is true.
		mMessage.setText(isHtml && message != null ? Html.fromHtml(message) : message);
	}

	@Override
	public View createContentView() {
		return mContentView;
	}
}
