/*
 * Loads films now showing, films coming soon and area advertisements, preferring MFDataCache when
 * the execute flag is false. The overridden execute answers a cache hit by posting it through
 * mHandler and otherwise sends the request with mode 1 and session flag 0; execute true bypasses
 * that lookup. doResponse saves every FilmMsg and FilmAdMsg it receives under the trade id and
 * parameters, then posts the response so the page handler runs on the thread that created this
 * action.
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
import cn.ellator.film.zygj.dto.FilmAdMsg;
import cn.ellator.film.zygj.dto.FilmMsg;
import cn.ellator.film.zygj.net.PageDataHandler;

import java.util.HashMap;

/**
 * 影片交易
 */
public class FilmAction extends MFHaveBodyAction<JMessage> {

	//消息的handler
	private PageDataHandler<JMessage> pageHandler = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_TRADE_SUCCESS:
				// Responses that are neither FilmMsg nor FilmAdMsg reach the page handler as null.
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage) msg.obj);

				break;			
			}
		};
	};

	/**
	 * Creates a new instance of FilmAction.
	 *
	 * @param context
	 * @param pageDataHandler
	 * @param msgClass
	 */
	public FilmAction(MFBaseActivity context, PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, pageDataHandler, msgClass);
		this.pageHandler = pageDataHandler;
	}

	/**
	 * Creates a new instance of FilmAction.
	 *
	 * @param pageDataHandler
	 * @param msgClass
	 */
	public FilmAction(PageDataHandler<JMessage> pageDataHandler,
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
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state);	
			if (object instanceof FilmMsg) {
				FilmMsg filmMsg = (FilmMsg)object;
				message.obj = filmMsg;
				if(filmMsg!=null){
					// Unlike CinemaAction, no content check is made: any FilmMsg is saved, so the
					// lookup in execute can return it for the same trade id and parameters.
					MFDataCache.save( tradeId,  params,  filmMsg);
				}
			} else if (object instanceof FilmAdMsg) {
				FilmAdMsg filmAdMsg = (FilmAdMsg)object;
				message.obj = filmAdMsg;
				if(filmAdMsg!=null){
					MFDataCache.save( tradeId,  params,  filmAdMsg);
				}
			}
			message.sendToTarget();
		}
		return true;
	}
	
	/**
	 * 获取热映影片
	 * @param areaNo 
	 * @param cinemaNo 
	 * @param execute
	 */
	public void getHotFilms(String areaNo, String cinemaNo, boolean execute){				
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("areaNo", areaNo);
		params.put("cinemaNo", cinemaNo);
		if (execute) {
			super.execute(R.string.getHotFilms, params, 1, 0);
		} else {
			this.execute(R.string.getHotFilms, params, 1, 0);
		}		
	}
	
	/**
	 * 获取即将上映影片
	 * @param execute
	 */
	public void getComingFilms(boolean execute){		
		// No parameters are added, so the request and the cache lookup get an empty map rather
		// than null.
		HashMap<String, String> params = new HashMap<String, String>(0);
		if (execute) {
			super.execute(R.string.getComingFilms, params, 1, 0);
		} else {
			this.execute(R.string.getComingFilms, params, 1, 0);
		}
	}
	
	/**
	 * 查询广告列表
	 * @param area
	 * @param execute
	 */
	public void getAreaAdList(String area, boolean execute){
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("areaNo", area);
		if (execute) {
			super.execute(R.string.getAdList, params, 1, 0);
		} else {
			this.execute(R.string.getAdList, params, 1, 0);
		}
	}

	@Override
	protected void execute(int tradeId, HashMap<String, String> params,int requestMode, int isChkSession) {
		JMessage jmessage=(JMessage) MFDataCache.getCache(context, tradeId, params);
		if(jmessage !=null){
			// A cache hit still goes through mHandler, so the page handler is called later on the
			// Handler's thread, not inside this call.
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state, jmessage);							
			message.sendToTarget();
		}else{
			// requestMode and isChkSession are ignored; the request always uses 1 and 0.
			super.execute(tradeId, params, 1, 0);
		}
	}
	

}
