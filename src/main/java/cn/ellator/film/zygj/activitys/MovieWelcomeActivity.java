/*
 * Splash screen that starts three things at once: location, the city list request and the update
 * check setup. A location fix is matched by exact name against the city list to save
 * locationAreaNo and locationAreaName, plus a default areaNo and areaName if the user has none.
 * Then the update check runs. The update response, or its failure, leads to start(), which opens
 * the guide screen on first launch and the home screen otherwise. mCitysLock guards mCitys,
 * mCitysLoaded and mPendingLocation between the location callback and pageHandler.
 */
package cn.ellator.film.zygj.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.ellator.film.zygj.MyAppApplication;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.AreaAction;
import cn.ellator.film.zygj.action.user.CheckUpdateAction;
import cn.ellator.film.zygj.bean.Area;
import cn.ellator.film.zygj.bean.UpdateInfo;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AreaMsg;
import cn.ellator.film.zygj.dto.CheckUpdateMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.LogUtil;
import cn.ellator.film.zygj.util.MobileUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.VersionUtil;
import cn.ellator.film.zygj.widget.UpdateDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ellator.film.zygj.location.ZyLocationManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎页
 */
public class MovieWelcomeActivity extends MFBaseActivity implements
		PageDataHandler<JMessage> {
	// TAG
	protected static final String TAG = "MovieWelcomeActivity";
	private ImageView welImageView;
	private AreaAction areaAction;
	/**
	 * Guards mCitys, mCitysLoaded and mPendingLocation across the location callback and
	 * pageHandler.
	 */
	private Object mCitysLock = new Object();
	/**
	 * Cleared at the start of every pageHandler call, whatever the trade, and refilled only from a
	 * getCityList response.
	 */
	private List<Area> mCitys = new ArrayList<Area>();
	private CheckUpdateAction mCheckUpdateAction;
	/**
	 * 城市列表是否已返回；先到的定位暂存，列表返回后再匹配
	 */
	private boolean mCitysLoaded;
	/**
	 * A location that arrived before the city list; pageHandler replays it once mCitysLoaded is
	 * set.
	 */
	private BDLocation mPendingLocation;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		setContentView(R.layout.ellator_movie_zygj_welcome);
		// 友盟----debug
		MobclickAgent.setDebugMode(true);
		// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		JPushInterface.init(getApplicationContext());
		// 初始化定位
		ZyLocationManager.getLocationInstance().initLocationClient(this,
				mLocationFinishListener);
		//获取城市列表
		areaAction = new AreaAction(this);
		areaAction.getAreaList(true);
		// 检测更新
		mCheckUpdateAction = new CheckUpdateAction(this, this,
				CheckUpdateMsg.class);
		// 初始化页面
		initPageViews();
		// 启动定位
		launch();
	}

	/**
	 * 初始化界面
	 */
	private void initPageViews() {
		welImageView = (ImageView) findViewById(R.id.welcomePic);
		// Fades the splash image from 10% to full opacity over 3000 ms.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(3000);
		welImageView.startAnimation(animation);
	}

	/**
	 * 保存默认定位城市
	 */
	private BDLocationListener mLocationFinishListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The check and the parking happen under the lock, and pageHandler sets mCitysLoaded
			// and reads mPendingLocation under the same lock, so a fix arriving during that window
			// is still replayed.
			synchronized (mCitysLock) {
				if (!mCitysLoaded) {
					mPendingLocation = location;
					return;
				}
			}
			// 获取定位城市名称
			String cityName = location.getCity();
			if (cityName != null) {
				cityName = cityName.trim();
			}
			LogUtil.i("获取的定位城市--->", "location to :" + cityName);
			// 保存定位的经纬度
			ShareUtil.putFloat(MovieWelcomeActivity.this, "latitude",
					(float) location.getLatitude());
			ShareUtil.putFloat(MovieWelcomeActivity.this, "longitude",
					(float) location.getLongitude());
			// 保存定位的城市
			ShareUtil.putString(MovieWelcomeActivity.this, "locationAreaName",
					cityName);
			// locationAreaNo is reset to empty before matching, and the city chooser treats empty
			// as a city with no service.
			ShareUtil.putString(MovieWelcomeActivity.this, "locationAreaNo", "");
			// 等待城市列表初始化
			synchronized (mCitysLock) {
				try {
					// A fix that comes before the city list is held and matched from pageHandler,
					// so by here the list has arrived.
					if (mCitys == null) {
						mCitysLock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The match is on the exact trimmed name. With no match, locationAreaNo stays empty
				// and locationAreaName keeps the raw located name.
				for (Area city : mCitys) {
					if (city.getAreaName().equals(cityName)) {
						// 保存定位系统维护的城市ID
						ShareUtil.putString(MovieWelcomeActivity.this,
								"locationAreaNo", city.getAreaNo());
						ShareUtil.putString(MovieWelcomeActivity.this,
								"locationAreaName", city.getAreaName());
						// 判断默认城市信息是否存在
						String saveCityArea = ShareUtil.getString(
								MovieWelcomeActivity.this, "areaNo", "");
						if (saveCityArea == null || "".equals(saveCityArea)) {
							LogUtil.e("保存定位的城市----->", city.getAreaName());
							// 保存选择的城市信息
							ShareUtil.putString(MovieWelcomeActivity.this,
									"areaNo", city.getAreaNo());
							ShareUtil.putString(MovieWelcomeActivity.this,
									"areaName", city.getAreaName());
						}
						break;
					}
				}
				// The update check runs whether or not a match was found, and location is then
				// stopped.
				CheckUpdate();
				ZyLocationManager.getLocationInstance().stopLocation();
			}
		}
	};

	/**
	 * 检测是否有新版本
	 */
	private void CheckUpdate() {
		mCheckUpdateAction.execute(VersionUtil.getVersionCode(this));
	}

	/**
	 * 启动引导页或首页
	 */
	private void start() {
		// firstIn counts launches: 0 opens the guide, and after the increment the next launch sees
		// 1 and goes home.
		int first = ShareUtil.getInt(MovieWelcomeActivity.this, "firstIn", 0);
		if (first == 0) {
			// 启动引导画面
			startActivity(new Intent().setClass(MovieWelcomeActivity.this,
					UseIntroduceActivity.class));
		} else {
			// 启动首页
			startActivity(new Intent().setClass(MovieWelcomeActivity.this,
					MFHomeActivity.class));
		}
		first++;
		ShareUtil.putInt(this, "firstIn", first);
		finish();
		// Called right after finish so the fade animations apply to this transition.
		overridePendingTransition(R.anim.welcome_alpha_anim_in,
				R.anim.welcome_alpha_anim_out);
	}

	/**
	 * 启动
	 */
	private void launch() {
		// 启动定位
		if (MobileUtil.checkConnection(this)) {
			// With a connection, the live fix goes to the listener, which later triggers
			// CheckUpdate.
			ZyLocationManager.getLocationInstance().startLoaction();
		} else {
			//对于无网络的，延时2秒后再启动系统
			Timer timer = new Timer();
			// Runs on the Timer's own thread after 2000 ms. It asks for the cached location and
			// then starts the update check directly.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// 获取定位缓存的经纬度所在地城市
					ZyLocationManager.getLocationInstance()
							.requestOfflineLocation();
					CheckUpdate();
				}
			}, 2000);
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		mCitys.clear();
		// 查询成功
		if (state == 0) {
			if (tradeId == R.string.getCityList) {
				if (data instanceof AreaMsg) {
					AreaMsg areaMsg = (AreaMsg) data;
					if (areaMsg != null && areaMsg.getBody() != null
							&& areaMsg.getBody().getAreas() != null) {
						// 城市列表数据初始化
						mCitys.addAll(areaMsg.getBody().getAreas());
						// The application list is replaced by the areas of this response.
						if (((MyAppApplication) getApplication()).mCitys != null) {
							((MyAppApplication) getApplication()).mCitys.clear();
							((MyAppApplication) getApplication()).mCitys
									.addAll(areaMsg.getBody().getAreas());
						}
					}
				}
			}else if (tradeId == R.string.checkUpdate) {
				// A successful update check shows the prompt, and its buttons then decide whether
				// start() runs.
				CheckUpdateMsg checkupdatemsg = (CheckUpdateMsg) data;
				updateAppPromt(this, checkupdatemsg.getBody());
			}
		} else if (tradeId == R.string.checkUpdate) {
			// A failed update check still moves on with start(); a failed city list only marks the
			// list as loaded below.
			start();
		}
		// 结束等待
		synchronized (mCitysLock) {
			// Wakes any thread waiting on the lock. For a city-list response, the parked location
			// is replayed on this thread while the lock is still held; synchronized is reentrant,
			// so the listener's own locks do not block.
			mCitysLock.notify();
			if (tradeId == R.string.getCityList) {
				mCitysLoaded = true;
				if (mPendingLocation != null) {
					mLocationFinishListener.onReceiveLocation(mPendingLocation);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		ZyLocationManager.getLocationInstance().stopLocation();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush resume and pause are paired here and in onPause, alongside the analytics calls.
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart("MovieWelcomeActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd("MovieWelcomeActivity");
		MobclickAgent.onPause(this); // 统计时长
	}
	
	/**
	 * 更新下载对话框
	 */
	private UpdateDialog mUpdataDialog;

	/**
	 * 应用升级提醒dialog
	 */
	public void updateAppPromt(Context context, final UpdateInfo data) {
		// 弹出确认对话框
		DialogUtil.showUpdateAlertDialog(context, "更新提示", "取消", "升级",
				data.getDesc(), false, Gravity.CENTER_VERTICAL, data.forceUpdate);
		// The right button opens the download dialog, and the left button goes straight to
		// start().
		DialogUtil
				.setOnAlertDialogRightButtonClickListener(new DialogUtil.OnAlertDialogButtonClickListener() {

					@Override
					public void onClick() {
						// The download dialog cannot be cancelled and its second button is hidden,
						// so the first button is the only way out.
						mUpdataDialog = new UpdateDialog(
								MovieWelcomeActivity.this, "应用更新下载",
								data.getVerName(), data.getSofewareUrl(), false);
						mUpdataDialog.show();
						mUpdataDialog.setCancelable(false);
						mUpdataDialog.setBtn2Visible(false);
						mUpdataDialog
								.setBtn1ClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mUpdataDialog.setResult(true);
										mUpdataDialog.dismiss();
										// For a forced update the activity finishes instead of
										// continuing to the guide or home screen.
										if (!data.forceUpdate) {
											start();
										} else {
											finish();
										}
									}
								});
					}
				});
		DialogUtil
				.setOnAlertDialogLeftButtonClickListener(new DialogUtil.OnAlertDialogButtonClickListener() {

					@Override
					public void onClick() {
						start();
					}
				});

	}
}
