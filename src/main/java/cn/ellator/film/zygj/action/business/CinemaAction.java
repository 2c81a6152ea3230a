/*
 * Serves three cinema queries: cinemas showing a film in an area, a cinema's showtimes for a film,
 * and a cinema's basic details. With the execute flag false, the overridden execute first looks in
 * MFDataCache and posts a hit through mHandler; with true, or on a miss, the request goes out with
 * mode 1 and session flag 0. doResponse caches cinema lists and showtime lists when their body
 * holds data, passes cinema details on without saving them, and posts the response so the page
 * handler runs on the thread that created this action.
 */
package cn.ellator.film.zygj.action.business;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.cache.MFDataCache;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.CinemaDetailMsg;
import cn.ellator.film.zygj.dto.CinemaMsg;
import cn.ellator.film.zygj.dto.FilmSchedulingMsg;
import cn.ellator.film.zygj.net.PageDataHandler;

import java.util.HashMap;

/**
 * 影院交易Action
 */
public class CinemaAction extends MFHaveBodyAction<JMessage> {

	//消息的handler
	private PageDataHandler<JMessage> pageHandler = null;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_TRADE_SUCCESS:
				// Responses of any type not matched in doResponse arrive with a null obj, which
				// the page handler receives as null.
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage) msg.obj);
				break;			
			}
		};
	};

	/**
	 * Creates a new instance of CinemaAction.
	 *
	 * @param context
	 * @param pageDataHandler
	 * @param msgClass
	 */
	public CinemaAction(MFBaseActivity context, PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, pageDataHandler, msgClass);
		this.pageHandler = pageDataHandler;
	}

	/**
	 * Creates a new instance of CinemaAction.
	 *
	 * @param pageDataHandler
	 * @param msgClass
	 */
	public CinemaAction(PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(pageDataHandler, msgClass);
		this.pageHandler = pageDataHandler;
	}

	
	
	public PageDataHandler<JMessage> getPageHandler() {
		return pageHandler;
	}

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
			// obj is filled in only by the branches below; any other response type leaves it null.
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state);					
			if (object instanceof CinemaMsg) {				
				CinemaMsg cinemaMsg = (CinemaMsg) object;
				// A response whose body has no cinema list is not stored, so the next call with
				// execute false has nothing from this response to find and asks the server.
				if (cinemaMsg != null&&cinemaMsg.getBody().getCinemas()!=null) {
					MFDataCache.save(tradeId, params, cinemaMsg);
				}
				message.obj = cinemaMsg;
			} else if (object instanceof FilmSchedulingMsg) {
				FilmSchedulingMsg filmschedulingmsg = (FilmSchedulingMsg) object;
				// Showtimes follow the same rule: the week list must be non-null before the
				// response is saved under this trade id and parameters.
				if (filmschedulingmsg != null&&filmschedulingmsg.getBody().getWeekList()!=null) {
					MFDataCache.save(tradeId, params, filmschedulingmsg);
				}
				message.obj = filmschedulingmsg;
			} else if (object instanceof CinemaDetailMsg) {
				CinemaDetailMsg cinemadetailmsg = (CinemaDetailMsg) object;
				// Cinema details are never saved by this class.
				message.obj = cinemadetailmsg;
			} 
			message.sendToTarget();
		}
		return true;
	}
	
	/**
	 * 查询影片上映影院
	 * 
	 * @param areaNo
	 * @param filmNo
	 * @param execute
	 */
	public void getFilmCinemas(String areaNo, String filmNo, boolean execute){
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("areaNo", areaNo);
		params.put("filmNo", filmNo);
		if (execute) {			
			super.execute(R.string.getCinemas, params, 1, 0);
		} else {
			this.execute(R.string.getCinemas, params, 1, 0);
		}
	}
	
	/**
	 * 获取影院影片排期
	 * @param cinemaNo 
	 * @param filmNo 
	 * @param execute
	 */
	public void getFilmSchedulingLists(String cinemaNo, String filmNo, boolean execute) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("cinemaNo", cinemaNo);
		params.put("filmNo", filmNo);
		if (execute) {			
			super.execute(R.string.getShowTime, params, 1, 0);
		} else {
			this.execute(R.string.getShowTime, params, 1, 0);
		}
		
	}
	
	/**
	 * 影院基本信息查询
	 * @param cinemaNo
	 * @param execute
	 */
	public void getCinemaDetail(String cinemaNo, boolean execute){
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("cinemaNo", cinemaNo);
		if (execute) {
			super.execute(R.string.getCinemaInfo, params, 1, 0);
		} else {
			this.execute(R.string.getCinemaInfo, params, 1, 0);
		}
		
	}
	
	@Override
	protected void execute(int tradeId, HashMap<String, String> params,
			int requestMode, int isChkSession) {
		JMessage jmessage=(JMessage) MFDataCache.getCache(context, tradeId, params);
		if(jmessage !=null){
			// Unlike ActivityAction's cache hit, this one is posted through mHandler, arriving
			// after this call returns, and carries the current state rather than 0.
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state, jmessage);							
			message.sendToTarget();
		}else{
			// requestMode and isChkSession are replaced by 1 and 0 on this path as well.
			super.execute(tradeId, params, 1, 0);
		}
	}
}
