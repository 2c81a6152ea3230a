/*
 * Shows the local user's ticket orders in three paged tabs chosen by qryType (1 unpaid, 2 unused,
 * 3 used), and lets the user pay for or cancel unpaid orders. Tab clicks, pull-to-refresh and
 * scrolling to the last row all lead to getDateUpdat, which asks OrderAction for one page of
 * numberOfPage orders, using the page counter of the current tab. Replies arrive asynchronously in
 * pageHandler, which passes order pages to Updata to append to that tab's own list and adapter.
 * Because each tab keeps its own list, page and page count, switching back to a tab shows what was
 * already loaded. Unpaid rows report taps through handler, which either opens OrderPayActivity or
 * sends a cancel request; a successful cancel removes the row whose index was saved in ischeck.
 */
package cn.ellator.film.zygj.fragments.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.OrderAction;
import cn.ellator.film.zygj.action.wallet.ValidatorCouponAction;
import cn.ellator.film.zygj.activitys.pay.OrderPayActivity;
import cn.ellator.film.zygj.bean.Order;
import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.CancelOrderMsg;
import cn.ellator.film.zygj.dto.OrderDetialMsg;
import cn.ellator.film.zygj.dto.OrderMsg;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.fragments.my.adapter.MyTicketsListAdapter;
import cn.ellator.film.zygj.fragments.my.adapter.MynotPayTicketsListAdapter;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.FormatUtil;
import cn.ellator.film.zygj.util.ShareUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyTicketsFragment extends MFBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, PageDataHandler<JMessage> {
	/**
	 * A second OrderAction, used only for seat-ticket cancels; its replies also come to
	 * pageHandler and are told apart by tradeId.
	 */
	private OrderAction mCanceAction;
	private ValidatorCouponAction mCouponAction;
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	private TextView notUsed_tv, used_tv, mNotPay;
	private MyTicketsListAdapter mTicketListAdapter;
	/**
	 * The three per-tab lists collect every page received; onStart, onRefresh and onDestroyView
	 * clear them.
	 */
	private ArrayList<Order> mUnusedVoucher = new ArrayList<Order>();
	private ArrayList<Order> mUsedVoucher = new ArrayList<Order>();
	private ArrayList<Order> mNotpaylist = new ArrayList<Order>();
	private OrderAction mOderAction;
	private OrderMsg mOrderMsg;
	private User user;
	private String userId;

	private RelativeLayout noDataLayout;
	/**
	 * The page size sent with every qryOrders call.
	 */
	private int numberOfPage = 5;
	/**
	 * For each tab, the page count and page index come from the last server reply, and the index
	 * starts at 1; getupdate moves to the next page only while the count is greater than the
	 * index.
	 */
	int notPageCount, notTempPage = 1;
	int unPageCount, unTempPage = 1;
	int pageCount, tempPage = 1;
	/**
	 * 1:未支付，2：未使用，3：已使用
	 */
	private int qryType = 1;
	/**
	 * The row index of the unpaid order whose cancel is in flight; handler sets it from msg.what
	 * and pageHandler uses it on success.
	 */
	private int ischeck = 0;
	private MynotPayTicketsListAdapter mNotTicketListAdapter;

	/**
	 * onStart reads "Showindex" (1 to 3) from these arguments, so args must not be null.
	 */
	public static MyTicketsFragment newInstance(Bundle args) {
		MyTicketsFragment f = new MyTicketsFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOderAction = new OrderAction(mBaseActivity, this, OrderMsg.class);
		mCanceAction = new OrderAction(mBaseActivity, this, OrderMsg.class);
		// The unpaid adapter gets handler so that its row buttons can post pay and cancel messages
		// back to this fragment.
		mNotTicketListAdapter = new MynotPayTicketsListAdapter(getActivity(), handler);
		mCouponAction = new ValidatorCouponAction(mBaseActivity, this, OrderDetialMsg.class);
		mTicketListAdapter = new MyTicketsListAdapter(getActivity());
		// A missing pref gives the string "-1"; if the database lookup finds no user, user stays
		// null and every query is skipped.
		userId = String.valueOf(ShareUtil.getInt(getActivity(), "userId", -1));
		user = UserVistor.queryUserById(DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), userId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myTicketsView = inflater.inflate(R.layout.ellator_movie_zygj_my_tickets, container, false);
		refreshListView = (PullToRefreshListView) myTicketsView.findViewById(R.id.list);
		mListView = refreshListView.getRefreshableView();
		used_tv = (TextView) myTicketsView.findViewById(R.id.my_tickets_used);
		notUsed_tv = (TextView) myTicketsView.findViewById(R.id.my_tickets_not_used);
		mNotPay = (TextView) myTicketsView.findViewById(R.id.my_tickets_not_play);
		noDataLayout = (RelativeLayout) myTicketsView.findViewById(R.id.no_data_layout);
		// Reaching the bottom of the list loads the next page of the current tab, if there is one.
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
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
		return myTicketsView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs each time the fragment becomes visible, for example after returning from
		// OrderPayActivity, so the tab always goes back to the one in the arguments.
		qryType = getArguments().getInt("Showindex", 1);
		setSelected();
		// 每次回到本页都从第 1 页重取, 先清空各列表, 订单不会列两次
		mNotpaylist.clear();
		mUnusedVoucher.clear();
		mUsedVoucher.clear();
		notTempPage = unTempPage = tempPage = 1;
		if (user == null) {
			// 本机没有当前用户的记录: 不查询
			return;
		}
		mBaseActivity.showProgressDialog();
		// Asks for page 1 directly because the page counters were just reset to 1.
		mOderAction.qryOrders(String.valueOf(user.getUserId()), user.getMobile(), numberOfPage, 1, qryType, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_tickets_not_used:
			used_tv.setSelected(false);
			notUsed_tv.setSelected(true);
			mNotPay.setSelected(false);
			qryType = 2;
			// The adapter is switched first. If the tab already has rows they are shown without a
			// request; otherwise the page held in that tab's counter is fetched.
			mListView.setAdapter(mTicketListAdapter);
			if (mUnusedVoucher.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
				// The flag passed to setData is true for the unused tab and false for the used
				// tab.
				mTicketListAdapter.setData(mUnusedVoucher, true);
				mTicketListAdapter.notifyDataSetInvalidated();
			} else {
				getDateUpdat();
			}
			break;
		case R.id.my_tickets_used:
			used_tv.setSelected(true);
			notUsed_tv.setSelected(false);
			mNotPay.setSelected(false);
			qryType = 3;
			mListView.setAdapter(mTicketListAdapter);
			if (mUsedVoucher.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
				mTicketListAdapter.setData(mUsedVoucher, false);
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
			mListView.setAdapter(mNotTicketListAdapter);
			if (mNotpaylist.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
				mNotTicketListAdapter.setData(mNotpaylist);
				mNotTicketListAdapter.notifyDataSetInvalidated();
			} else {
				getDateUpdat();
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mUnusedVoucher != null) {
			mUnusedVoucher.clear();
		}
		if (mUsedVoucher != null) {
			mUsedVoucher.clear();
		}
		if (mNotpaylist != null) {
			mNotpaylist.clear();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Only the current tab is reset; the other tabs keep their cached pages.
		if (qryType == 1) {
			mNotpaylist.clear();
			notTempPage = 1;
		} else if (qryType == 2) {
			mUnusedVoucher.clear();
			unTempPage = 1;
		} else {
			tempPage = 1;
			mUsedVoucher.clear();
		}
		getDateUpdat();

	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// State 0 means success; a query reply is applied only when it is an OrderMsg.
		if (tradeId == R.string.qryOrders && state == 0) {
			if (data instanceof OrderMsg) {
				mOrderMsg = (OrderMsg) data;
				Updata();
			}
		} else if (tradeId == R.string.cancelOrder && state == 0) {
			if (qryType == 1) {
				// Runs only if the unpaid tab is still current, and removes by the index that was
				// saved when the cancel was posted.
				mNotpaylist.remove(ischeck);
				mNotTicketListAdapter.notifyDataSetChanged();
				mNotTicketListAdapter.setData(mNotpaylist);
				mBaseActivity.dismissProgressDialog();
				DialogUtil.showToastMsg(getActivity(), "订单取消成功");
			}
		} else if (R.string.cancelCouponTicketPay == tradeId && state == 0) {
			if (qryType == 1) {
				mNotpaylist.remove(ischeck);
				mNotTicketListAdapter.notifyDataSetChanged();
				mNotTicketListAdapter.setData(mNotpaylist);
				mBaseActivity.dismissProgressDialog();
				DialogUtil.showToastMsg(getActivity(), "订单取消成功");
			}
		} else {
			mBaseActivity.dismissProgressDialog();
			refreshListView.onRefreshComplete();
			String errmsg = "请求失败!";
			if (data instanceof OrderMsg) {
				OrderMsg mOrderMsgs = (OrderMsg) data;
				errmsg = mOrderMsgs.getErrMsg();
			} else if (data instanceof CancelOrderMsg) {
				CancelOrderMsg cancelOrderMsg = (CancelOrderMsg) data;
				errmsg = cancelOrderMsg.getErrMsg();
			} else if (data instanceof OrderDetialMsg) {
				OrderDetialMsg orderDetal = (OrderDetialMsg) data;
				errmsg = orderDetal.getErrMsg();
			} else if (data != null && data.getHead().getErrMsg() != null && !"".equals(data.getHead().getErrMsg())) {
				errmsg = data.getHead().getErrMsg();
			}
			DialogUtil.showToastMsg(getActivity(), errmsg);
		}
	}

	private void Updata() {
		// A null or empty order list means the server has no more rows for this page.
		List<Order> orders = mOrderMsg.getBody().getOrders();
		if (orders != null && orders.size() > 0) {
			noDataLayout.setVisibility(View.GONE);
			if (qryType == 1) {
				notPageCount = mOrderMsg.getBody().getPageCount();
				// The page index is taken from the reply rather than the local counter, so it
				// matches what actually arrived.
				notTempPage = mOrderMsg.getBody().getPageIdx();
				mListView.setAdapter(mNotTicketListAdapter);
				mNotpaylist.addAll(orders);
				mNotTicketListAdapter.setData(mNotpaylist);
			} else if (qryType == 2) {
				unPageCount = mOrderMsg.getBody().getPageCount();
				unTempPage = mOrderMsg.getBody().getPageIdx();
				mListView.setAdapter(mTicketListAdapter);
				// For the unused tab, a page-1 reply replaces the list; the other tabs depend on
				// their lists having been cleared before page 1 was requested.
				if (unTempPage == 1) {
					mUnusedVoucher.clear();
				}
				mUnusedVoucher.addAll(orders);
				mTicketListAdapter.setData(mUnusedVoucher, true);
			} else if (qryType == 3) {
				pageCount = mOrderMsg.getBody().getPageCount();
				tempPage = mOrderMsg.getBody().getPageIdx();
				mListView.setAdapter(mTicketListAdapter);
				mUsedVoucher.addAll(orders);
				mTicketListAdapter.setData(mUsedVoucher, false);
			}
		} else {
			// On an empty reply the rows already shown stay; the no-data layout appears only when
			// the tab has no rows at all. The unpaid tab checks the adapter count instead of its
			// list.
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
					mTicketListAdapter.setData(mUnusedVoucher, true);
				}
			} else if (qryType == 3) {
				if (mUsedVoucher != null) {
					if (mUsedVoucher.size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					mTicketListAdapter.setData(mUsedVoucher, false);
				}
			}
		}
		// Every successful query reply, with or without rows, stops the pull-to-refresh animation
		// and the dialog shown by the request.
		refreshListView.onRefreshComplete();
		mBaseActivity.dismissProgressDialog();
	}

	private void getupdate() {
		switch (qryType) {
		case 1:
			// Example: if the count is 3 and the page is 2, page 3 is requested; once the page
			// reaches 3, only the "all loaded" toast shows. The counter goes up before the user
			// check.
			if (notPageCount > notTempPage) {
				notTempPage++;
				if (user != null) {
					getDateUpdat();
				}
			} else {
				DialogUtil.showToastMsg(getActivity(), "数据已经加载完毕");
			}
			break;
		case 2:
			if (unPageCount > unTempPage) {
				unTempPage++;
				if (user != null) {
					getDateUpdat();
				}
			} else {
				DialogUtil.showToastMsg(getActivity(), "数据已经加载完毕");
			}
			break;
		case 3:
			if (pageCount > tempPage) {
				tempPage++;
				if (user != null) {
					getDateUpdat();
				}
			} else {
				DialogUtil.showToastMsg(getActivity(), "数据已经加载完毕");
			}
			break;

		}
	}

	/**
	 * Sends the current tab's page counter and shows a progress dialog, which Updata or the error
	 * branch of pageHandler closes.
	 */
	private void getDateUpdat() {
		if (user == null) {
			// 本机没有当前用户的记录: 不查询, 收起下拉刷新
			refreshListView.onRefreshComplete();
			return;
		}
		mBaseActivity.showProgressDialog();
		if (qryType == 1) {
			mOderAction.qryOrders(String.valueOf(user.getUserId()), user.getMobile(), numberOfPage, notTempPage,
					qryType, true);
		} else if (qryType == 2) {
			mOderAction.qryOrders(String.valueOf(user.getUserId()), user.getMobile(), numberOfPage, unTempPage,
					qryType, true);
		} else if (qryType == 3) {
			mOderAction.qryOrders(String.valueOf(user.getUserId()), user.getMobile(), numberOfPage, tempPage, qryType,
					true);
		}
	}

	/**
	 * Matches the tab highlight to qryType; any value outside 1 to 3 leaves the highlight
	 * unchanged.
	 */
	private void setSelected() {

		switch (qryType) {
		case 1:
			used_tv.setSelected(false);
			notUsed_tv.setSelected(false);
			mNotPay.setSelected(true);
			break;
		case 2:
			used_tv.setSelected(false);
			notUsed_tv.setSelected(true);
			mNotPay.setSelected(false);
			break;
		case 3:
			used_tv.setSelected(true);
			notUsed_tv.setSelected(false);
			mNotPay.setSelected(false);
			break;

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-view tracking starts here and ends in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	/**
	 * 定义一个handler消息的传递
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// what == -1 asks to pay; any other what is the index of the row to cancel. In both cases
		// obj carries the Order.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == -1) {
				Intent intent = new Intent(getActivity(), OrderPayActivity.class);
				Order order = (Order) msg.obj;
				// payStatus 2 marks a coupon-paid order, and OrderPayActivity is told so through
				// isCouponPay.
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
			} else {
				// Cancel requests are handled only while the unpaid tab is current.
				if (qryType == 1) {
					Order order = (Order) msg.obj;
					ischeck = msg.what;
					if (mBaseActivity != null)
						mBaseActivity.showProgressDialog();
					if (order.getPayStatus() == 2) {
						// A coupon-paid order is cancelled by order number and userId; any other
						// order goes through the signed seat-ticket cancel.
						mCouponAction.cancelCouponTicketPay(order.getOrderNo(), userId);
					} else {
						// sign = MD5(orderNo + userId + key)
						StringBuffer strBuffer = new StringBuffer();
						strBuffer.append(order.getOrderNo()).append(userId).append("<SIGN_KEY>");
						// The order of the appended parts matters, because the MD5 is computed
						// over the string exactly as it is built.
						String sign = FormatUtil.StringToMD5(strBuffer.toString());
						mCanceAction.cancelSeatTicketOrder(userId, order.getOrderNo(), sign);
					}
				}
			}
		}
	};
}
