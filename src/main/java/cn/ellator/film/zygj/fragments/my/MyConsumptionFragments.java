/*
 * Shows one payment type's consumption orders as a single paged list, with the type chosen by the
 * index argument read on each resume. Resume and pull-to-refresh empty the list and ask
 * OrderAction for page 1 through getDateUpdat, while scrolling to the last row asks for the next
 * page. Replies reach pageHandler, and updata appends their orders and takes the page number and
 * count from the reply. With no stored user no query is sent.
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
public class MyConsumptionFragments extends MFBaseFragment implements
		 PullToRefreshBase.OnRefreshListener<ListView>, PageDataHandler<JMessage> {
	
	/** 根据字典传数据 **/
	private String[] payType = { "TCARDPAY", "USERCARD", "CPTPAY",
			"ALIPAYANDUPOP" };
	/** 根据字典传解析 **/
	private ArrayList<Order> mOrders = new ArrayList<Order>();
	
	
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
	 * Index into payType counted from 0, unlike the 1-based tabs of MyConsumptionFragment: 0 sends
	 * TCARDPAY and 3 sends ALIPAYANDUPOP. onResume sets it from the index argument before the
	 * first query.
	 */
	private int isShow = 0;
	/** 一页显示几条 **/
	private int numberOfPage = 5;
	/** 分页 **/
	int tempPage = 1;
	/** 总页数 **/
	int pageCount;
	/**当无数据时显示界面**/
	private RelativeLayout noDataLayout;

	
	public static MyConsumptionFragments newInstance(Bundle args) {
		MyConsumptionFragments f = new MyConsumptionFragments();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConsumLListAdapter = new MyConsumListAdapter(getActivity());
		mOderAction = new OrderAction(mBaseActivity, this, OrderMsg.class);
		// The stored id defaults to -1; a null user makes getDateUpdat close its spinners and
		// return without querying.
		String userId = String.valueOf(ShareUtil.getInt(
				getActivity(), "userId", -1));
		user = UserVistor.queryUserById(DatabaseHelper.getInstance(
				getActivity()).getReadableDatabase(), userId);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myTicketsView = inflater.inflate(
				R.layout.ellator_movie_zygj_my_viewpage, container, false);
		// 初始化布局控件
		refreshListView = (PullToRefreshListView) myTicketsView
				.findViewById(R.id.list);
		mListView = refreshListView.getRefreshableView();
		noDataLayout=(RelativeLayout) myTicketsView.findViewById(R.id.no_data_layout);
		refreshListView
		.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				getupdate();
			}
		});
		// 下拉刷新事件
		refreshListView.setOnRefreshListener(this);
		return myTicketsView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setAdapter(mConsumLListAdapter);
		// listView动画
		AnimationSet set = AnimationUtil.createListViewLayoutAnimation();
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
		if (mOrders != null) {
			mOrders.clear();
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
		mOrders.clear();
		// Restarting at page 1 after emptying the list keeps a refreshed list from holding the old
		// pages.
		tempPage = 1;
		getDateUpdat();
		
	}

	private void updata(OrderMsg data) {
		if (data.getBody() != null) {
		
				// Page index and count come from the reply, so getupdate compares against the
				// server's numbers.
				pageCount = data.getBody().getPageCount();
				tempPage = data.getBody().getPageIdx();
		
			

			if (data.getBody().getOrders() != null) {
					mOrders.addAll(data.getBody().getOrders());
					// The adapter is handed the list only when the reply carries orders; the empty
					// view below is decided either way from the accumulated list.
					mConsumLListAdapter.setData(mOrders, false);
			}
		}
		
			
			if (mOrders.size()==0) {
				noDataLayout.setVisibility(View.VISIBLE);
			}else{
				noDataLayout.setVisibility(View.GONE);
				
			}
			
		
		
		// Both spinners are closed after every successful reply, whether it came from resume,
		// refresh or a next-page load.
		refreshListView.onRefreshComplete();
		mBaseActivity.dismissProgressDialog();
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// No queue of tabs is needed here: each reply is appended to the single list.
		if (tradeId == R.string.qryOrders && state == 0) {
			updata((OrderMsg) data);
		} else {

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
		
			// e.g. pageCount 2 and tempPage 1 requests page 2; pageCount is 0 before the first
			// reply, so an early scroll to the end only shows the toast.
			if (pageCount > tempPage) {
				tempPage = tempPage + 1;
				if (user != null) {
					getDateUpdat();
				}
			} else {
				DialogUtil.showToastMsg(getActivity(), "数据已经加载完毕");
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
	
			mOderAction.qryOrdersComsum(String.valueOf(user.getUserId()),
					user.getMobile(), numberOfPage, tempPage,
					payType[isShow], true);
		
	
	}

	/**
	 * 加载界面
	 */
	public void onResume() {
		// selectedPage and index both default to -1; the extra progress dialog is shown only when
		// both are present and this page is the selected one.
		int selectedPage = getArguments().getInt("selectedPage", -1);
		isShow = getArguments().getInt("index", -1);
		if(selectedPage >= 0 && isShow >= 0){
			if(selectedPage == isShow)
				mBaseActivity.showProgressDialog();
		}
			
		mOrders.clear();
		tempPage = 1;
		// Every resume reloads from page 1 with the type just read, so a changed index argument
		// takes effect here.
		getDateUpdat();
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		
		
		
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	
}
