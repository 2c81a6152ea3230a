/*
 * Sends a voucher synchronisation request for a user and passes the reply to a page handler.
 * syncVouchers fills userId and syncTime and starts the request. doResponse turns a reply for the
 * syncVouchers trade into a DO_TRADE_SUCCESS message on mHandler. mHandler then forwards the trade
 * id, the state and the body to pageHandler on the thread that built the action.
 */
package cn.ellator.film.zygj.action.my;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.net.PageDataHandler;

import java.util.HashMap;

public class SyncVoucherAction extends MFHaveBodyAction<JMessage> {

	private PageDataHandler<JMessage> pageHandler;

	public SyncVoucherAction(MFBaseActivity context,
			PageDataHandler<JMessage> pageHandler,
			Class<? extends JMessage> jclass) {
		super(context, pageHandler, jclass);
		this.pageHandler = pageHandler;
	}

	/**
	 * The page handler must also be an MFBaseActivity, because it is cast to one to serve as the
	 * context; any other implementation throws ClassCastException.
	 */
	public SyncVoucherAction(PageDataHandler<JMessage> pageHandler) {
		super((MFBaseActivity)pageHandler, pageHandler,JMessage.class);
		this.pageHandler = pageHandler;
	}

	public SyncVoucherAction(MFBaseActivity context,
			PageDataHandler<JMessage> pageHandler) {
		super(context, pageHandler, JMessage.class);
		this.pageHandler = pageHandler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		if (!super.doResponse(tradeId, params, object)) {
			Message message = null;
			// A reply for any other trade id produces no message, so the page handler never sees
			// it.
			if (tradeId == R.string.syncVouchers) {
				message = mHandler.obtainMessage(DO_TRADE_SUCCESS,
						tradeId, state, object);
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
		// This override only delegates, so both branches of syncVouchers end in the same base
		// request.
		super.execute(tradeId, params, requestMode, isChkSession);
	}

	public void syncVouchers(String userId, String syncTime, boolean refreshCache) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("userId", userId);
		params.put("syncTime", syncTime);
		if (refreshCache) {
			super.execute(R.string.syncVouchers, params, 1, 0);
		} else {
			execute(R.string.syncVouchers, params, 1, 0);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == DO_TRADE_SUCCESS) {
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage) msg.obj);
			}
		}
	};
}
