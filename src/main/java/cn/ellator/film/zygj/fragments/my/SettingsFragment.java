/*
 * Shows a settings page with four rows: clearing the cache, feedback, checking for a new version,
 * and about. Feedback and about are passed to the host activity through PageStatusObserver with
 * codes 3 and 2. The version check goes through CheckUpdateAction, whose reply lands in
 * pageHandler. Cache work runs in AsyncTasks: the size is computed when the view is built, and
 * clearing deletes the cache directory on external storage and the in-memory cache, then shows
 * 0KB.
 */
package cn.ellator.film.zygj.fragments.my;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.user.CheckUpdateAction;
import cn.ellator.film.zygj.activitys.PageStatusObserver;
import cn.ellator.film.zygj.cache.MFDataCache;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.CheckUpdateMsg;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.FileUtil;
import cn.ellator.film.zygj.util.LogUtil;
import cn.ellator.film.zygj.util.VersionUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingsFragment extends MFBaseFragment implements PageDataHandler<JMessage>{
	
	//设置页面四个Layout的Id的数组
	private static int[] layoutIds = { R.id.clear_cache_layout,
			R.id.feedback_layout, R.id.check_new_version_layout,
			R.id.about_us_layout };
	
	private CheckUpdateAction mCheckUpdateAction;
	/**
	 * Sized from layoutIds and filled in the same order, so index i in both arrays refers to the
	 * same row; a new row needs its id added to layoutIds.
	 */
	private RelativeLayout[] layouts = new RelativeLayout[layoutIds.length];
	/**
	 * The host activity, set in onAttach and null after onDetach.
	 */
	private PageStatusObserver observer;
	private TextView cache_size;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Replies are parsed as CheckUpdateMsg and delivered to pageHandler.
		 mCheckUpdateAction = new CheckUpdateAction(mBaseActivity, this, CheckUpdateMsg.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View contentView = inflater.inflate(
				R.layout.ellator_movie_zygj_my_options, container, false);
		
		// Every row shares one listener that dispatches on the view id.
		for(int i = 0;i < layouts.length;i++){
			
			layouts[i] = (RelativeLayout) contentView.findViewById(layoutIds[i]);
			layouts[i].setOnClickListener(clickListener);
			
		}
		cache_size = (TextView) contentView.findViewById(R.id.cache_size);
		// The size is computed off the main thread and written into cache_size when done.
		new GetCacheSizeTask().execute();
		return contentView;
		
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {

			case R.id.clear_cache_layout:
				
				showClearCacheAlertDialog();
				break;
				
			case R.id.feedback_layout:
				// The fragment opens nothing itself; the host receives code 3 for feedback and
				// code 2 for about.
				observer.upateStatus(3, null);
				break;
				
			case R.id.check_new_version_layout:
				// Sends the installed version code, then shows progress while the request is
				// pending.
				mCheckUpdateAction.execute(VersionUtil.getVersionCode(getActivity()));
				mBaseActivity.showProgressDialog();
				break;
				
			case R.id.about_us_layout:
				
				observer.upateStatus(2, null);

				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * The confirm callback is registered before the dialog is shown. Pressing the right-hand
	 * button then shows progress and starts ClearCacheTask.
	 */
	private void showClearCacheAlertDialog() {

		DialogUtil.setOnAlertDialogRightButtonClickListener(new DialogUtil.OnAlertDialogButtonClickListener() {

			@Override
			public void onClick() {
				mBaseActivity.showProgressDialog("正在清理,请稍后...");
				new ClearCacheTask().execute();
			}
		});
		DialogUtil.showAlertDialog(getActivity(),"温馨提示", "取消","确定", "确定清除缓存吗？");
	}
	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// Only a successful checkUpdate response opens the update prompt. Any failure shows the
		// server's message (a network error, which has none, the service-error text).
		if(state == 0) {
			if(tradeId == R.string.checkUpdate) {
				CheckUpdateMsg checkupdatemsg = (CheckUpdateMsg) data;
				VersionUtil.updateAppPromt(getActivity(),checkupdatemsg.getBody(), false);
			}
		} else {
			DialogUtil.showToastMsg(getActivity(), data != null ? data.getHead().getErrMsg() : getString(R.string.visit_service_error));
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrows with a message naming the activity when the host does not implement
			// PageStatusObserver.
			observer = (PageStatusObserver) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PageStatusObserver");
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		observer =  null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	private class GetCacheSizeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// Runs on a worker thread; the returned text goes straight into the cache-size label.
			return FileUtil.getCacheSize();
		}

		@Override
		protected void onPostExecute(String result) {
			
			cache_size.setText(result);
		}
		
	}
	private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Deletes the Ellator_ZYGJ_Cache directory at the root of external storage if it
			// exists, then empties the in-memory MFDataCache.
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "Ellator_ZYGJ_Cache");
			LogUtil.i("Cache file name ==",file.getAbsolutePath() + "path == " + file.getPath());
			if (file.exists())
				FileUtil.deleteFile(file);
			// 清除内存缓存
			MFDataCache.clear();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			// Runs on the main thread after the deletion, so the label can be reset and the
			// progress dialog opened by the confirm button closed.
			cache_size.setText("0KB");
			mBaseActivity.dismissProgressDialog();
		}

	}
}
