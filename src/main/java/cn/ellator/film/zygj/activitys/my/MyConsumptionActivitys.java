/*
 * Four-tab consumption screen in which TabFragmentIndicator drives a ViewPager and every tab is
 * backed by the same fragment class. It sits under the shared title bar, whose back controls close
 * the screen, and records analytics timing under the fixed TAG.
 */
package cn.ellator.film.zygj.activitys.my;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.fragments.my.MyConsumptionFragments;
import cn.ellator.film.zygj.widget.TabFragmentIndicator;

import com.umeng.analytics.MobclickAgent;

/**
 * 我的消费：中影通卡、会员卡、电子券、其他四个支付渠道
 */
public class MyConsumptionActivitys extends MFBaseActivity implements View.OnClickListener {
	protected static final String TAG = "MyConsumptionActivitys";
	ViewPager mViewPager;
	TabFragmentIndicator tabFragmentIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_my_consums);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		// 设置缓存页面数
		mViewPager.setOffscreenPageLimit(4);
		tabFragmentIndicator = (TabFragmentIndicator) findViewById(R.id.tabFragmentIndicator);
		tabFragmentIndicator.setTabContainerView(R.layout.layout_myconsumtabindicator);
		tabFragmentIndicator.setTabSliderView(R.layout.layout_home_tab_slider);
		// This 4, the offscreen limit and the loop bound below must agree; adding a tab means
		// changing all three.
		tabFragmentIndicator.setViewPager(mViewPager, 4);
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText("我的消费");
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);
		// Every index is registered with the same fragment class, so in this code the four tabs
		// differ only by their index.
		for (int i = 0; i < 4; i++) {
			tabFragmentIndicator.addFragment(i, MyConsumptionFragments.class);
		}
		// Runs after the loop, so the first tab is selected only once all four fragments are
		// registered.
		tabFragmentIndicator.setSelectedPage(0);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
