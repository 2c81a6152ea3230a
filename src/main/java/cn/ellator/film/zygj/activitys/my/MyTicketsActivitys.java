/*
 * Hosts the ticket screen as three swipeable tabs: a ViewPager driven by TabFragmentIndicator,
 * with one MyTicketsFragmentSum registered per index. The starting tab comes from the Showindex
 * extra (default 0) only on the first resume. Later resumes keep the page the user is on. Back
 * handling and the close broadcast work as in MyTicketsActivity.
 */
package cn.ellator.film.zygj.activitys.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.activitys.MFHomeActivity;
import cn.ellator.film.zygj.fragments.my.MyTicketsFragmentSum;
import cn.ellator.film.zygj.util.TextUtil;
import cn.ellator.film.zygj.widget.TabFragmentIndicator;

public class MyTicketsActivitys extends MFBaseActivity implements View.OnClickListener {
	protected static final String TAG = "MyTicketsActivitys";
	ViewPager mViewPager;
	TabFragmentIndicator tabFragmentIndicator;
	/** 已显示过: 之后回到本页仍是用户选的标签, 不再是启动时给的 */
	private boolean shown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_my_tickets);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		// 设置缓存页面数
		mViewPager.setOffscreenPageLimit(3);
		tabFragmentIndicator = (TabFragmentIndicator) findViewById(R.id.tabFragmentIndicator);
		tabFragmentIndicator.setTabContainerView(R.layout.layout_myticket_tabindicator);
		tabFragmentIndicator.setTabSliderView(R.layout.layout_home_tab_slider);
		// The count of 3 matches the three fragments registered below.
		tabFragmentIndicator.setViewPager(mViewPager, 3);
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText("我的影票");
		leftBtnLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		leftBtnLayout.setOnClickListener(this);
		backBt = (Button) findViewById(R.id.back_bt);
		backBt.setOnClickListener(this);

        // All three tabs use the same fragment class, registered at indices 0 to 2.
        tabFragmentIndicator.addFragment(0, MyTicketsFragmentSum.class);
        tabFragmentIndicator.addFragment(1, MyTicketsFragmentSum.class);
        tabFragmentIndicator.addFragment(2, MyTicketsFragmentSum.class);

		registerBoradcastReceiver();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// For example, when launched with Showindex 2, the first resume selects page 2. If the
		// user then swipes to page 0, leaves and returns, page 0 stays selected.
		int selectedPage = shown ? mViewPager.getCurrentItem() : getIntent().getIntExtra("Showindex", 0);
		shown = true;
		tabFragmentIndicator.setSelectedPage(selectedPage);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_layout:
		case R.id.back_bt:
			// An empty or missing seeTicket extra means a plain finish. Otherwise the home screen
			// is opened first.
			boolean isBack = TextUtil.isStrEmpty(getIntent().getStringExtra("seeTicket"));
			if (isBack) {
				finish();
			} else {
				startActivity(new Intent(this, MFHomeActivity.class));
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterBoradcastReceiver();
		super.onDestroy();
	}

	private BroadcastReceiver mTicketsBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The same action also finishes MyTicketsActivity.
			if (intent.getAction().equals("cn_ellator_film_zygj_close_tickets")) {
				finish();
			}
		}
	};

	/**
	 * 监听消息
	 **/
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("cn_ellator_film_zygj_close_tickets");
		registerReceiver(mTicketsBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 取消监听消息
	 **/
	public void unregisterBoradcastReceiver() {
		unregisterReceiver(mTicketsBroadcastReceiver);
	}
}
