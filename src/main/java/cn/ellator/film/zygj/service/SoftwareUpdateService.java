/*
 * Downloads an APK from the URL in the start intent, saves it in external storage as name.apk, and
 * then opens the system installer. onCreate prepares a progress notification, and onStartCommand
 * reads url and name, shows the notification and starts a download thread. That thread never
 * touches views: it posts progress, done and failed messages to handler, which runs on the thread
 * that created the service. handler then updates the notification, launches installation, or
 * cancels the notification and stops the service.
 */
package cn.ellator.film.zygj.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.my.SettingsActivity;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 软件更新
 * 
 */
public class SoftwareUpdateService extends Service {

	public static final String TAG = "SoftwareUpdateService";
	
	private NotificationManager mNM;
	private String mUrl;
	private String mName;
	/**
	 * Assigned by the download thread before the file is written, and read later by
	 * installSoftware on the handler's thread.
	 */
	private File mApkFile;
	PendingIntent contentIntent;
	Intent notificationIntent;
	private Notification notification;
	
	@Override
	public void onCreate() {
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// A single Notification with a custom progress layout is reused and re-posted for every
		// update; its progress bar starts at 0 out of 100.
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.contentView = new RemoteViews(this.getPackageName(), R.layout.ellator_movie_update_progress);
		notification.contentView.setProgressBar(R.id.content_view_progress, 100, 0, false);
		notificationIntent = new Intent(this, SettingsActivity.class);
		// Tapping the notification opens SettingsActivity.
		contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start begins a new download thread that reads these fields.
		mUrl = intent.getStringExtra("url");
		mName = intent.getStringExtra("name");
		showNotification();
		downFile();
		// 进程在下载中被杀时, 系统以原 intent 重启服务并重新下载
		return START_REDELIVER_INTENT;
	}
	/**
	 * Every update uses id 0, so it replaces the same notification, and cancel(0) removes it.
	 */
	private void showNotification() {
		mNM.notify(0, notification);
	}
	
	//安装软件
	void installSoftware() {
		// The service stops before the installer opens. FLAG_ACTIVITY_NEW_TASK is needed because
		// the activity is started from a Service context rather than an Activity.
		this.stopSelf();
		mNM.cancel(0);
		Intent i = new Intent(Intent.ACTION_VIEW);  
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(
				Uri.fromFile(mApkFile),
                 "application/vnd.android.package-archive");  
        this.startActivity(i);
	}
	
	/**
	 * Canonical paths resolve .. and symbolic links, so a name such as ../x that resolves outside
	 * the storage directory throws IOException, which downFile turns into the failure message. The
	 * separator is added to the base so that a sibling directory whose path merely starts with the
	 * same text is also rejected.
	 */
	private File getApkFile() throws IOException {
		File dir = Environment.getExternalStorageDirectory();
		File file = new File(dir, mName + ".apk");
		String base = dir.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!file.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("Invalid file name: " + mName);
		}
		return file;
	}
	
	//下载文件
	void downFile() {
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(mUrl);
				HttpResponse response;
				FileOutputStream fos = null;
				try {
					response = client.execute(get);
					// Any status other than 200 is treated as a failure, and the catch posts
					// message 2.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					}
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					int len = Integer.parseInt(String.valueOf(length));
					InputStream is = entity.getContent();
					if(is != null){
						
						File file = getApkFile();
						mApkFile = file;
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						long count = 0;
						int progress = 0;
						while ((ch = is.read(buf)) != -1) {
							fos.write(buf, 0, ch);
							count += ch;
							LogUtil.d(TAG, "!!!!!!!!!!");
							// Example: 512000 of 1024000 bytes gives 100 * 512000 / 1024000 = 50.
							// Multiplying by 100L first keeps the integer division from truncating
							// to 0.
							int percent = (int) (100L * count / len);
							// The reported value rises by at most one per chunk, and only when the
							// real percent is more than one above it. The first chunk reports 1, a
							// chunk at percent 3 raises it to 2, and another at percent 3 leaves
							// it there. So the notification lags the download and is not updated
							// on every chunk.
							if(progress == 0 || percent > progress+1) {
								progress += 1;
								Message msg = new Message();
								msg.what = 0;
								Bundle bundle = new Bundle();
								bundle.putInt("count", progress);
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
						}
					}
					fos.flush();
					// Message 1 is queued after all progress messages, so the handler shows the
					// last update before installing.
					handler.sendEmptyMessage(1);//进度消息处理完后安装软件 
				} catch (IOException e) {
					e.printStackTrace();
					// Only IOException reaches this branch; other exceptions end the thread
					// without a message.
					handler.sendEmptyMessage(2);//下载失败
				} finally {
					if(fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start(); 
	}
	
	/**
	 * Built with the no-argument constructor while the service is constructed, so it is bound to
	 * that thread's looper, and its messages run there rather than on the download thread.
	 */
	private Handler handler = new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
		   super.handleMessage(msg);
		   switch (msg.what) {
		   case 0:
		    final int count = msg.getData().getInt("count");
		    notification.contentView.setTextViewText(R.id.content_view_text1, String.valueOf(count) + "%");
		    notification.contentView.setProgressBar(R.id.content_view_progress, 100, count, false);
		    showNotification();
		    break;
		   case 1:
		    installSoftware();
		    break;
		   case 2:
		    // 下载失败: 结束进度通知和服务并提示
		    mNM.cancel(0);
		    stopSelf();
		    DialogUtil.showToastMsg(SoftwareUpdateService.this, "下载失败，请稍后重试");
		    break;
		   default:
		    break;
		   }
		  }
		};
}
