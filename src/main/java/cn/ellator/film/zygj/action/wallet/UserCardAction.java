/*
 * Requests the list of cards a user holds and passes the reply to a page handler. getcarlist fills
 * userId, mobile, cinemaNo and sign and starts the getUserCards request. doResponse wraps the
 * reply in a DO_TRADE_SUCCESS message. mHandler then calls pageHandler on the thread that created
 * the action, passing the trade id, the state and the body.
 */
package cn.ellator.film.zygj.action.wallet;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.UserCardsMsg;
import cn.ellator.film.zygj.net.PageDataHandler;

import java.util.HashMap;

/**
* 类说明：和卡包信息有关的请求
*/
public class UserCardAction extends MFHaveBodyAction<JMessage> {
	private PageDataHandler<JMessage> pageHandler=null;
	
	public UserCardAction(MFBaseActivity context,
			PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, pageDataHandler, msgClass);
		this.pageHandler=pageDataHandler;
	}
	public UserCardAction(PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(pageDataHandler, msgClass);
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
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state);
			// Only a UserCardsMsg body is attached; any other reply reaches the page handler with
			// a null object.
			if (object instanceof UserCardsMsg) {
				UserCardsMsg userCardsMsg = (UserCardsMsg) object;
				message.obj= userCardsMsg;
			}
			message.sendToTarget();
		}
		return true;
	}
	
	public void getcarlist(String userId, String mobile,String cinemaNo,String sign,
			boolean refresh) {
		HashMap<String, String> params = new HashMap<String, String>(6);
		params.put("userId", userId);
		params.put("mobile", mobile);
		params.put("cinemaNo", cinemaNo);
		// The sign comes from the caller and is sent unchanged; this class computes no signature.
		params.put("sign",sign);
		// With refresh true the base execute is called directly; with false, this class's execute
		// override is called.
		if (refresh) {
			super.execute(R.string.getUserCards, params, 1, 0);
		} else {
			execute(R.string.getUserCards, params, 1, 0);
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
				// pageHandler is read when the message is handled, so setPageHandler also
				// redirects replies that are already posted.
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage)msg.obj);	
			}
		}
	};
}
