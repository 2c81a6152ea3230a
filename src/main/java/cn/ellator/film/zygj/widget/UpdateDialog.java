/*
 * Update download dialog. onStart starts one download, and a background thread copies the response
 * into <verName>.apk on external storage. showProgress posts percentages to the main thread, and a
 * finished file is handed to the package installer. Through mResult, onStop decides whether
 * closing the dialog also stops the copy.
 */
package cn.ellator.film.zygj.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ellator.film.zygj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 应用更新下载对话框：显示时开始下载安装包并显示进度，下载完成后打开安装界面
 */
public class UpdateDialog extends BaseDialog {
	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mTextShow;
	private String mVerName;
	private String mUrl;
	/** true：关闭对话框后继续在后台下载；false：关闭即取消下载 */
	private boolean mResult;
	/**
	 * Prevents a second download, because onStart runs every time the dialog is shown.
	 */
	private boolean mStarted;
	/**
	 * Written on the main thread and read by the download thread.
	 */
	private volatile boolean mCanceled;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateDialog(Context context, String title, String verName, String url, boolean result) {
		super(context);
		mContentView = LayoutInflater.from(context).inflate(R.layout.ellator_movie_zygj_update_dialog, null);
		mProgressBar = (ProgressBar) mContentView.findViewById(R.id.progressbar);
		mTextShow = (TextView) mContentView.findViewById(R.id.textshow);
		mVerName = verName;
		mUrl = url;
		mResult = result;
		setTitle(title);
		setBtn1Text("后台下载");
	}

	public void setResult(boolean result) {
		mResult = result;
	}

	@Override
	public View createContentView() {
		return mContentView;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!mStarted) {
			mStarted = true;
			download();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mCanceled = !mResult;
	}

	private void download() {
		new Thread() {
			public void run() {
				File file = new File(Environment.getExternalStorageDirectory(), mVerName + ".apk");
				try {
					URLConnection conn = new URL(mUrl).openConnection();
					// This is -1 when the server sends no length, and then no percentage is shown
					// until the end.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					long count = 0;
					int n;
					while (!mCanceled && (n = is.read(buf)) != -1) {
						fos.write(buf, 0, n);
						// count is a long so that count * 100 does not overflow for large files.
						// For example, 2048 of 8192 bytes gives 25.
						count += n;
						if (length > 0) {
							showProgress((int) (count * 100 / length), null);
						}
					}
					fos.close();
					is.close();
					if (mCanceled) {
						// A cancelled copy is removed so no partial package is left behind.
						file.delete();
						return;
					}
					showProgress(100, "下载完成");
					Intent i = new Intent(Intent.ACTION_VIEW);
					// Required when startActivity is called from a context that is not an
					// Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					getContext().startActivity(i);
				} catch (IOException e) {
					showProgress(0, "下载失败，请稍后重试");
				}
			}
		}.start();
	}

	private void showProgress(final int progress, final String text) {
		// Views are touched only on the main thread, so the update is posted to the main looper.
		mHandler.post(new Runnable() {
			public void run() {
				mProgressBar.setProgress(progress);
				mTextShow.setText(text != null ? text : "已下载" + progress + "%");
			}
		});
	}
}
