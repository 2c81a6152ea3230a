/*
 * Sends the card requests (card type list, card opening order, fill-money query, member fill order
 * and fill-order list) through the base action with request mode 1 and session flag 0. The two
 * order-creating calls are signed with an MD5 over their fields. Replies come back through
 * doResponse, which wraps the trade id, the action's state and the decoded message into a Message
 * for mHandler. mHandler then calls the page handler on the thread that created the action.
 */
package cn.ellator.film.zygj.action.business;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AUPayMsg;
import cn.ellator.film.zygj.dto.AccountRechargeMsg;
import cn.ellator.film.zygj.dto.QueryTCardFillMoneyMsg;
import cn.ellator.film.zygj.dto.QueryTCardTypeMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.FormatUtil;

import java.util.HashMap;

public class TCardAction extends MFHaveBodyAction<JMessage> {
	
	
	
	/**
	 * Receives every result. Only the constructors set it, so it is fixed for the life of the
	 * action.
	 */
	private PageDataHandler<JMessage> pageHandler = null;
	
	public TCardAction(MFBaseActivity context, PageDataHandler<JMessage> dataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, dataHandler, msgClass);
		pageHandler = dataHandler;
	}

	public TCardAction(PageDataHandler<JMessage> dataHandler,
			Class<? extends JMessage> msgClass) {
		super(dataHandler, msgClass);
		pageHandler = dataHandler;
	}
	/**
	 * Bound to the Looper of the constructing thread. arg1 is the trade id and arg2 the state,
	 * both passed to pageHandler unchanged.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 转换成主线程中handler
			switch (msg.what) {
			case DO_TRADE_SUCCESS:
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
		if (!super.doResponse(tradeId, params, object)){
			
			// Unlike in OrderAction, the branches below match on message type alone, so the trade
			// id travels only in arg1. An unmatched type leaves obj null.
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId,this.state);
			if(object instanceof QueryTCardTypeMsg){
				QueryTCardTypeMsg msg = (QueryTCardTypeMsg) object;
				message.obj = msg;
			}else if(object instanceof QueryTCardFillMoneyMsg){
				QueryTCardFillMoneyMsg seatordermsg = (QueryTCardFillMoneyMsg)object;
				message.obj = seatordermsg;
			}else if(object instanceof AUPayMsg){
				AUPayMsg aupaymsg = (AUPayMsg)object;
				message.obj = aupaymsg;
			}else if(object instanceof AccountRechargeMsg){
				AccountRechargeMsg msg = (AccountRechargeMsg)object;
				message.obj = msg;
			}
			message.sendToTarget();
		}
		// Always true, whether or not a message was posted.
		return true;
	}
	
	
	/**
	 * 获取Tcard卡类型列表...
	 * @function    TCardAction.java queryTCardTypeList
	 * @return void
	 */
	public void queryTCardTypeList() {
		// No parameters are sent; the map is null.
		super.execute(R.string.queryTCardType, null, 1, 0);
	}
	
	/**
	 * 新增TCard卡生成预付单信息
	 * @function    TCardAction.java createTCardOpenOrder
	 * @param userId            用户ID
	 * @param mobile			用户手机号
	 * @param tCardTypeId		卡类型ID
	 * @param cardMoney			卡金额
	 * @param payChannelNo		支付渠道
	 * @return void
	 */
	public void createTCardOpenOrder(String userId,String mobile, int tCardTypeId,float cardMoney, String payChannelNo){
		StringBuilder tempSb = new StringBuilder();
		// The sign joins userId, mobile, the card type id as decimal text, the formatted cardMoney
		// and payChannelNo in that order, plus a fixed suffix. For example, type id 3 adds "3"
		// right after the mobile.
		tempSb.append(userId).append(mobile).append(tCardTypeId).append(FormatUtil.formatFloat(cardMoney)).append(payChannelNo).append("YOUR_SIGN_SALT");
		String signString = tempSb.toString();
		String sign = FormatUtil.StringToMD5(signString);
		HashMap<String, String> paramlist = new HashMap<String, String>(6);
		paramlist.put("userId", userId);
		paramlist.put("mobile", mobile);
		paramlist.put("payChannelNo", payChannelNo);
		// Decimal text of the id, matching the text used in the sign.
		paramlist.put("tCardTypeId", new StringBuilder(String.valueOf(tCardTypeId)).toString());
		paramlist.put("cardMoney", FormatUtil.formatFloat(cardMoney));
		paramlist.put("sign", sign);
		super.execute(R.string.createTCardOpenOrder, paramlist, 1, 0);
	}
	/**
	 * 查询TCard卡充值金额
	 * @function    TCardAction.java queryTCardFillMoney
	 * @param userId            用户ID
	 * @return void
	 */
	public void queryTCardFillMoney(String userId){
		HashMap<String, String> paramlist = new HashMap<String, String>(6);
		paramlist.put("userId", userId);
		super.execute(R.string.queryTCardFillMoney, paramlist, 1, 0);
	}
	
	/**
	 * 创建会员卡充值预付单信息
	 * @function    TCardAction.java createMemberFillOrder
	 * @param userId            用户ID
	 * @param mobile			用户手机号
	 * @param tCardNo			卡号
	 * @param fillMoney			充值金额
	 * @param payChannelNo		支付渠道
	 * @return void
	 */
	public void createMemberFillOrder(String userId,String mobile, String tCardNo, float fillMoney, String payChannelNo) {
		StringBuilder tempSb = new StringBuilder();
		// tCardNo is sent but not signed; the sign covers userId, mobile, the formatted fillMoney
		// and payChannelNo, plus the fixed suffix.
		tempSb.append(userId).append(mobile).append(FormatUtil.formatFloat(fillMoney)).append( payChannelNo).append("YOUR_SIGN_SALT");
		String signString = tempSb.toString();
		String sign = FormatUtil.StringToMD5(signString);
		HashMap<String, String> paramlist = new HashMap<String, String>(6);
		paramlist.put("userId", userId);
		paramlist.put("mobile", mobile);
		paramlist.put("payChannelNo", payChannelNo);
		paramlist.put("tCardNo", tCardNo);
		paramlist.put("fillMoney", FormatUtil.formatFloat(fillMoney));
		paramlist.put("sign", sign);
		super.execute(R.string.createMemberFillOrder, paramlist, 1, 0);
	}
	/**
	 * 查询TCard卡充值订单列表
	 * @function    TCardAction.java queryMemberFillOrder
	 * @param userId            用户ID
	 * @param pageSize			分页数量
	 * @param pageIndex			页码索引
	 * @param updateTime		更新时间
	 * @return void
	 */
	public void queryMemberFillOrder(String userId,  int pageSize,int pageIndex, String updateTime){
		// Page size and index are sent as decimal text; updateTime is passed through as given.
		HashMap<String, String> params = new HashMap<String, String>(6);
		params.put("userId", userId);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("updateTime", updateTime);
		super.execute(R.string.queryMemberFillOrder, params, 1, 0);
	}
}
