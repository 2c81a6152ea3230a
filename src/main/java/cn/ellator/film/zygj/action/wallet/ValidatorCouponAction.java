/*
 * Checks coupon tickets against an order, and pays for or restores an order using coupons, a
 * member card or a T-card. Each public method joins its key fields in a fixed order with a
 * constant suffix and hashes the text with FormatUtil.StringToMD5 to make the sign. It then sends
 * the fields and the sign through execute under its own trade id. doResponse picks the reply type
 * from the trade id and posts it to mHandler, which passes it to pageHandler on the thread that
 * created the action.
 */
package cn.ellator.film.zygj.action.wallet;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.CouponMsg;
import cn.ellator.film.zygj.dto.OrderDetialMsg;
import cn.ellator.film.zygj.dto.PayMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.FormatUtil;

import java.util.HashMap;

public class ValidatorCouponAction extends MFHaveBodyAction<JMessage> {
	private PageDataHandler<JMessage> pageHandler;

	public ValidatorCouponAction(MFBaseActivity context,
			PageDataHandler<JMessage> pageHandler,
			Class<? extends JMessage> jclass) {
		super(context, pageHandler, jclass);
		this.pageHandler = pageHandler;
	}

	public ValidatorCouponAction(PageDataHandler<JMessage> pageHandler) {
		// pageHandler must also be an MFBaseActivity, because it is cast to one as the context;
		// otherwise construction throws ClassCastException.
		super((MFBaseActivity) pageHandler, pageHandler, JMessage.class);
		this.pageHandler = pageHandler;
	}

	public ValidatorCouponAction(MFBaseActivity context,
			PageDataHandler<JMessage> pageHandler) {
		super(context, pageHandler, JMessage.class);
		this.pageHandler = pageHandler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		if (!super.doResponse(tradeId, params, object)) {
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS,
					tradeId, state);
			// The trade id decides the cast. Ticket checks carry a CouponMsg, the three pay calls
			// a PayMsg and the cancel call an OrderDetialMsg. Any other trade id leaves obj null,
			// and the page handler then receives null.
			if (tradeId == R.string.validatorCouponTicket) {
				message.obj = (CouponMsg) object;
			} else if (tradeId == R.string.createTCardPay
					|| tradeId == R.string.memberCardPay
					|| tradeId == R.string.createCouponTicketPay) {
				message.obj = (PayMsg) object;
			} else if (tradeId == R.string.cancelCouponTicketPay) {
				message.obj = (OrderDetialMsg) object;

			}
			if (message != null) {
				message.sendToTarget();
			}
		}
		return true;
	}

	@Override
	protected void execute(int tradeId, HashMap<String, String> params,
			int requestMode, int isChkSession) {
		// This override only delegates; every request method in this class goes through it.
		super.execute(tradeId, params, requestMode, isChkSession);
	}

	/**
	 * 验证票数
	 * 
	 * @param orderNo
	 * @param tickets
	 */
	public void validatorCouponTicket(String orderNo, String tickets) {
		StringBuilder sb = new StringBuilder();
		// The fields are joined with no separator. For example, orderNo "A1" and tickets "23" give
		// "A123" followed by the suffix, so the order of the appends defines the signed text.
		sb.append(orderNo).append(tickets).append("YOUR_SIGN_SALT");
		String sign = FormatUtil.StringToMD5(sb.toString());

		HashMap<String, String> params = new HashMap<String, String>(3);
		params.put("orderNo", orderNo);
		params.put("tickets", tickets);
		params.put("sign", sign);
		execute(R.string.validatorCouponTicket, params, 1, 0);
	}

	/**
	 * （普通用户）后付款支付票
	 * 
	 * @param orderNo
	 * @param mobile
	 * @param tickets
	 * @param userId
	 */
	public void createCouponTicketPay(String orderNo, String mobile,
			String tickets, String userId) {
		StringBuilder sb = new StringBuilder();
		// Here userId sits between orderNo and tickets. mobile is sent as a parameter but is not
		// part of the signed text.
		sb.append(orderNo).append(userId).append(tickets).append("YOUR_SIGN_SALT");
		String sign = FormatUtil.StringToMD5(sb.toString());

		HashMap<String, String> params = new HashMap<String, String>(4);
		params.put("orderNo", orderNo);
		params.put("userId", userId);
		params.put("tickets", tickets);
		params.put("mobile", mobile);
		params.put("sign", sign);
		execute(R.string.createCouponTicketPay, params, 1, 0);
	}

	/**
	 * 还原支付的订单
	 * 
	 * @param orderNo
	 * @param userId
	 */
	public void cancelCouponTicketPay(String orderNo, String userId) {
		StringBuilder sb = new StringBuilder();
		// Only orderNo and then userId are signed for the cancel request.
		sb.append(orderNo).append(userId).append("YOUR_SIGN_SALT");
		String sign = FormatUtil.StringToMD5(sb.toString());

		HashMap<String, String> params = new HashMap<String, String>(4);
		params.put("orderNo", orderNo);
		params.put("userId", userId);
		params.put("sign", sign);

		execute(R.string.cancelCouponTicketPay, params, 1, 0);
	}

	/**
	 * （会员卡）支付
	 * 
	 * @param userId
	 * @param mobile
	 * @param orderNo
	 * @param payment
	 * @param sendTyp
	 * @param cardNo
	 * @param cardPwd
	 * @param realSinglePrice
	 * @param realAllPrice
	 * @param discountFlag
	 * @param discountName
	 * @param chargePrice
	 * @param memberPrice
	 */
	public void memberCardPay(String userId, String mobile, String orderNo,
			String payment, int sendTyp, String cardNo, String cardPwd,
			String realSinglePrice, String realAllPrice, String discountFlag,
			String discountName, String chargePrice, String memberPrice) {
		StringBuilder sb = new StringBuilder();
		// The sign covers every field except discountName, in exactly this order. sendTyp is
		// appended as its decimal text; for example, 2 becomes "2".
		sb.append(userId).append(mobile).append(orderNo).append(payment)
				.append(sendTyp).append(cardNo).append(cardPwd)
				.append(realSinglePrice).append(realAllPrice)
				.append(discountFlag).append(chargePrice).append(memberPrice)
				.append("YOUR_SIGN_SALT");
		String sign = FormatUtil.StringToMD5(sb.toString());

		HashMap<String, String> params = new HashMap<String, String>(15);
		params.put("userId", userId);
		params.put("mobile", mobile);
		params.put("orderNo", orderNo);
		// For a null String argument, String.valueOf returns the text "null", whereas fields put
		// directly stay null in the map.
		params.put("payment", String.valueOf(payment));
		params.put("sendTyp", String.valueOf(sendTyp));
		params.put("cardNo", cardNo);
		params.put("cardPwd", cardPwd);
		params.put("realSinglePrice", realSinglePrice);
		params.put("realAllPrice", String.valueOf(realAllPrice));
		params.put("discountFlag", discountFlag);
		params.put("discountName", discountName);
		params.put("chargePrice", String.valueOf(chargePrice));
		params.put("memberPrice", memberPrice);
		params.put("sign", sign);
		execute(R.string.memberCardPay, params, 1, 0);
	}

	/**
	 * （通兑券）支付
	 * 
	 * @param tCardNo
	 * @param tCardPwd
	 * @param mobile
	 * @param orderNo
	 * @param payment
	 */
	public void createTCardPay(String tCardNo, String tCardPwd, String mobile,
			String orderNo, float payment) {
		StringBuilder sb = new StringBuilder();
		// The same FormatUtil.formatFloat call formats payment for the sign and for the parameter,
		// so the signed text and the sent value match. mobile is sent but not signed.
		sb.append(tCardNo).append(tCardPwd).append(orderNo)
				.append(FormatUtil.formatFloat(payment)).append("YOUR_SIGN_SALT");
		String sign = FormatUtil.StringToMD5(sb.toString());

		HashMap<String, String> params = new HashMap<String, String>(5);
		params.put("tCardNo", tCardNo);
		params.put("tCardPwd", tCardPwd);
		params.put("mobile", mobile);
		params.put("orderNo", orderNo);
		params.put("payment", FormatUtil.formatFloat(payment));
		params.put("sign", sign);
		execute(R.string.createTCardPay, params, 1, 0);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == DO_TRADE_SUCCESS) {
				// Unlike the other actions, this delivers whatever body doResponse attached,
				// including null for unrecognised trade ids.
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage) msg.obj);
			}
		}
	};
}
