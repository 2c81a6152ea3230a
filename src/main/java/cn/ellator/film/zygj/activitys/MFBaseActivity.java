/*
 * Base activity that holds the title-bar views, which each subclass looks up itself, the shared
 * image loader, and one progress dialog. The dialog is built lazily and reused by every show and
 * dismiss call, and onDestroy dismisses it so it does not outlive the activity.
 */
package cn.ellator.film.zygj.activitys;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 所有页面的基类：标题栏控件、图片加载器和进度对话框
 */
public class MFBaseActivity extends FragmentActivity {
	/** 标题栏中间文字 */
	protected TextView top_bar_middle_text;
	/** 标题栏左侧返回区域 */
	protected LinearLayout leftBtnLayout;
	/** 标题栏返回按钮 */
	protected Button backBt;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Dialog mProgressDialog;

	/**
	 * 布局中的<fragment>交给support库创建
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return onCreateView(name, context, attrs);
		}
		return super.onCreateView(parent, name, context, attrs);
	}

	/**
	 * 显示默认提示的进度对话框
	 */
	public void showProgressDialog() {
		showProgressDialog(getString(R.string.request_data));
	}

	/**
	 * 显示进度对话框,已显示时只更新提示
	 */
	public void showProgressDialog(String msg) {
		// No dialog is shown for a screen that is already going away.
		if (isFinishing()) {
			return;
		}
		// Built once and then reused; later calls only change the tip text, so repeated calls
		// never stack a second dialog.
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(this, R.style.ProgressDialog);
			mProgressDialog.setContentView(R.layout.ellator_movie_zygj_progress_dialog);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		((TextView) mProgressDialog.findViewById(R.id.tips)).setText(msg);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭进度对话框,没有显示时不做处理
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog is not left showing for a destroyed
		// activity.
		dismissProgressDialog();
		super.onDestroy();
	}
}
