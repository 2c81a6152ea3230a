/*
 * Dialog with one text field. The content is inflated in the constructor, so setHintText, setText
 * and getInput work before the dialog is shown, and createContentView hands that same view to
 * BaseDialog.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.ellator.film.zygj.R;

/**
 * 单行输入对话框
 */
public class SingleEditTextDialog extends BaseDialog {
	private View mContentView;
	private EditText mInput;

	public SingleEditTextDialog(Context context, String title) {
		super(context);
		mContentView = LayoutInflater.from(context).inflate(R.layout.ellator_movie_single_edit_text_dialog_content, null);
		mInput = (EditText) mContentView.findViewById(R.id.input);
		setTitle(title);
	}

	public void setHintText(String hint) {
		mInput.setHint(hint);
	}

	public void setText(String text) {
		mInput.setText(text);
	}

	public String getInput() {
		// Returns an empty string when nothing was typed.
		return mInput.getText().toString();
	}

	@Override
	public View createContentView() {
		return mContentView;
	}
}
