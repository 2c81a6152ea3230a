/*
 * Builds the parameter maps for film-order calls (seat orders, cancellation, status checks, order
 * lists, payment orders, member prices and snacks) and sends each through the base action's
 * execute with request mode 1 and session flag 0. Some calls are signed with an MD5 over
 * concatenated fields. Replies come back through doResponse, which packs the trade id, the
 * action's state and the decoded message into an Android Message for mHandler, and mHandler then
 * calls the page handler on its own thread. The order-list queries may instead answer from
 * MFDataCache and post the same kind of message without sending a request.
 */
package cn.ellator.film.zygj.action.business;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.bean.Order;
import cn.ellator.film.zygj.cache.MFDataCache;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AUPayMsg;
import cn.ellator.film.zygj.dto.CancelOrderMsg;
import cn.ellator.film.zygj.dto.CinemaGoodsMsg;
import cn.ellator.film.zygj.dto.OrderMsg;
import cn.ellator.film.zygj.dto.PayMsg;
import cn.ellator.film.zygj.dto.SeatOrderMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAction extends MFHaveBodyAction<JMessage> {
	
	
	
	/**
	 * Receives every delivered result. mHandler reads it at delivery time, so it must be non-null
	 * before the first reply or cached page is posted.
	 */
	private PageDataHandler<JMessage> pageHandler = null;
	
	public OrderAction(MFBaseActivity context, PageDataHandler<JMessage> dataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, dataHandler, msgClass);
		pageHandler = dataHandler;
	}

	public OrderAction(PageDataHandler<JMessage> dataHandler,
			Class<? extends JMessage> msgClass) {
		super(dataHandler, msgClass);
		pageHandler = dataHandler;
	}
	
	/**
	 * Replaces the receiver for later results. Because mHandler reads the field only when a
	 * message is handled, a message that is already queued also goes to the new handler.
	 */
	public void setPageHandler(PageDataHandler<JMessage> pagehandler) {
		pageHandler = pagehandler;
	}
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates this
	 * action, so the action must be built on a thread with a Looper. Only DO_TRADE_SUCCESS
	 * messages are acted on; others are dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 转换成主线程中handler
			switch (msg.what) {
			case DO_TRADE_SUCCESS:
				// arg1 carries the trade id (a string resource id such as R.string.qryOrders) and
				// arg2 the action's state, so one page handler can tell apart the calls it made.
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage) msg.obj);
				break;
			}
		};
	};
	
	/**
	 * 将http返回事件转为Handler消息
	 */
	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params, JMessage object) {
		// A message is posted only when the base class reports that it did not take the response
		// itself; the method returns true either way.
		if (!super.doResponse(tradeId, params, object)){
			
			// Obtained before the type checks so that every passed-on response gets a message.
			// When none of the branches below match, obj stays null and the page handler receives
			// a null message.
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId,this.state);
			// Order lists are matched by both type and trade id. Later branches check the type
			// first, so, for example, any SeatOrderMsg is taken by the next branch whatever its
			// trade id.
			if(object instanceof OrderMsg && tradeId == R.string.qryOrders){
				OrderMsg msg = (OrderMsg)object;
				message.obj = msg;
			}else if(object instanceof SeatOrderMsg){
				SeatOrderMsg seatordermsg = (SeatOrderMsg)object;
				message.obj = seatordermsg;
			}else if(object instanceof CancelOrderMsg){
				CancelOrderMsg cancelOrderMsg = (CancelOrderMsg) object;
				message.obj = cancelOrderMsg;
			}else if(object instanceof AUPayMsg && tradeId == R.string.createPayOrder){
				AUPayMsg aupaymsg = (AUPayMsg)object;
				message.obj = aupaymsg;
			}else if(object instanceof PayMsg && tradeId == R.string.checkOrderStatus){
				PayMsg paymsg = (PayMsg)object;
				message.obj = paymsg;
			}else if(object instanceof SeatOrderMsg && tradeId == R.string.queryOrderMemberPrice){
				SeatOrderMsg seatordermsg = (SeatOrderMsg)object;
				message.obj = seatordermsg;
			}else if(object instanceof CinemaGoodsMsg && tradeId == R.string.querySnacks){
				CinemaGoodsMsg mCinemaGoodsMsg = (CinemaGoodsMsg)object;
				message.obj = mCinemaGoodsMsg;
			}
			// Posting instead of calling pageHandler directly moves the callback from the response
			// thread onto mHandler's thread.
			message.sendToTarget();
		}
		return true;
	}
	
	/**
	 * 选座下订单后返回数据体
	 * @function    OrderAction.java createSeatTicketOrder
	 * @param userId            用户ID
	 * @param mobile			用户手机号
	 * @param sendType			出票方式
	 * @param orderType			订单类型
	 * @param actNo				影院编号
	 * @param showNo			场次编号
	 * @param price				订单总金额
	 * @param seats				座位号
	 * @param sign				签名
	 * @param refresh			是否刷新缓存
	 * @return void
	 */
	public void createSeatTicketOrder(String userId,String mobile,String sendType,String orderType,String actNo,String showNo,String price,String seats,String sign,boolean refresh) {
		// The keys below are the request field names; null arguments are stored as null values.
		HashMap<String, String> paramlist = new HashMap<String, String>(9);
		paramlist.put("userId", userId);
		paramlist.put("mobile", mobile);
		paramlist.put("sendType", sendType);
		paramlist.put("orderType", orderType);
		paramlist.put("actNo", actNo);
		paramlist.put("showNo", showNo);
		paramlist.put("price", price);
		paramlist.put("seats", seats);
		paramlist.put("sign", sign);
		//是否刷新缓存
		if (refresh) {
			super.execute(R.string.createSeatTicketOrder, paramlist, 1, 0);
		} else {
			execute(R.string.createSeatTicketOrder, paramlist, 1, 0);
		}
	}
	/**
	 * 选座下特惠小商品订单
	 * @function    OrderAction.java createSeatTicketGoodOrder
	 * @param userId            用户ID
	 * @param mobile			用户手机号
	 * @param sendType			出票方式
	 * @param orderType			订单类型
	 * @param actNo				影院编号
	 * @param showNo			场次编号
	 * @param price				订单总金额
	 * @param seats				座位号
	 * @param goods				商品信息
	 * @param sign				签名
	 * @param refresh			是否刷新缓存
	 * @return void
	 */
	public void createSeatTicketGoodOrder(String userId,String mobile,String sendType,String orderType,String actNo,String showNo,String price,String seats,String goods,String sign,boolean refresh) {
		// Sends the same fields as createSeatTicketOrder plus goods, under the
		// createSeatTicketOrder trade id, so the reply is routed like a plain seat order.
		HashMap<String, String> paramlist = new HashMap<String, String>(10);
		paramlist.put("userId", userId);
		paramlist.put("mobile", mobile);
		paramlist.put("sendType", sendType);
		paramlist.put("orderType", orderType);
		paramlist.put("actNo", actNo);
		paramlist.put("showNo", showNo);
		paramlist.put("price", price);
		paramlist.put("seats", seats);
		paramlist.put("goods", goods);
		paramlist.put("sign", sign);
		//是否刷新缓存
		if (refresh) {
			super.execute(R.string.createSeatTicketOrder, paramlist, 1, 0);
		} else {
			execute(R.string.createSeatTicketOrder, paramlist, 1, 0);
		}
	}
	/**
	 * 取消选座订单返回数据体
	 * @function    OrderAction.java cancelSeatTicketOrder
	 * @param userId            用户ID
	 * @param orderNo			订单号
	 * @param sign				签名
	 * @return void
	 */
	public void cancelSeatTicketOrder(String userId,String orderNo,String sign) {
		// The caller supplies the sign; the reply is routed by the CancelOrderMsg branch of
		// doResponse.
		HashMap<String, String> paramlist = new HashMap<String, String>(2);
		paramlist.put("userId", userId);
		paramlist.put("orderNo", orderNo);
		paramlist.put("sign", sign);
		super.execute(R.string.cancelOrder, paramlist, 1, 0);
	}
	
	/**
	 * 查询订单出票结果
	 * @function    OrderAction.java checkOrderStatus
	 * @param userId            用户ID
	 * @param orderNo			订单号
	 * @return void
	 */
	public void checkOrderStatus(String userId,String orderNo) {
		// Unsigned request; doResponse passes on a PayMsg reply under this trade id.
		HashMap<String, String> paramlist = new HashMap<String, String>(2);
		paramlist.put("userId", userId);
		paramlist.put("orderNo", orderNo);
		super.execute(R.string.checkOrderStatus, paramlist, 1, 0);
	}
	
	/**
	 * 我的订单返回数据体
	 * @function    OrderAction.java qryOrders
	 * @param userId            用户ID
	 * @param moble				手机号(未使用)
	 * @param numPerPage		分页数量
	 * @param pageIdx			页码索引
	 * @param qryType			查询类型
	 * @param refreshCache		是否刷新缓存
	 * @return void
	 */
	public void qryOrders(String userId,String moble,int numPerPage,int pageIdx,int qryType,boolean refreshCache){
		// The moble argument is not sent. Numbers go as decimal text, so numPerPage 10, pageIdx 2
		// and qryType 0 become "10", "2" and "0".
		HashMap<String, String> params = new HashMap<String, String>(3);
		params.put("userId", userId);
		params.put("numPerPage", String.valueOf(numPerPage));
		params.put("pageIdx", String.valueOf(pageIdx));
		params.put("qryType", String.valueOf(qryType));
		// refreshCache true always goes to the network; false tries the cache first, keyed by the
		// trade id and this parameter map.
		if(refreshCache){
			super.execute(R.string.qryOrders, params, 1, 0);
		}else{
			@SuppressWarnings("unchecked")
			ArrayList<Order> orders = (ArrayList<Order>) MFDataCache.getCache(context,R.string.qryOrders, params);
			if(orders != null){
				// A cache hit is wrapped into the same OrderMsg shape a reply would have, with
				// pageIdx and pageCount set from the arguments, so the page handler cannot tell
				// the two apart.
				OrderMsg msg = new OrderMsg();
				OrderMsg.OrdersBody ordersBody = new OrderMsg.OrdersBody();
				ordersBody.setPageIdx(pageIdx);
				ordersBody.setPageCount(numPerPage);
				ordersBody.setOrders(orders);
				msg.setBody(ordersBody);
				// Even a cache hit is delivered through mHandler, so the result arrives
				// asynchronously, just as a network reply would.
				Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, R.string.qryOrders,this.state,msg);
				message.sendToTarget();
			}else{
				// A cache miss falls back to the same request as a refresh.
				super.execute(R.string.qryOrders, params, 1, 0);
			}
		}
	}
	/**
	 * 我的钱包返回数据体
	 * @function    OrderAction.java qryOrdersComsum
	 * @param userId            用户ID
	 * @param moble				手机号(未使用)
	 * @param numPerPage		分页数量
	 * @param pageIdx			页码索引
	 * @param payChannel		支付渠道
	 * @param refreshCache		是否刷新缓存
	 * @return void
	 */
	public void qryOrdersComsum(String userId,String moble,int numPerPage,int pageIdx,String payChannel,boolean refreshCache){
		// Follows the same flow as qryOrders but sends payChannel instead of qryType. It uses the
		// qryOrders trade id for both the request and the cache, so the page handler receives the
		// result as a qryOrders result.
		HashMap<String, String> params = new HashMap<String, String>(3);
		params.put("userId", userId);
		params.put("numPerPage", String.valueOf(numPerPage));
		params.put("pageIdx", String.valueOf(pageIdx));
		params.put("payChannel", payChannel);
		if(refreshCache){
			super.execute(R.string.qryOrders, params, 1, 0);
		}else{
			@SuppressWarnings("unchecked")
			ArrayList<Order> orders = (ArrayList<Order>) MFDataCache.getCache(context,R.string.qryOrders, params);
			if(orders != null){
				OrderMsg msg = new OrderMsg();
				OrderMsg.OrdersBody ordersBody = new OrderMsg.OrdersBody();
				ordersBody.setPageIdx(pageIdx);
				ordersBody.setPageCount(numPerPage);
				ordersBody.setOrders(orders);
				msg.setBody(ordersBody);
				Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, R.string.qryOrders,this.state,msg);
				message.sendToTarget();
			}else{
				super.execute(R.string.qryOrders, params, 1, 0);
			}
		}
	}
	
	/**
	 * 选座下在线支付订单返回数据体
	 * @function    OrderAction.java createPayOrder
	 * @param userId            用户ID
	 * @param mobile			用户手机号
	 * @param payChannel		支付渠道
	 * @param orderNo			订单号
	 * @param orderPrice		订单总金额
	 * @param payment			实际支付金额
	 * @param channelCharge 	渠道费用
	 * @param isCouponPay		是否优惠券支付
	 * @param unPaiedCount		未参与支付金额
	 * @return void
	 */
	public void createPayOrder(String userId,String mobile, String payChannel,String orderNo,float orderPrice,float payment,float channelCharge,boolean isCouponPay,int unPaiedCount) {
		StringBuilder tempSb = new StringBuilder();
		// The sign covers userId, payChannel, orderNo and the two formatted amounts in that order,
		// plus a fixed suffix, with no separators. mobile, channelCharge, isCouponPay and
		// unPaiedCount are sent but not signed. For example, userId "7", payChannel "2" and
		// orderNo "A1" start the string as "72A1" before the amounts.
		tempSb.append(userId).append(payChannel).append(orderNo).append(FormatUtil.formatFloat(Double.valueOf(orderPrice).doubleValue())).append(FormatUtil.formatFloat(Double.valueOf(payment).doubleValue())).append("YOUR_SIGN_SALT");
		String signString = tempSb.toString();
		String sign = FormatUtil.StringToMD5(signString);
		HashMap<String, String> paramlist = new HashMap<String, String>(9);
		paramlist.put("userId", userId);
		paramlist.put("mobile", mobile);
		paramlist.put("payChannel", payChannel);
		paramlist.put("orderNo", orderNo);
		// The amounts are formatted with the same FormatUtil.formatFloat used for the sign, so the
		// signed text and the sent text match.
		paramlist.put("orderPrice", FormatUtil.formatFloat(Double.valueOf(orderPrice)));
		paramlist.put("payment", FormatUtil.formatFloat(Double.valueOf(payment)));
		paramlist.put("channelCharge", FormatUtil.formatFloat(channelCharge));
		paramlist.put("isCouponPay", String.valueOf(isCouponPay));
		paramlist.put("unPaiedCount", String.valueOf(unPaiedCount));
		paramlist.put("sign", sign);
		super.execute(R.string.createPayOrder, paramlist, 1, 0);
	}
	
	/**
	 * 查询可使用会员价的商品
	 * @function    OrderAction.java queryOrderMemberPrice
	 * @param userId            用户ID
	 * @param mobile			手机号码
	 * @param orderNo			订单号
	 * @return void
	 */
	public void queryOrderMemberPrice(String userId,String mobile,String orderNo) {
		StringBuilder tempSb = new StringBuilder();
		// Signed over userId, mobile and orderNo in that order, plus the fixed suffix.
		tempSb.append(userId).append(mobile).append(orderNo).append("YOUR_SIGN_SALT");
		String signString = tempSb.toString();
		String sign = FormatUtil.StringToMD5(signString);
		HashMap<String, String> paramlist = new HashMap<String, String>(9);
		paramlist.put("userId", userId);
		paramlist.put("mobile", mobile);
		paramlist.put("orderNo", orderNo);
		paramlist.put("sign", sign);
		super.execute(R.string.queryOrderMemberPrice, paramlist, 1, 0);
	}
	
	/**
	 * 选座下在线支付订单返回数据体
	 * @function    OrderAction.java createPayOrder
	 * @param userId            用户ID
	 * @param bankNo			银行编号
	 * @param channelType		渠道类型
	 * @param orderNo			订单号
	 * @param orderPrice		订单总金额
	 * @param payment			实际支付金额
	 * @param extendInfo		扩展信息
	 * @param sign				签名
	 * @return void
	 */
	public void createPayOrder(String userId, String bankNo, String  channelType, String orderNo,float orderPrice,float payment, String extendInfo, String sign) {
		// This overload takes the sign from the caller instead of computing it, and sends bankNo,
		// channelType and extendInfo in place of the mobile and channel fields. It shares the
		// createPayOrder trade id, so its reply goes through the AUPayMsg branch.
		HashMap<String, String> paramlist = new HashMap<String, String>(8);
		paramlist.put("userId", userId);
		paramlist.put("bankNo", bankNo);
		paramlist.put("channelType", channelType);
		paramlist.put("orderNo", orderNo);
		paramlist.put("orderPrice", FormatUtil.formatFloat(orderPrice));
		paramlist.put("payment", FormatUtil.formatFloat(payment));
		paramlist.put("extendInfo", extendInfo);
		paramlist.put("sign", sign);
		super.execute(R.string.createPayOrder, paramlist, 1, 0);
	}


	/**
	 * 查询影院卖品
	 * @param cinemaNo  		影院编号
	 * @param sign				签名
	 * @return void
	 */
	public void querySnacks(String cinemaNo,String sign) {
		// doResponse passes on a CinemaGoodsMsg reply under this trade id.
		HashMap<String, String> paramlist = new HashMap<String, String>(2);
		paramlist.put("cinemaNo", cinemaNo);
		paramlist.put("sign", sign);
		super.execute(R.string.querySnacks, paramlist, 1, 0);
	}
	/**
	 * Every call made through this class's execute uses request mode 1 and session flag 0,
	 * whatever values the caller passes.
	 */
	@Override
	protected void execute(int tradeId, HashMap<String, String> params,
			int requestMode, int isChkSession) {
		super.execute(tradeId, params, 1, 0);
	}
}
