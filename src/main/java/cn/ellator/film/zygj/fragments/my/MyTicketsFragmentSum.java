/*
 * Shows the signed-in user's ticket orders as a pull-to-refresh list that loads more pages as the
 * user scrolls. Orders come from OrderAction.qryOrders, and each reply reaches pageHandler, which
 * hands query results to Updata to append into the shared mOrders list. The argument index picks
 * qryType, which decides both the list adapter and whether cancelling is allowed. Rows of the
 * qryType 1 adapter post messages to handler, either to open OrderPayActivity or to start a
 * cancel, and a successful cancel removes the stored row index from mOrders. onResume and
 * onRefresh always reset to page 1 and clear mOrders before querying, because results are only
 * ever appended.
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

public class MyTicketsFragmentSum extends MFBaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>,PageDataHandler<JMessage>{
	private RelativeLayout noDataLayout;
	 private OrderMsg mOrderMsg;
	private MynotPayTicketsListAdapter mNotTicketListAdapter;
	
	private OrderAction mOderAction;
	private ListView mListView;
	private PullToRefreshListView refreshListView; 
	
	private MyTicketsListAdapter mTicketListAdapter;
	 private ArrayList<Order> mOrders = new ArrayList<Order>();
	 /**
	  * Page size sent with every qryOrders call, next to tempPage.
	  */
	 private int numberOfPage= 5;
     /**
      * Page to request, 1-based; Updata replaces it with the page index the server reports back.
      */
     int tempPage = 1;
     /**
      * Page total from the last non-empty reply; 0 until one arrives, so getupdate only toasts
      * until then.
      */
     int pageCount;
     private String userId;//当前登录用户的信息
     private User user;
  
	 /**
	  * Set in onResume to the tab index plus one; 1 selects the not-paid adapter and enables the
	  * cancel paths in handler and pageHandler.
	  */
	 private int qryType=1;
	  private ValidatorCouponAction mCouponAction;
	/** 
	 * * 我的影票
	 */
	
	public  static MyTicketsFragmentSum newInstance(Bundle data) {
		MyTicketsFragmentSum f = new MyTicketsFragmentSum();
		f.setArguments(data);
		return f;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOderAction =new OrderAction(mBaseActivity, this, OrderMsg.class);
		// The not-paid adapter gets handler so its rows can post pay or cancel requests back to
		// this fragment.
		mNotTicketListAdapter=new MynotPayTicketsListAdapter(getActivity(),handler);
		mCouponAction=new ValidatorCouponAction(mBaseActivity, this, OrderDetialMsg.class);
		
		mTicketListAdapter=new MyTicketsListAdapter(getActivity());
		// With no stored login the default -1 gives the id "-1", and user may then be null;
		// getDateUpdat checks for that.
		userId = ShareUtil.getInt(getActivity(), "userId", -1)+"";
		user = UserVistor.queryUserById(DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), userId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myTicketsView =inflater.inflate(R.layout.ellator_movie_zygj_my_viewpage, container,false);
		refreshListView = (PullToRefreshListView) myTicketsView.findViewById(R.id.list);
		mListView = refreshListView.getRefreshableView();
		noDataLayout = (RelativeLayout) myTicketsView.findViewById(R.id.no_data_layout);
		   
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			    getupdate();
			}
		});
		refreshListView.setOnRefreshListener(this);
		return myTicketsView;
	}


	@Override
	public void onStart() {
		super.onStart();
		
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mOrders != null){
			mOrders.clear();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		  // Shows the time of this pull on the refresh header.
		  String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                  DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		  refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		  // Updata appends, so the old rows must go before page 1 is fetched again.
		  mOrders.clear();
		  tempPage = 1;
		  getDateUpdat();
	}
	
	/**
	 * Applies the reply in mOrderMsg: a non-empty page is appended and rebinds the adapter for
	 * qryType; an empty page leaves the rows as they are and only toggles the empty view.
	 */
	private void Updata(){
		  mBaseActivity.dismissProgressDialog();
		  List<Order> orders = mOrderMsg.getBody().getOrders();
		 if(orders!=null&&orders.size()>0){
			  noDataLayout.setVisibility(View.GONE);
			 // Paging state is taken from the reply, so the next scroll continues from the
			 // server's page index.
			 pageCount = mOrderMsg.getBody().getPageCount();
			 tempPage = mOrderMsg.getBody().getPageIdx();
			 if (qryType==1) {
				 mListView.setAdapter(mNotTicketListAdapter);
				 // Pages add up in mOrders; with page size 5 and two pages loaded, the adapter
				 // holds 10 orders.
				 mOrders.addAll(orders);
				 mNotTicketListAdapter.setData(mOrders);
				} else {
					 mListView.setAdapter(mTicketListAdapter);
					 mOrders.addAll(orders);
					 mTicketListAdapter.setData(mOrders,true);
				}
		 }else{
			 // The empty view shows only when nothing at all has been loaded; an empty later page
			 // keeps the rows already shown.
			 if (qryType==1) {
				 if (mNotTicketListAdapter != null) {
					 if (mNotTicketListAdapter.getCount() == 0) {
						 noDataLayout.setVisibility(View.VISIBLE);
					  } else {
					     noDataLayout.setVisibility(View.GONE);
					 }
					 mNotTicketListAdapter.setData(mOrders);
				 }
				} else {
					 if (mOrders != null) {
						 if (mOrders.size() == 0) {
					        noDataLayout.setVisibility(View.VISIBLE);
					 } else {
						 noDataLayout.setVisibility(View.GONE);
					 }
					  mTicketListAdapter.setData(mOrders,true);
				 }
			}
		 }
		  // Ends the pull animation on every path, including empty replies.
		  refreshListView.onRefreshComplete();
		  mBaseActivity.dismissProgressDialog();
	}
	
	/**
	 * Loads the next page while the server reports more: with pageCount 3 and tempPage 2, tempPage
	 * becomes 3 and is fetched; the next call finds 3 > 3 false and shows the toast.
	 */
	private void getupdate() {
		if (pageCount > tempPage) {
			tempPage++;
			if (user != null) { 
					getDateUpdat();
			}
		} else {
			  DialogUtil.showToastMsg(getActivity(), "数据已经加载完毕");
		   }
	}
	private void getDateUpdat(){
	     if (user == null) {
		     // 本机没有当前用户的记录: 不查询, 收起进度框与下拉刷新
		     mBaseActivity.dismissProgressDialog();
		     refreshListView.onRefreshComplete();
		     return;
	     }
	     mBaseActivity.showProgressDialog();
	     // Shows the progress dialog that Updata or the failure branch of pageHandler closes.
	     mOderAction.qryOrders(String.valueOf(user.getUserId()), user.getMobile(), numberOfPage, tempPage, qryType, true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The pager passes its selected page and this fragment's own index; only the visible tab
		// shows a progress dialog, but every tab reloads.
		int currentSelectPage=getArguments().getInt("selectedPage", -1);
		int selfPage=getArguments().getInt("index", -1);
		qryType=selfPage+1;
		if (currentSelectPage>=0&&selfPage>=0&&currentSelectPage==selfPage) {
			mBaseActivity.showProgressDialog();
		}
		mOrders.clear();
		tempPage = 1;
		 getDateUpdat();
		 MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}


	/**
	 * Message what -1 means pay; any other value is stored as the row index to remove after a
	 * successful cancel.
	 */
	@SuppressLint("HandlerLeak") Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what==-1) {
				Intent intent=new Intent(getActivity(),OrderPayActivity.class);
			   Order order=(Order) msg.obj;
			   // Pay status 2 marks a coupon order, so the pay screen is told to use coupon
			   // payment.
			   if(order.getPayStatus() == 2){
				    intent.putExtra("isCouponPay",true);
			   }
			   intent.putExtra("take_Ticket_Mobile",order.getMobile());
				intent.putExtra("orderNo",order.getOrderNo());
				intent.putExtra("filmName",order.getFilmName());
				intent.putExtra("cinemaName",order.getCinemaName());
				intent.putExtra("seat",order.getSeat());
				intent.putExtra("orderPrice",order.getOrderPrice());
				startActivity(intent);
			}else {
				   // Cancelling is only handled on the qryType 1 list.
				   if(qryType==1){
				       Order order=(Order) msg.obj;
					   ischeck=msg.what;
					   if (mBaseActivity!=null) {
							mBaseActivity.showProgressDialog();
					    }
					   if(order.getPayStatus() == 2){
						     mCouponAction.cancelCouponTicketPay(order.getOrderNo(),userId);
					    } else{
						     // The seat cancel is signed with the MD5 of order number + userId +
						     // key, built in that order.
						     StringBuffer strBuffer = new StringBuffer();
						     strBuffer.append(order.getOrderNo()).append(userId);
						     String key = "YOUR_SIGN_KEY";
						     strBuffer.append(key);
						     String sign = FormatUtil.StringToMD5(strBuffer
								     .toString());
						     mOderAction.cancelSeatTicketOrder(userId, order.getOrderNo(), sign);
					     }
				  }
			}
			};
	};
	
	/**
	 * Index in mOrders of the order being cancelled, set in handler and read when the cancel reply
	 * succeeds.
	 */
	private int ischeck=0;
	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
	   // state 0 means success; qryOrders, cancelOrder and cancelCouponTicketPay are matched by
	   // their string resource ids.
	   if(tradeId==R.string.qryOrders && state==0){
			 if (data instanceof OrderMsg) {
				  mOrderMsg = (OrderMsg) data;
				  Updata();
		      }
		}else if(tradeId==R.string.cancelOrder && state==0){
			  if (qryType==1) {
				  // Removes by the index stored when the cancel started, so mOrders must not be
				  // reordered in between.
				  mOrders.remove(ischeck);
				  mNotTicketListAdapter.notifyDataSetChanged();
				  mNotTicketListAdapter.setData(mOrders);
				  mBaseActivity.dismissProgressDialog();
				  DialogUtil.showToastMsg(getActivity(), "订单取消成功");
			 } 
	    }else if(R.string.cancelCouponTicketPay==tradeId&&state==0){
		     if (qryType==1) {
		    	 mOrders.remove(ischeck);
				 mNotTicketListAdapter.notifyDataSetChanged();
				 mNotTicketListAdapter.setData(mOrders);
		       	 mBaseActivity.dismissProgressDialog();
		      	 DialogUtil.showToastMsg(getActivity(), "订单取消成功");
			   }
	    }else{
	    	// Every failure closes the dialog and the pull animation, then shows the reply's own
	    	// error text where its type is known, else the head message, else the generic text.
	    	mBaseActivity.dismissProgressDialog();
	    	refreshListView.onRefreshComplete();
			String errmsg="请求失败!";
			if (data instanceof OrderMsg) {
				OrderMsg mOrderMsgs = (OrderMsg) data;
				errmsg=mOrderMsgs.getErrMsg();
			}else if (data instanceof CancelOrderMsg) {
				CancelOrderMsg cancelOrderMsg=(CancelOrderMsg) data;
				errmsg=cancelOrderMsg.getErrMsg();
			} else if (data instanceof OrderDetialMsg) {
				OrderDetialMsg orderDetal=(OrderDetialMsg) data;
				errmsg=orderDetal.getErrMsg();
			}else if(data != null && data.getHead().getErrMsg() != null && !"".equals(data.getHead().getErrMsg())){
				errmsg=data.getHead().getErrMsg();
			}
			DialogUtil.showToastMsg(getActivity(), errmsg);
	    }
	    
	}
}
