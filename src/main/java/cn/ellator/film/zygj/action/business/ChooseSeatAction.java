/*
 * Requests the seat layout of one cinema showing and delivers the response to the page handler.
 * The overridden execute always passes request mode 1 and session flag 0 and never reads a cache,
 * so both values of getSchedulingSeats' execute flag send the same request. doResponse posts the
 * result through mHandler, so the page callback runs on the thread that created this action.
 */
package cn.ellator.film.zygj.action.business;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.data.seat.SeatMsg;
import cn.ellator.film.zygj.net.PageDataHandler;

import java.util.HashMap;

/**
 * 选座交易Action
 */
public class ChooseSeatAction extends MFHaveBodyAction<JMessage> {

	//消息的handler
	private PageDataHandler<JMessage> pageHandler = null;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_TRADE_SUCCESS:
				// msg.obj may be null here; casting null to JMessage succeeds, so the page handler
				// then receives null.
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage) msg.obj);
				break;			
			}
		};
	};

	/**
	 * Creates a new instance of ChooseSeatAction.
	 *
	 * @param context
	 * @param pageDataHandler
	 * @param msgClass
	 */
	public ChooseSeatAction(MFBaseActivity context, PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, pageDataHandler, msgClass);
		this.pageHandler = pageDataHandler;
	}

	/**
	 * Creates a new instance of ChooseSeatAction.
	 *
	 * @param pageDataHandler
	 * @param msgClass
	 */
	public ChooseSeatAction(PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(pageDataHandler, msgClass);
		this.pageHandler = pageDataHandler;
	}

	
	
	public PageDataHandler<JMessage> getPageHandler() {
		return pageHandler;
	}

	/**
	 * handleMessage reads this field when each message is handled, so replacing it also redirects
	 * messages already queued in mHandler.
	 */
	public void setPageHandler(PageDataHandler<JMessage> pageHandler) {
		this.pageHandler = pageHandler;
	}

	/**
	 * 处理数据
	 * @param tradeId 
	 * @param params
	 * @param object
	 */
	@Override
	protected boolean doResponse(int tradeId,HashMap<String,String> params,JMessage object){
		if(!super.doResponse(tradeId, params, object)){
			// The message is obtained before the type check; when the response is not a SeatMsg,
			// obj stays null.
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state);	
			if (object instanceof SeatMsg) {				
				SeatMsg seatMsg = (SeatMsg) object;
				message.obj = seatMsg;
			} 
			message.sendToTarget();
		}
		return true;
	}
	
	/**
	 * 获取影片排期座位信息
	 * @param cinemaNo 
	 * @param showNo 
	 * @param execute
	 */
	public void getSchedulingSeats(String cinemaNo, String showNo, boolean execute) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("cinemaNo", cinemaNo);
		params.put("showNo", showNo);		
		if (execute) {			
			super.execute(R.string.getSeat, params, 1, 0);
		} else {
			this.execute(R.string.getSeat, params, 1, 0);
		}		
	}
	
	@Override
	protected void execute(int tradeId, HashMap<String, String> params,
			int requestMode, int isChkSession) {
		// The requestMode and isChkSession arguments are ignored and replaced by 1 and 0.
		super.execute( tradeId, params, 1, 0);
	}
}
