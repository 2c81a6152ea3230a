/*
 * Lets the user pick a city from a lettered, sectioned list and saves it as areaNo and areaName
 * before going back to the home screen. onCreate reads the updateCity preference, builds the views
 * and requests the area list. pageHandler fills mAdapter with a located-city entry rebuilt from
 * saved preferences plus the returned areas. It then shows the letter bar and installs the pinned
 * section header. Touching a letter jumps the list and shows a floating overlay in its own window,
 * which OverlayTask hides through mHandler 1500 ms after the last touch.
 */
package cn.ellator.film.zygj.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.AreaAction;
import cn.ellator.film.zygj.adapters.CityListAdapter;
import cn.ellator.film.zygj.bean.Area;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AreaMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.CityLetterListView;
import cn.ellator.film.zygj.widget.PinnedHeaderListView;

import com.umeng.analytics.MobclickAgent;

/**
 * 城市选择model
 */
public class ChooseCityActivity extends MFBaseActivity implements
		PageDataHandler<JMessage>, CityLetterListView.OnTouchingLetterChangedListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * TAG
	 */
	protected static final String TAG = "ChooseCityActivity";

	/**
	 * onTouchingLetterChanged adds getHeaderViewsCount() to adapter indexes, while onItemClick
	 * subtracts one from list positions.
	 */
	private PinnedHeaderListView mCityListView;

	/**
	 * Read from the "updateCity" preference (default true) and passed to the first getAreaList
	 * call; the preference is cleared after the first successful city list load.
	 */
	private boolean shouldUpdate = false;
	/**
	 * 异步任务manager
	 */
	private AreaAction mAreaAction;
	/**
	 * 城市字母listview内容
	 */
	private CityLetterListView mLetterView;
	/**
	 * 城市listview内容
	 */
	private CityListAdapter mAdapter;
	/*
	 * 首字母浮动提示
	 */
	private TextView overlay;

	/**
	 * One shared Runnable instance, so removeCallbacks can cancel the pending hide before a new
	 * one is posted.
	 */
	private OverlayTask overlayTask;

	/**
	 * Every pageHandler call hides it, on success or failure.
	 */
	private RelativeLayout mLoadingLaout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_change_city_layout);
		shouldUpdate = ShareUtil.getBoolean(this, "updateCity", true);
		initTopBar();
		initPageViews();
	};

	private void initTopBar() {
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText("选择城市");
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);
	}

	private void initPageViews() {
		mLetterView = (CityLetterListView) findViewById(R.id.letter_list);
		mCityListView = (PinnedHeaderListView) findViewById(R.id.city_name_list);
		mLoadingLaout = (RelativeLayout) findViewById(R.id.loading_layout);
		mCityListView.setOnItemClickListener(this);
		mAdapter = new CityListAdapter(ChooseCityActivity.this);
		mCityListView.setAdapter(mAdapter);
		initOverlay();
		overlayTask = new OverlayTask();
		mAreaAction = new AreaAction(this);
		// pageHandler handles the R.string.getCityList result that fills mAdapter.
		mAreaAction.getAreaList(shouldUpdate);
		mLetterView.setOnTouchingLetterChangedListener(this);
		// 组头刷新
		mCityListView.setonRefreshListener(new PinnedHeaderListView.OnRefreshListener() {

			public void onRefresh() {
				// Pull-to-refresh always passes true whatever shouldUpdate holds, and pageHandler
				// ends the refresh with onRefreshComplete.
				mAreaAction.getAreaList(true);
			}
		});
	}

	/**
	 * listview字母滑动
	 * @param s S
	 */
	@Override
	public void onTouchingLetterChanged(final String s) {
		// 判断该字母在adapter中列表中是否存在
		if (mAdapter.getmLetterIndex().get(s) != null) {
			// 查找该字母对应城市列表中的位置，并改变到该位置
			int position = mAdapter.getmLetterIndex().get(s);
			// listview当前位置
			mCityListView.setSelection(position + mCityListView.getHeaderViewsCount());
			// Letters missing from getmLetterIndex do nothing. Example: if the index maps "B" to
			// 12 and the list has one header view, setSelection gets 13 and the overlay shows "B".
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			// Cancelling the pending hide first keeps the overlay up until 1500 ms after the last
			// letter change rather than the first.
			mHandler.removeCallbacks(overlayTask);
			// 延时隐藏浮动提示
			mHandler.postDelayed(overlayTask, 1500);
		}
	}

	/**
	 * 初始化首字母提示
	 */
	private void initOverlay() {
		// 浮动提示布局
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.ellator_movie_zygj_change_city_overlay, null);
		// It starts invisible and is only shown for letters found in the index.
		overlay.setVisibility(View.INVISIBLE);
		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let touches and key focus pass through this
		// overlay window to the activity underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// onDestroy uses this same windowManager to remove the overlay, so it must be set here
		// first.
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The overlay is added here, once per onCreate, and removed in onDestroy.
		windowManager.addView(overlay, lp);
	}

	WindowManager windowManager;

	/**
	 * Created during field initialisation on the UI thread, so OverlayTask's message changes the
	 * view on that thread; what 1 is the only message acted on, and it hides the overlay.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (overlay != null) {
					overlay.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};

	private class OverlayTask implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addView in initOverlay: the overlay window is not part of the activity
		// layout, so it has to be removed explicitly.
		windowManager.removeView(overlay);
	}

	/**
	 * Position 1 is handled as the located-city row and reads the location saved by the welcome
	 * screen. Any other position maps to adapter item position - 1; for example, position 5 saves
	 * item 4. Both paths save areaNo and areaName and then return home.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击定位城市项，则选择当前定位的城市
		if (position == 1) {
			// 选择当前定位的城市
			String locationAreaNo = ShareUtil.getString(this,
					"locationAreaNo", null);
			String locationAreaName = ShareUtil.getString(this,
					"locationAreaName", null);
			// An empty or missing locationAreaNo means the located city matched no known area, so
			// an alert is shown and nothing is saved.
			if (locationAreaNo == null || "".equals(locationAreaNo)) {
				DialogUtil.showAlertDialog(this, "温馨提示", "取消", null,
						"您好，您所在的城市暂未开通服务！");
			} else {
				ShareUtil.putString(this, "areaNo", locationAreaNo);
				ShareUtil.putString(this, "areaName", locationAreaName);
				backHomePage();
			}
		} else {
			// 保存选择的城市信息
			Area city = (Area) mAdapter.getItem(position - 1);
			ShareUtil.putString(this, "areaNo", city.getAreaNo());
			ShareUtil.putString(this, "areaName", city.getAreaName());
			backHomePage();
		}
	}

	/**
	 * Starts the home screen and finishes this activity, so the chooser leaves the back stack.
	 */
	private void backHomePage() {
		// 跳转至首页
		Intent intent = new Intent(this, MFHomeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * State 0 with a getCityList AreaMsg fills the list, and any other state shows the error. Both
	 * paths then hide the loading layout and close the refresh header.
	 */
	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// 查询成功
		if (state == 0) {
			if (tradeId == R.string.getCityList) {
				if (data instanceof AreaMsg) {
					AreaMsg cityMsg = (AreaMsg) data;
					if (shouldUpdate) {
						// Cleared only after a successful load, so later openings pass false on
						// their first load; a failed load leaves it true.
						ShareUtil.putBoolean(this, "updateCity", false);
					}
					// 初始化定位城市数据
					String locationAreaNo = ShareUtil.getString(this,
							"locationAreaNo", null);
					String locationAreaName = ShareUtil.getString(this,
							"locationAreaName", null);
					// The located-city entry is rebuilt from saved preferences, which may hold
					// null if the welcome screen saved none, and is handed to the adapter with the
					// areas.
					Area locationCity = new Area(locationAreaNo, locationAreaName,
							false, "", 1, "");
					// 数据赋值
					mAdapter.updateData(locationCity, cityMsg.getBody().getAreas());
					// 显示右侧字母条
					mLetterView.setVisibility(View.VISIBLE);
					// The adapter becomes the scroll listener only once data exists, and it drives
					// the pinned section header installed next.
					mCityListView.setOnScrollListener(mAdapter);
					// 列表section显示
					mCityListView
							.setPinnedHeaderView(getLayoutInflater().inflate(
									R.layout.ellator_movie_zygj_change_city_list_head_section,
									mCityListView, false));
				}
			}
		} else {
			TextUtil.showErrorMsg(this, data);
		}
		mLoadingLaout.setVisibility(View.GONE);
		mCityListView.onRefreshComplete();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity; the home screen is then started, just as for
		// the top-bar back button.
		super.onBackPressed();
		// 跳转至首页
		Intent intent = new Intent(this, MFHomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		if (_id == R.id.left_back_layout || _id == R.id.back_bt) {
			backHomePage();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These tracking calls are paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("ChooseCityActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChooseCityActivity");
		MobclickAgent.onPause(this); // 统计时长
	}
}
