/*
 * Shows the signed-in user's consumption orders under four header tabs, each tab standing for a
 * payment type sent to the order query, with its own cached list and page counters. Tapping a
 * header, pulling to refresh, scrolling to the last row and resuming all lead to getDateUpdat,
 * which records the tab in qryShows and asks OrderAction for one page of five orders. Replies come
 * back through pageHandler, which takes the oldest queued tab so updata files the orders and page
 * numbers under the tab that asked, then redraws whichever tab isShow selects at that moment. The
 * user is loaded once in onCreate, and with no stored user no query is sent.
 */
package cn.ellator.film.zygj.fragments.my;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.business.OrderAction;
import cn.ellator.film.zygj.bean.Order;
import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.OrderMsg;
import cn.ellator.film.zygj.fragments.MFBaseFragment;
import cn.ellator.film.zygj.fragments.my.adapter.MyConsumListAdapter;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.AnimationUtil;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.ShareUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的消费
 * 
 */
public class MyConsumptionFragment extends MFBaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PageDataHandler<JMessage> {
	
	/** 根据字典传数据 **/
	private String[] payType = { "TCARDPAY", "USERCARD", "CPTPAY",
			"ALIPAYANDUPOP" };
	/** 根据字典传解析 **/
	private ArrayList<Order> mTcardPay = new ArrayList<Order>();
	/** 根据字典传解析 **/
	private ArrayList<Order> mUsercardPay = new ArrayList<Order>();
	/** 根据字典传解析 **/
	private ArrayList<Order> mCptPay = new ArrayList<Order>();
	/** 根据字典传解析 **/
	private ArrayList<Order> mOtherPay = new ArrayList<Order>();
	/** 页头控件 **/
	private TextView mZyCard;
	/** 页头控件 **/
	private TextView mMembershipCar;
	/** 页头控件 **/
	private TextView mEcoupon;
	/** 页头控件 **/
	private TextView mIntegral;
	/** 页头控件 **/
	private TextView mOther;
	/** PullToRefreshListView **/
	private PullToRefreshListView refreshListView;
	/** listView **/
	private ListView mListView;
	/** 消费集合适配器 **/
	private MyConsumListAdapter mConsumLListAdapter;

	/** 订单请求 **/
	private OrderAction mOderAction;
	/**
	 * 当前用户
	 */
	private User user;
	/**
	 * Selected tab, 1 to 4; getDateUpdat maps it to payType[isShow - 1], so 1 sends TCARDPAY and 4
	 * sends ALIPAYANDUPOP. Any other value selects no header and sends no query.
	 */
	private int isShow = 1;
	/** 一页显示几条 **/
	private int numberOfPage = 5;
	/** 分页 **/
	int tempPage = 1;
	/** 总页数 **/
	int pageCount;
	// 不同类型加载下一页所用
	int tempPageMember = 1;
	/**
	 * Page to request and server page count for tabs 2, 3 and 4, mirroring tempPage and pageCount
	 * for tab 1. Counts stay 0 until a reply arrives, so reaching the last row before then only
	 * shows the all-loaded toast.
	 */
	int pageCountMember;
	int tempPageCoupon = 1;
	int pageCountCoupon;
	int tempPageOther = 1;
	int pageCountOther;
	/**当无数据时显示界面**/
	private RelativeLayout noDataLayout;
	/** 已发出的查询各为哪个标签 (回复按发出的次序到达) **/
	private ArrayList<Integer> qryShows = new ArrayList<Integer>();

	
	/**
	 * The arguments must carry the int ShowNo, read in onCreateView and again in onResume as the
	 * starting tab.
	 */
	public static MyConsumptionFragment newInstance(Bundle args) {
		MyConsumptionFragment f = new MyConsumptionFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConsumLListAdapter = new MyConsumListAdapter(getActivity());
		mOderAction = new OrderAction(mBaseActivity, this, OrderMsg.class);
		// The stored id defaults to -1 and is passed as the string "-1"; user may end up null, and
		// getDateUpdat and getupdate both check for that before querying.
		String userId = String.valueOf(ShareUtil.getInt(
				getActivity(), "userId", -1));
		user = UserVistor.queryUserById(DatabaseHelper.getInstance(
				getActivity()).getReadableDatabase(), userId);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myTicketsView = inflater.inflate(
				R.layout.ellator_movie_zygj_my_consumption, container, false);
		// 初始化布局控件
		refreshListView = (PullToRefreshListView) myTicketsView
				.findViewById(R.id.list);
		mListView = refreshListView.getRefreshableView();
		mZyCard = (TextView) myTicketsView.findViewById(R.id.my_zypass_card);
		mMembershipCar = (TextView) myTicketsView
				.findViewById(R.id.my_membership_card);
		mEcoupon = (TextView) myTicketsView.findViewById(R.id.my_ecoupon);
		mIntegral = (TextView) myTicketsView.findViewById(R.id.my_integral);
		mOther = (TextView) myTicketsView.findViewById(R.id.my_other);
		noDataLayout=(RelativeLayout) myTicketsView.findViewById(R.id.no_data_layout);
		refreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						getupdate();
					}
				});
		mZyCard.setOnClickListener(this);
		mMembershipCar.setOnClickListener(this);
		mEcoupon.setOnClickListener(this);
		mIntegral.setOnClickListener(this);
		mOther.setOnClickListener(this);
		// 选取值的颜色改变
		mZyCard.setSelected(true);
		// 下拉刷新事件
		refreshListView.setOnRefreshListener(this);
		// getInt gives 0 when ShowNo is absent, which matches no case in showAndHideNodataUi, so
		// the selection of mZyCard set just above stays in place.
		isShow = getArguments().getInt("ShowNo");
			showAndHideNodataUi(isShow);
		return myTicketsView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setAdapter(mConsumLListAdapter);
		// listView动画
		AnimationSet set = AnimationUtil.createListViewLayoutAnimation();
		// With a delay of 0.8, each row's animation starts 0.8 of one animation's duration after
		// the previous row's.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.8f);
		mListView.setLayoutAnimation(controller);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 中影通票按钮
		case R.id.my_zypass_card:
			isShow = 1;
			// A tab whose cache already holds orders is redrawn from memory; only an empty cache
			// sends a query, which asks for that tab's current page counter.
			if (mTcardPay.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
				mConsumLListAdapter.setData(mTcardPay, false);
			} else {
				getDateUpdat();
			}
			break;
		// 会员卡按钮
		case R.id.my_membership_card:
			isShow = 2;
			if (mUsercardPay.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
				mConsumLListAdapter.setData(mUsercardPay, false);
			} else {
				getDateUpdat();
			}
			break;
		// 兑换券按钮
		case R.id.my_ecoupon:
			isShow = 3;
			if (mCptPay.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
				mConsumLListAdapter.setData(mCptPay, false);
			} else {
				getDateUpdat();
			}
			break;
		// 积分卡按钮
		case R.id.my_integral:
			// No break here: the integral header falls through and shares tab 4, its list and its
			// page counters with the other header.
			isShow=4;
		case R.id.my_other:
			isShow = 4;
			if (mOtherPay.size() > 0) {
				// 加载本地数据

				noDataLayout.setVisibility(View.GONE);
				mConsumLListAdapter.setData(mOtherPay, false);
			} else {
				getDateUpdat();
			}
			break;

		default:
			break;
		}
		// Runs after the switch so the header highlight follows isShow even while a query is still
		// pending.
		showAndHideNodataUi(isShow);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Emptying the caches makes the next tap on any header query the server again instead of
		// reusing the old lists.
		if (mTcardPay != null) {
			mTcardPay.clear();
		}
		if (mUsercardPay != null) {
			mUsercardPay.clear();
		}
		if (mCptPay != null) {
			mCptPay.clear();
		}
		if (mOtherPay != null) {
			mOtherPay.clear();
		}

	}

	/**
	 * 切换页头控件的选中状态
	 * 
	 * @param stateNo
	 */
	private void showAndHideNodataUi(int stateNo) {

		// Each case selects exactly one header; tab 4 lights mOther, so mIntegral stays unselected
		// even when it was the one tapped.
		switch (stateNo) {
		case 1:
			mZyCard.setSelected(true);
			mMembershipCar.setSelected(false);
			mEcoupon.setSelected(false);
			mIntegral.setSelected(false);
			mOther.setSelected(false);
			break;
		case 2:
			mZyCard.setSelected(false);
			mMembershipCar.setSelected(true);
			mEcoupon.setSelected(false);
			mIntegral.setSelected(false);
			mOther.setSelected(false);
			break;
		case 3:
			mZyCard.setSelected(false);
			mMembershipCar.setSelected(false);
			mEcoupon.setSelected(true);
			mIntegral.setSelected(false);
			mOther.setSelected(false);
			break;
		case 4:
			mZyCard.setSelected(false);
			mMembershipCar.setSelected(false);
			mEcoupon.setSelected(false);
			mIntegral.setSelected(false);
			mOther.setSelected(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 设置更新时间
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		mBaseActivity.showProgressDialog();
		// 清空之前数据加载新的数据
		switch (isShow) {
		case 1:	
			// Only the visible tab is reset: e.g. tab 2 at page 3 is emptied and restarts at page
			// 1, while tab 1 keeps its orders and its page.
			mTcardPay.clear();
			tempPage = 1;
			break;
		case 2:	
			mUsercardPay.clear();
			tempPageMember=1;
			break;
		case 3:	
			mCptPay.clear();
			tempPageCoupon=1;
			
			break;
		case 4:
			mOtherPay.clear();
			tempPageOther=1;
			
			break;

		default:
			break;
		}
		getDateUpdat();
	}

	/**
	 * qryShow names the tab the reply belongs to and decides which counters and list receive it;
	 * isShow, which may have changed since the request, decides which list is drawn.
	 */
	private void updata(OrderMsg data, int qryShow) {
		if (data.getBody() != null) {
			switch (qryShow) {
			case 1:

				pageCount = data.getBody().getPageCount();
				// The page number is taken from the reply, so each tab's counter ends at the page
				// the server says it returned.
				tempPage = data.getBody().getPageIdx();
				break;

			case 2:
				pageCountMember = data.getBody().getPageCount();
				tempPageMember = data.getBody().getPageIdx();
				break;
			case 3:
				pageCountCoupon = data.getBody().getPageCount();
				tempPageCoupon = data.getBody().getPageIdx();
				break;
			case 4:
				pageCountOther = data.getBody().getPageCount();
				tempPageOther = data.getBody().getPageIdx();
				break;

			default:
				break;
			}

			if (data.getBody().getOrders() != null) {
				switch (qryShow) {
				case 1:
					// Orders are appended, so successive pages build one growing list; refresh and
					// resume empty it first.
					mTcardPay.addAll(data.getBody().getOrders());
					break;
				case 2:
					mUsercardPay.addAll(data.getBody().getOrders());
					break;
				case 3:
					mCptPay.addAll(data.getBody().getOrders());
					break;
				case 4:
					mOtherPay.addAll(data.getBody().getOrders());
					break;
				}
			}
		}
		// 加载查询到的数据
		switch (isShow) {
		case 1:
			// The empty view is decided from the list after merging, so a reply with no orders for
			// an empty tab shows the no-data layout.
			if (mTcardPay.size()==0) {
				noDataLayout.setVisibility(View.VISIBLE);
			}else{
				noDataLayout.setVisibility(View.GONE);
				
			}
			mConsumLListAdapter.setData(mTcardPay, false);
			break;
		case 2:
			if (mUsercardPay.size()==0) {
				noDataLayout.setVisibility(View.VISIBLE);
			}else{
				noDataLayout.setVisibility(View.GONE);
				
			}
			mConsumLListAdapter.setData(mUsercardPay, false);
			break;
		case 3:
			if (mCptPay.size()==0) {
				noDataLayout.setVisibility(View.VISIBLE);
			}else{
				noDataLayout.setVisibility(View.GONE);
				
			}
			mConsumLListAdapter.setData(mCptPay, false);
			break;
		case 4:
			if (mOtherPay.size()==0) {
				noDataLayout.setVisibility(View.VISIBLE);
			}else{
				noDataLayout.setVisibility(View.GONE);
				
			}
			mConsumLListAdapter.setData(mOtherPay, false);
			break;

		default:
			break;
		}
		
		// Both the pull-to-refresh spinner and the progress dialog are closed after every
		// successful reply, whichever way the query started.
		refreshListView.onRefreshComplete();
		mBaseActivity.dismissProgressDialog();
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// Every reply, success or failure, removes one queued tab so later replies stay paired
		// with their queries in sending order; with an empty queue the current tab is assumed.
		int qryShow = qryShows.isEmpty() ? isShow : qryShows.remove(0);
		if (tradeId == R.string.qryOrders && state == 0) {
			updata((OrderMsg) data, qryShow);
		} else {

			// A non-empty error message from the reply head is shown; otherwise, or when data is
			// null, a generic failure toast.
			if (data != null && data.getHead().getErrMsg() != null
					&& !"".equals(data.getHead().getErrMsg())) {

				DialogUtil.showToastMsg(getActivity(), data.getHead()
						.getErrMsg());
			} else {
				DialogUtil.showToastMsg(getActivity(), "数据请求失败！");

			}
			// 进度框已由请求收起, 下拉刷新也要收起
			refreshListView.onRefreshComplete();
		}
	}

	/**
	 * ListView动作事件，加载下一页
	 */
	private void getupdate() {
		switch (isShow) {
		case 1:
			// The counter is advanced before the query: e.g. pageCount 3 and tempPage 1 requests
			// page 2; once tempPage reaches pageCount only the all-loaded toast appears.
			if (pageCount > tempPage) {
				tempPage = tempPage + 1;
				if (user != null) {
					getDateUpdat();
				}
			} else {
				DialogUtil.showToastMsg(getActivity(), "数据已经加载完毕");
			}
			break;
		case 2:
			if (pageCountMember > tempPageMember) {
				tempPageMember = tempPageMember + 1;
				if (user != null) {
					getDateUpdat();
				}
			} else {
				DialogUtil.showToastMsg(getActivity(), "数据已经加载完毕");
			}
			break;
		case 3:
			if (pageCountCoupon > tempPageCoupon) {
				tempPageCoupon = tempPageCoupon + 1;
				if (user != null) {
					getDateUpdat();
				}
			} else {
				DialogUtil.showToastMsg(getActivity(), "数据已经加载完毕");
			}
			break;
		case 4:
			if (pageCountOther > tempPageOther) {
				tempPageOther = tempPageOther + 1;
				
				if (user != null) {
					getDateUpdat();
				}
			} else {
				DialogUtil.showToastMsg(getActivity(), "数据已经加载完毕");
			}
			
			break;

		default:
			break;
		}
	}

	private void getDateUpdat() {
		if (user == null) {
			// 本机没有当前用户的记录: 不查询, 收起进度框与下拉刷新
			mBaseActivity.dismissProgressDialog();
			refreshListView.onRefreshComplete();
			return;
		}
		mBaseActivity.showProgressDialog("正在查询数据，请稍等...");
		// The tab is queued under the same 1 to 4 condition that lets one of the branches below
		// send a query, so queue entries and requests match one to one.
		if (isShow >= 1 && isShow <= 4) {
			qryShows.add(isShow);
		}
		if (isShow==1) {
			// Each branch passes its tab's own page counter, five rows per page and the payType
			// code for that tab.
			mOderAction.qryOrdersComsum(String.valueOf(user.getUserId()),
					user.getMobile(), numberOfPage, tempPage,
					payType[isShow-1], true);
		}else if(isShow ==2){
			
			mOderAction.qryOrdersComsum(String.valueOf(user.getUserId()),
					user.getMobile(), numberOfPage, tempPageMember,
					payType[isShow-1], true);
		}else if(isShow ==3){
			mOderAction.qryOrdersComsum(String.valueOf(user.getUserId()),
					user.getMobile(), numberOfPage, tempPageCoupon,
					payType[isShow-1], true);
			
		}else if(isShow ==4){
			
			mOderAction.qryOrdersComsum(String.valueOf(user.getUserId()),
					user.getMobile(), numberOfPage, tempPageOther,
					payType[isShow-1], true);
		}
	}

	/**
	 * 加载界面
	 */
	public void onResume() {
		// The tab is reset from the arguments and queried again from page 1 on every resume, not
		// only on the first one; the caches are emptied so no order is listed twice.
		isShow = getArguments().getInt("ShowNo");
		showAndHideNodataUi(isShow);
		mTcardPay.clear();
		mUsercardPay.clear();
		mCptPay.clear();
		mOtherPay.clear();
		tempPage = tempPageMember = tempPageCoupon = tempPageOther = 1;
		getDateUpdat();
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page is timed between resume and
		// pause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		
		
		
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	
}
