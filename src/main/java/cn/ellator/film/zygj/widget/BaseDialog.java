/*
 * Base for the app's dialogs: the constructor inflates a shared frame with title, content slot and
 * two buttons, and onCreate inserts the subclass view into the content slot before setting the
 * frame as the dialog's content. Every button tap runs the matching listener, if any, and then
 * closes the dialog. Button visibility setters keep the divider between the buttons consistent.
 */
package cn.ellator.film.zygj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.ellator.film.zygj.R;

/**
 * 对话框基类：标题、内容区与两个按钮（按钮1在左，按钮2在右），点击按钮后关闭对话框
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
	private View mRootView;
	private View mTitleLayout;
	private TextView mTitle;
	private Button mBtn1;
	private Button mBtn2;
	private View mDivideLine;
	private View.OnClickListener mBtn1Listener;
	private View.OnClickListener mBtn2Listener;

	public BaseDialog(Context context) {
		super(context, R.style.base_dialog_bg_style);
		// Inflated with a null parent, so the frame is attached to the window only in onCreate.
		mRootView = LayoutInflater.from(context).inflate(R.layout.ellator_movie_zygj_base_dialog, null);
		mTitleLayout = mRootView.findViewById(R.id.title_layout);
		mTitle = (TextView) mRootView.findViewById(R.id.title);
		mBtn1 = (Button) mRootView.findViewById(R.id.cancel);
		mBtn2 = (Button) mRootView.findViewById(R.id.ok);
		mDivideLine = mRootView.findViewById(R.id.vertical_divide_line);
		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
	}

	/**
	 * 子类提供内容区视图，在onCreate时才取，子类构造方法里准备好的字段可用
	 */
	public abstract View createContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ViewGroup) mRootView.findViewById(R.id.content)).addView(createContentView());
		setContentView(mRootView);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		// Setting any title also reveals the title row, undoing an earlier hideTitle.
		mTitleLayout.setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		mTitleLayout.setVisibility(View.GONE);
	}

	public void setBtn1Text(String text) {
		mBtn1.setText(text);
	}

	public void setBtn2Text(String text) {
		mBtn2.setText(text);
	}

	public void setBtn1Visible(boolean visible) {
		mBtn1.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The divider shows only when both buttons are visible; hiding either one hides it.
		mDivideLine.setVisibility(visible && mBtn2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	public void setBtn2Visible(boolean visible) {
		mBtn2.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Mirror of setBtn1Visible, checking button 1 this time.
		mDivideLine.setVisibility(visible && mBtn1.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	public void setBtn1ClickListener(View.OnClickListener listener) {
		mBtn1Listener = listener;
	}

	public void setBtn2ClickListener(View.OnClickListener listener) {
		mBtn2Listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any view other than button 1 takes the button 2 listener; these two buttons are the only
		// views registered here.
		View.OnClickListener listener = v == mBtn1 ? mBtn1Listener : mBtn2Listener;
		if (listener != null) {
			listener.onClick(v);
		}
		// Dismiss always follows, so a listener cannot keep the dialog open, and a null listener
		// just closes it.
		dismiss();
	}
}
