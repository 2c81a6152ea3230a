/*
 * Binds a card to a user account, either a cinema member card or a ZYT card, and reports the
 * server's answer to a page handler. BindMenber and BindZYT differ only in their parameters. The
 * first sends cardType "1" with a cinema number, the second cardType "2" with an empty cinema
 * number. doResponse casts the reply to MemberCardMsg and posts it to mHandler, which calls
 * pageHandler on the thread that created the action.
 */
package cn.ellator.film.zygj.action.wallet;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.MemberCardMsg;
import cn.ellator.film.zygj.net.PageDataHandler;

import java.util.HashMap;

public class MemberCardBindAction extends MFHaveBodyAction<JMessage>{
	private PageDataHandler<JMessage> pageHandler=null;
	
	public MemberCardBindAction(MFBaseActivity context,
			PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, pageDataHandler, msgClass);
		this.pageHandler=pageDataHandler;
	}
	public MemberCardBindAction(PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super( pageDataHandler, msgClass);
		this.pageHandler=pageDataHandler;
	}

	public PageDataHandler<JMessage> getPageHandler() {
		return pageHandler;
	}

	public void setPageHandler(PageDataHandler<JMessage> pageHandler) {
		this.pageHandler = pageHandler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		if (!super.doResponse(tradeId, params, object)) {
			// The cast is unchecked, so the msgClass given to the constructor must produce
			// MemberCardMsg bodies; any other type throws ClassCastException here.
			MemberCardMsg memberMsg = (MemberCardMsg) object;
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state, memberMsg);
			message.sendToTarget();
		}
		return true;
	}
	
	public void BindMenber(String userId,String  cinemaNo, String mobile,
			String cinemaName, String cardNO, String cardPwd,String sign ,boolean refresh) {
		HashMap<String, String> params = new HashMap<String, String>(6);
		params.put("userId", userId);
		params.put("cinemaNo", cinemaNo);
		// The caller's cardNO is sent under the key "cardNo", and the mobile number under
		// "mobileNo".
		params.put("cardNo", cardNO);
		params.put("cardPwd", cardPwd);
		params.put("mobileNo", mobile);
		params.put("cardType", "1");
		params.put("sign",sign);
		// With refresh true the request goes straight to the base execute; otherwise it goes
		// through this class's execute override.
		if (refresh) {
			super.execute(R.string.userCardBind, params, 1, 0);
		} else {
			execute(R.string.userCardBind, params, 1, 0);
		}
	}
	public void BindZYT(String userId, String cardNO,
			String mobile, String cardPwd,String sign ,boolean refresh) {
		HashMap<String, String> params = new HashMap<String, String>(5);
		params.put("userId", userId);
		params.put("cardNo", cardNO);
		params.put("mobileNo", mobile);
		params.put("cardPwd", cardPwd);
		params.put("cardType", "2");
		// The empty cinema number is still sent, so the cinemaNo key is present for both card
		// types.
		params.put("cinemaNo","");
		params.put("sign",sign);
		if (refresh) {
			super.execute(R.string.userCardBind, params, 1, 0);
		} else {
			execute(R.string.userCardBind, params, 1, 0);
		}
	}

	@Override
	protected void execute(int tradeId, HashMap<String, String> params,
			int requestMode, int isChkSession) {
	}
	/**
	 * 类说明：handler管理界面消息
	 */
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if(msg.what == DO_TRADE_SUCCESS){
				// pageHandler is read at delivery time, so a handler set through setPageHandler
				// receives replies that are already queued.
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage)msg.obj);	
			}
		}
	};
}
