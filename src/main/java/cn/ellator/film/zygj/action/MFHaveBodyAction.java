/*
 * Generic action that reports a failed trade to a PageDataHandler<T> on the handler's thread. When
 * state is non-zero, doResponse wraps tradeMsg, state and the trade id in an ErrorMsg head and
 * posts it. On success it posts nothing and returns false. Transport errors reach pageHandler
 * through doError with a null object.
 */
package cn.ellator.film.zygj.action;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.content.message.ResponseHead;
import cn.ellator.film.zygj.dto.ErrorMsg;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.LogUtil;

import java.util.HashMap;

/**
 * UI调用的具体实现类
 * 
 */
public class MFHaveBodyAction<T> extends MFBaseAction {
	private static final String TAG = MFHaveBodyAction.class.getSimpleName();
	private PageDataHandler<T> pageDataHandler;

	/**
	 * 由调用方指定界面和回调
	 * 
	 * @param context
	 * @param pageDataHandler
	 * @param msgClass
	 */
	protected MFHaveBodyAction(MFBaseActivity context,
			PageDataHandler<T> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, msgClass);
		this.pageDataHandler = pageDataHandler;
	}

	/**
	 * 回调本身即为界面
	 * 
	 * @param pageDataHandler
	 * @param msgClass
	 */
	public MFHaveBodyAction(PageDataHandler<T> pageDataHandler, Class<? extends JMessage> msgClass) {
		// The handler doubles as the activity, so it must be an MFBaseActivity or this cast throws
		// ClassCastException.
		super((MFBaseActivity) pageDataHandler, msgClass);
		this.pageDataHandler = pageDataHandler;
	}

	/**
	 * 获取服务器返回的数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected boolean doResponse(final int tradeId,
			final HashMap<String, String> params, final JMessage object) {
		Message m = null;

		// Example: a parse that found no head leaves state at 10000, so the page receives an
		// ErrorMsg with errCode 10000 and the trade id as a string.
		if (state != 0) {
			LogUtil.e(TAG, tradeMsg + "");
			JMessage jResponse = new ErrorMsg();
			ResponseHead head = new ResponseHead();
			head.setErrMsg(tradeMsg);
			head.setErrCode(state);
			head.setTradeId("" + tradeId);
			jResponse.setHead(head);
			m = mHaveHandler.obtainMessage(DO_TRADE_ERROR, tradeId, state,
					jResponse);
			m.sendToTarget();
			// MFBaseAction.parseRun ignores this return value; true only marks that an error was
			// posted here.
			return true;
		}

		return false;
	}

	/**
	 * 在handle中刷新UI
	 */
	private final Handler mHaveHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DO_TRADE_ERROR) {// 交易发生问题,当state不等于状态值时触发该条语句,用于提醒错误码
			
				// The ErrorMsg reaches the page typed as T through an unchecked cast, so pages
				// must expect an ErrorMsg object on error.
				pageDataHandler.pageHandler(msg.arg1, msg.arg2,
						(T) msg.obj);
			}
		}
	};

	/**
	 * 请求出错时回调
	 */
	@Override
	protected void doError(final int tradeId, final int state) {
		// Called from the base handler after the dialog is dismissed. The null object tells the
		// page that no message was parsed.
		pageDataHandler.pageHandler(tradeId, state, null);
	}
}
