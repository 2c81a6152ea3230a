/*
 * Shows the signed-in user's movie ticket orders in one pull-to-refresh list with three tabs:
 * unpaid (qryType 1), unused (2) and used (3). Each tab keeps its own order list, page index and
 * page count. getDateUpdat queries the active tab's page, and pageHandler receives the reply,
 * which Updata appends to that tab's list before rebinding the adapter. The unpaid adapter posts
 * row actions to handler, which either opens payment or cancels an order; the cancel result also
 * returns through pageHandler. onResume clears every list and fetches page 1 of the current tab,
 * which relies on user having been loaded in onCreate.
 */
package cn.ellator.film.zygj.activitys.my;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.AppManager;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.OrderAction;
import cn.ellator.film.zygj.action.wallet.ValidatorCouponAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.activitys.MFHomeActivity;
import cn.ellator.film.zygj.activitys.pay.OrderPayActivity;
import cn.ellator.film.zygj.bean.Order;
import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.CancelOrderMsg;
import cn.ellator.film.zygj.dto.OrderDetialMsg;
import cn.ellator.film.zygj.dto.OrderMsg;
import cn.ellator.film.zygj.fragments.my.adapter.MyTicketsListAdapter;
import cn.ellator.film.zygj.fragments.my.adapter.MynotPayTicketsListAdapter;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.AnimationUtil;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.ShareUtil;
import cn.ellator.film.zygj.util.TextUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyTicketsActivity extends MFBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,PageDataHandler<JMessage> {
	protected static final String TAG = "MyTicketsActivity";
	/**返回按钮布局**/ 
	private LinearLayout backLayout;
	private Button backBtn;
	private TextView mNotPay;
	/**没有数据时布局**/ 
	private RelativeLayout noDataLayout;
	private TextView notUsed_tv;
	private TextView used_tv;
	private OrderAction mOderAction;
	private OrderAction mCanceAction;
	private ValidatorCouponAction mCouponAction;
	private OrderMsg mOrderMsg;
	private User user;
	private String userId;
	/**
	 * Page size sent with every order query: 5 orders per page.
	 */
	private int numberOfPage = 5;
	/**没支付页码**/ 
	int notTempPage = 1;
	/**没使用页码**/ 
	int unTempPage = 1;
	/**使用页码**/ 
	int tempPage = 1;
	/**没支付页数**/ 
	int notPageCount;
	/**没使用页数**/ 
	int unPageCount;
	/**使用页数**/ 
	int pageCount;
	/**显示票的类型**/ 
	private int qryType = 1;
	/**获取点击的listview中行的标示**/ 
	private int ischeck = 0;
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	/**没使用、已使用列表**/ 
	private MyTicketsListAdapter mTicketListAdapter;
	/**没支付列表**/ 
	private MynotPayTicketsListAdapter mNotTicketListAdapter;
	/**没使用订单数据列表**/
	private ArrayList<Order> mUnusedVoucher = new ArrayList<Order>();
	/**已使用票列表**/
	private ArrayList<Order> mUsedVoucher = new ArrayList<Order>();
	/**没支付票列表**/
	private ArrayList<Order> mNotpaylist = new ArrayList<Order>();
	/**
	 * Receives row actions from MynotPayTicketsListAdapter, which is given this handler in
	 * onCreate. msg.obj is always the Order. what == -1 opens payment, and any other what is taken
	 * as the index of the row to cancel, which only happens while the unpaid tab is active.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				Intent intent = new Intent(MyTicketsActivity.this,
						OrderPayActivity.class);
				Order order = (Order) msg.obj;
				// payStatus 2 marks a coupon-paid order, so payment is told isCouponPay, and a
				// cancel goes through mCouponAction instead of the seat-order cancel.
				if (order.getPayStatus() == 2) {
					intent.putExtra("isCouponPay", true);
				}
				intent.putExtra("take_Ticket_Mobile", order.getMobile());
				intent.putExtra("orderNo", order.getOrderNo());
				intent.putExtra("filmName", order.getFilmName());
				intent.putExtra("cinemaName", order.getCinemaName());
				intent.putExtra("seat", order.getSeat());
				intent.putExtra("orderPrice", order.getOrderPrice());
				startActivity(intent);
			} else if (qryType == 1) {
				Order order = (Order) msg.obj;
				// Saved so pageHandler can remove the same index from mNotpaylist when the cancel
				// reply arrives.
				ischeck = msg.what;
				// The progress dialog is shown only when this activity is on top of the front task
				// (see getTaskRun).
				if (getTaskRun()) {
					showProgressDialog("正在取消订单，请稍等...");
				}
				if (order.getPayStatus() == 2) {
					mCouponAction.cancelCouponTicketPay(order.getOrderNo(), userId);
				} else {
					// The sign is the MD5 of orderNo, then userId, then the key, joined with no
					// separators; order "A1" for user 7 hashes "A17" followed by the key.
					StringBuffer strBuffer = new StringBuffer();
					strBuffer.append(order.getOrderNo()).append(userId);		
					String key =  "YOUR_SIGN_KEY";
					strBuffer.append(key);
					String sign = FormatUtil.StringToMD5(strBuffer.toString());
					mCanceAction.cancelSeatTicketOrder(userId,
							order.getOrderNo(),sign);
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellator_movie_zygj_my_tickets);
		// Both actions report to this activity as PageDataHandler, and pageHandler tells their
		// replies apart by tradeId, not by sender.
		mOderAction = new OrderAction(this,this, OrderMsg.class);
		mCanceAction = new OrderAction(this,this, OrderMsg.class);
		mNotTicketListAdapter = new MynotPayTicketsListAdapter(this, handler);
		// 我的影票优惠券取消订单
		mCouponAction = new ValidatorCouponAction(this,this, OrderDetialMsg.class);
		mTicketListAdapter = new MyTicketsListAdapter(this);
		// The stored int id defaults to -1 and is used as a string. If no local user record
		// matches, user stays null and every order query is skipped.
		userId = ShareUtil.getInt(this, "userId", -1) + "";
		user = UserVistor.queryUserById(DatabaseHelper.getInstance(this)
				.getReadableDatabase(), userId);
		initView();
		// Stays registered until onDestroy, so the close broadcast can finish this screen at any
		// time.
		registerBoradcastReceiver();
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 初始化控件
	 **/
	public void initView() {
		top_bar_middle_text = (TextView) findViewById(R.id.header_title);
		top_bar_middle_text.setText("我的影票");
		backLayout = (LinearLayout) findViewById(R.id.left_back_layout);
		backLayout.setOnClickListener(this);
		backBtn = (Button) findViewById(R.id.back_bt);
		backBtn.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.list);
		// Adapters and layout animations go on this inner ListView, while refresh callbacks go
		// through the wrapper.
		mListView = refreshListView.getRefreshableView();
		used_tv = (TextView) findViewById(R.id.my_tickets_used);
		notUsed_tv = (TextView) findViewById(R.id.my_tickets_not_used);
		mNotPay = (TextView) findViewById(R.id.my_tickets_not_play);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
		// Reaching the last row asks getupdate for the next page of the current tab.
		refreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						getupdate();
					}
				});
		used_tv.setOnClickListener(this);
		notUsed_tv.setOnClickListener(this);
		mNotPay.setSelected(true);
		mNotPay.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the tab is taken from the launching intent each time, defaulting
		// to unpaid (1). The intent must carry extras.
		qryType = getIntent().getExtras().getInt("Showindex", 1);
		setSelected();
		// This dialog is dismissed when the query started in onResume completes, or directly in
		// onResume when there is no user.
		showProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_layout:
		case R.id.back_bt:
			// An empty or missing seeTicket extra means a plain finish. Otherwise the home screen
			// is started first, so leaving leads there.
			boolean isBack=TextUtil.isStrEmpty(getIntent().getStringExtra("seeTicket"));
			if (isBack) {
				finish();
			} else {
				startActivity(new Intent(this,MFHomeActivity.class));
				finish();
			}
			break;
		// Switching tabs reuses the cached orders when the tab already has some. Otherwise it
		// queries using the tab's current page number.
		case R.id.my_tickets_not_used:
			used_tv.setSelected(false);
			notUsed_tv.setSelected(true);
			mNotPay.setSelected(false);
			qryType = 2;
			if (mUnusedVoucher.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
				mTicketListAdapter.setData(mUnusedVoucher,true);
				mTicketListAdapter.notifyDataSetInvalidated();
			} else {
				getDateUpdat();
			}
			break;
		// The selection highlight for this tab is set by setSelected after the switch.
		case R.id.my_tickets_used:
			qryType = 3;
			if (mUsedVoucher.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
				mTicketListAdapter.setData(mUsedVoucher,false);
				mTicketListAdapter.notifyDataSetInvalidated();
			} else {
				getDateUpdat();
			}
			break;
		case R.id.my_tickets_not_play:
			used_tv.setSelected(false);
			notUsed_tv.setSelected(false);
			mNotPay.setSelected(true);
			qryType = 1;
			if (mNotpaylist.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
				mNotTicketListAdapter.setData(mNotpaylist);
				mNotTicketListAdapter.notifyDataSetInvalidated();
			} else {
				getDateUpdat();
			}

			break;
		}
		// Binds the adapter for the new qryType, which also replays the list layout animation.
		setSelected();
	}

	@Override
	protected void onDestroy() {
		if(mUnusedVoucher != null){
			mUnusedVoucher.clear();
		}
		if(mUsedVoucher != null){
			mUsedVoucher.clear();
		}
		
		if(mNotpaylist != null){
			mNotpaylist.clear();
		}
		unregisterBoradcastReceiver();
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 更新显示的label
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Pull-down resets only the active tab to page 1 and empties its list, so the reply
		// replaces the rows instead of adding to them.
		if (qryType == 1) {
			this.mNotpaylist.clear();
			notTempPage = 1;
		} else if (qryType == 2) {
			this.mUnusedVoucher.clear();
			unTempPage = 1;
		} else {
			this.tempPage = 1;
			this.mUsedVoucher.clear();
		}
		getDateUpdat();
	}
	
	@Override
	public void pageHandler(int tradeId, int state,JMessage data) {
		// State 0 means success. An order-query reply reaches Updata only when it was parsed as
		// OrderMsg.
		if(tradeId == R.string.qryOrders && state == 0){
			if (data instanceof OrderMsg) {
				mOrderMsg = (OrderMsg) data;
				Updata();
			}
		}else if(tradeId == R.string.cancelOrder && state == 0){
			// Removal uses the index saved by handler. It is skipped if the tab has changed or the
			// list no longer reaches that index.
			if (qryType == 1) {
				if (this.mNotpaylist != null
						&& this.mNotpaylist.size() > ischeck) {
					this.mNotpaylist.remove(ischeck);
					mNotTicketListAdapter.setData(this.mNotpaylist);
					dismissProgressDialog();
					DialogUtil.showToastMsg(this, "订单取消成功");
				}
			}
		}else if(R.string.cancelCouponTicketPay == tradeId && state == 0){
			if (qryType == 1) {
				if (this.mNotpaylist != null
						&& this.mNotpaylist.size() > ischeck) {
					this.mNotpaylist.remove(ischeck);
					mNotTicketListAdapter.setData(this.mNotpaylist);
					dismissProgressDialog();
					DialogUtil.showToastMsg(this, "订单取消成功");
				}
			}
			
		}else{
			if (tradeId == R.string.cancelOrder || tradeId == R.string.cancelOrder) {
				if (this.mNotpaylist != null
						&& this.mNotpaylist.size() > ischeck + 1) {
					this.mNotpaylist.remove(ischeck);
					mNotTicketListAdapter.setData(this.mNotpaylist);
				}				
			}
			// Any other reply ends the dialog and the refresh, then toasts the most specific
			// message found: the typed message's errMsg, else a non-empty head errMsg, else the
			// default text.
			dismissProgressDialog();
			refreshListView.onRefreshComplete();
			String errmsg = "请求失败!";
			if (data instanceof OrderMsg) {
				OrderMsg mOrderMsgs = (OrderMsg) data;
				errmsg = mOrderMsgs.getErrMsg();
			} else if (data instanceof CancelOrderMsg) {
				CancelOrderMsg canceMsg = (CancelOrderMsg) data;
				errmsg = canceMsg.getErrMsg();
			} else if (data instanceof OrderDetialMsg) {
				OrderDetialMsg orderDetal = (OrderDetialMsg) data;
				errmsg = orderDetal.getErrMsg();
			} else if (data != null && data.getHead().getErrMsg() != null
					&& !"".equals(data.getHead().getErrMsg())) {
				errmsg = (data.getHead().getErrMsg());
			}
			DialogUtil.showToastMsg(this,errmsg);
		}
	}

	/**
	 * 更新界面
	 **/
	private void Updata() {
		// For a non-empty page, the server's page index and page count are stored for the active
		// tab and the orders are appended. For example, page 2 of 4 sets notTempPage 2 and
		// notPageCount 4, so getupdate still allows pages 3 and 4.
		List<Order> orders = mOrderMsg.getBody().getOrders();
		if(orders!=null&&orders.size()>0){
			noDataLayout.setVisibility(View.GONE);
			if (qryType == 1) {
				notPageCount = mOrderMsg.getBody().getPageCount();
				notTempPage = mOrderMsg.getBody().getPageIdx();
				mNotpaylist.addAll(orders);
				mNotTicketListAdapter.setData(mNotpaylist);
			} else if (qryType == 2) {
				unPageCount = mOrderMsg.getBody().getPageCount();
				unTempPage = mOrderMsg.getBody().getPageIdx();
				mUnusedVoucher.addAll(orders);
				mTicketListAdapter.setData(mUnusedVoucher,true);
			} else if (qryType == 3) {
				pageCount = mOrderMsg.getBody().getPageCount();
				tempPage = mOrderMsg.getBody().getPageIdx();
				mUsedVoucher.addAll(orders);
				mTicketListAdapter.setData(mUsedVoucher,false);
			}		
		}else{
			if (qryType == 1) {
				if (mNotTicketListAdapter != null) {
					if (mNotTicketListAdapter.getCount() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					mNotTicketListAdapter.setData(mNotpaylist);
				}
			} else if (qryType == 2) {
				if (mUnusedVoucher != null) {
					if (mUnusedVoucher.size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					mTicketListAdapter.setData(mUnusedVoucher,true);
				}

			} else if (qryType == 3) {
				if (mUsedVoucher != null) {
					if (mUsedVoucher.size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					mTicketListAdapter.setData(mUsedVoucher,true);
				}
			}
		}
		// Both the refresh indicator and the dialog end whether or not orders came back.
		refreshListView.onRefreshComplete();
		dismissProgressDialog();
	}

	/**
	 * 加载更多
	 **/
	private void getupdate() {
		// Loads the next page only while the stored page index is below the server's page count.
		// The counter is incremented first so getDateUpdat sends the new page. At page 4 of 4 it
		// toasts that everything is loaded instead.
		switch (qryType) {
		case 1:
			if (notPageCount > notTempPage) {
				notTempPage++;
				if (user != null) {
					getDateUpdat();
				}
			} else {
				DialogUtil.showToastMsg(this,"数据已经加载完毕");
			}
			break;
		case 2:
			if (unPageCount > unTempPage) {
				unTempPage++;
				if (user != null) {
					getDateUpdat();
				}
			} else {
				DialogUtil.showToastMsg(this,"数据已经加载完毕");
			}
			break;
		case 3:
			if (pageCount > tempPage) {
				tempPage++;
				if (user != null) {
					getDateUpdat();
				}
			} else {
				DialogUtil.showToastMsg(this,"数据已经加载完毕");
			}
			break;
		}
	}

	/**
	 * 查询订单
	 **/
	private void getDateUpdat() {
		if (user == null) {
			// 本机没有当前用户的记录: 不查询, 收起下拉刷新
			refreshListView.onRefreshComplete();
			return;
		}
		// Each tab sends its own page counter, with numberOfPage as the size and true as the last
		// argument.
		showProgressDialog("正在查询，请等待...");
		if (qryType == 1) {
			// 获取未支付票
			mOderAction.qryOrders(String.valueOf(user.getUserId()),
					user.getMobile(), numberOfPage, notTempPage, qryType,true);
		} else if (qryType == 2) {
			// 获取未使用的票
			mOderAction.qryOrders(String.valueOf(user.getUserId()),
					user.getMobile(), numberOfPage, unTempPage, qryType,true);
		} else if (qryType == 3) {
			// 获取已使用的票
			mOderAction.qryOrders(String.valueOf(user.getUserId()),
					user.getMobile(), numberOfPage, tempPage, qryType,true);
		}
	}

	/**
	 * 更新标题状态
	 **/
	private void setSelected() {
		// The controller starts each row 0.8 of the animation's duration after the previous row.
		// Setting a new adapter lays the list out again, which runs it.
		AnimationSet set = AnimationUtil.createListViewLayoutAnimation();
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.8f);
		mListView.setLayoutAnimation(controller);
		switch (qryType) {
		case 1:
			used_tv.setSelected(false);
			notUsed_tv.setSelected(false);
			mNotPay.setSelected(true);
			mListView.setAdapter(mNotTicketListAdapter);
			break;
		case 2:
			used_tv.setSelected(false);
			notUsed_tv.setSelected(true);
			mNotPay.setSelected(false);
			mListView.setAdapter(mTicketListAdapter);
			mListView.setLayoutAnimation(controller);
			break;
		case 3:
			used_tv.setSelected(true);
			notUsed_tv.setSelected(false);
			mNotPay.setSelected(false);
			mListView.setAdapter(mTicketListAdapter);
			mListView.setLayoutAnimation(controller);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same behaviour as the back buttons. Returning true consumes the key so the default back
		// handling does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			boolean isBack=TextUtil.isStrEmpty(getIntent().getStringExtra("seeTicket"));
			if (isBack) {
				finish();
			} else {
				startActivity(new Intent(this, MFHomeActivity.class));
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// 当前标签从第 1 页重取, 先清空各列表, 订单不会列两次
		mNotpaylist.clear();
		mUnusedVoucher.clear();
		mUsedVoucher.clear();
		notTempPage = unTempPage = tempPage = 1;
		if (user == null) {
			// 本机没有当前用户的记录: 不查询, 收起 onStart 显示的进度框
			dismissProgressDialog();
			return;
		}
		showProgressDialog();
		// Always requests page 1 for the qryType set in onStart, so coming back to the screen
		// reloads the current tab from the start.
		mOderAction.qryOrders(String.valueOf(user.getUserId()),
				user.getMobile(), numberOfPage, 1, qryType,true);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	private BroadcastReceiver mTicketsBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// MyTicketsActivitys listens for the same action, so one broadcast closes both
			// screens.
			if (intent.getAction().equals("cn_ellator_film_zygj_close_tickets")) {
				finish();
			}
		}
	};
	/**
	 *监听消息
	 **/
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("cn_ellator_film_zygj_close_tickets");
		registerReceiver(mTicketsBroadcastReceiver, myIntentFilter);
	}
	/**
	 *取消监听消息
	 **/
	public void unregisterBoradcastReceiver() {
		// Called once from onDestroy, matching the single registration in onCreate.
		unregisterReceiver(mTicketsBroadcastReceiver);
	}
	/**
	 * 判断界面是否获取焦点
	 */
	private boolean getTaskRun() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Takes the top activity of the most recent task, and returns true only when that is this
		// class. This needs at least one running task entry.
		ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
		return topActivity.getClassName().equals(getClass().getName());
	}
}
