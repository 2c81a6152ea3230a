/*
 * Loads the activity list for one page, answering from MFDataCache when allowed and otherwise
 * through the inherited request path. A fetched response is saved to the cache in doResponse and
 * then posted through mHandler, so the page callback runs on the thread that created this action.
 * The execute flag of getActivityList picks the path: true bypasses the cache lookup in the
 * overridden execute, false tries it first.
 */
package cn.ellator.film.zygj.action.business;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.cache.MFDataCache;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.net.PageDataHandler;

import java.util.HashMap;

/**
 * 活动交易Action
 */
public class ActivityAction extends MFHaveBodyAction<JMessage> {

	//消息的handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		// Only DO_TRADE_SUCCESS is handled; arg1 carries the trade id, arg2 the inherited state
		// and obj the response, as packed in doResponse.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_TRADE_SUCCESS:
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage) msg.obj);
				break;			
			}
		};
	};
	
	private PageDataHandler<JMessage> pageHandler;
	/**
	 * Creates a new instance of ActivityAction.
	 *
	 * @param context
	 * @param pageDataHandler
	 * @param msgClass
	 */
	public ActivityAction(MFBaseActivity context, PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, pageDataHandler, msgClass);
		this.pageHandler = pageDataHandler;
	}

	/**
	 * Creates a new instance of ActivityAction.
	 *
	 * @param pageDataHandler
	 * @param msgClass
	 */
	public ActivityAction(PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(pageDataHandler, msgClass);
		this.pageHandler = pageDataHandler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		// Saving and notifying happen only when the parent's doResponse returns false, yet true is
		// returned in every case.
		if (!super.doResponse(tradeId, params, object)) {
			MFDataCache.save(tradeId, params, object);
			Message msg = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state, object);
			msg.sendToTarget();
		}
		return true;
	}

	/**
	 * 先读缓存，没有缓存时再发请求
	 */
	@Override
	protected void execute(int tradeId, HashMap<String, String> params,
			int requestMode, int isChkSession) {
		JMessage jmsg = (JMessage) MFDataCache.getCache(context, tradeId, params);
		if (jmsg != null) {
			// A cache hit calls the page handler directly, inside this call, with 0 as the state
			// argument instead of posting through mHandler.
			pageHandler.pageHandler(tradeId, 0, jmsg);
		} else {
			super.execute(tradeId, params, requestMode, isChkSession);
		}
	}
	
	/**
	 * 获取活动列表
	 * 
	 * @param numPerPage
	 * @param pageIdx
	 * @param areaNo
	 * @param execute
	 */
	public void getActivityList(int numPerPage,int pageIdx,String areaNo,boolean execute){		
		// Page numbers are sent as strings, so numPerPage 10 and pageIdx 2 become "10" and "2".
		HashMap<String, String> map = new HashMap<String, String>(3);
		map.put("numPerPage", numPerPage+"");
		map.put("pageIdx", pageIdx+"");
		map.put("areaNo", areaNo);
		if (execute) {
			super.execute(R.string.getActivityList, map, 1, 0);
		} else {
			this.execute(R.string.getActivityList, map, 1, 0);
		}
	}
}
