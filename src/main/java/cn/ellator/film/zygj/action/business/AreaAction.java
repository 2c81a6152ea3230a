/*
 * Fetches the city list, merges it into the local area table and reports the areas that
 * AreaVistor.queryAllSellAreaList then reads back. doResponse writes the received areas to the
 * database, swaps the message's list for the database result, caches that list and posts the
 * message through mHandler to the page handler. getAreaList(false) reuses a cached list by
 * wrapping it in a fresh AreaMsg, while getAreaList(true) always sends the request.
 */
package cn.ellator.film.zygj.action.business;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.bean.Area;
import cn.ellator.film.zygj.cache.MFDataCache;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.AreaVistor;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.AreaMsg;
import cn.ellator.film.zygj.net.PageDataHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaAction extends MFHaveBodyAction<JMessage> {
	
	private PageDataHandler<JMessage> pageHandler = null;
	/**
	 * Creates a new instance of AreaAction.
	 *
	 * @param context
	 * @param pageDataHandler
	 */
	public AreaAction(MFBaseActivity context, PageDataHandler<JMessage> pageDataHandler) {
		super(context, pageDataHandler, AreaMsg.class);
		this.pageHandler = pageDataHandler;
	}

	/**
	 * @param handler
	 */
	public AreaAction(PageDataHandler<JMessage> handler) {
		// The handler must itself be an MFBaseActivity, otherwise this cast throws
		// ClassCastException while the action is being built.
		super((MFBaseActivity)handler, handler,AreaMsg.class);
		this.pageHandler = handler;
	}
	
	//消息的handler
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {					
			switch (msg.what) {
			case DO_TRADE_SUCCESS:				
				// The instanceof test also rejects a null obj, so the page handler is never called
				// with null from here.
				if (msg.obj instanceof JMessage) {					
					pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage)msg.obj);	
				}
				break;
			}
		};
	};

	/**
	 * 处理数据
	 * @param tradeId 
	 * @param params
	 * @param msg
	 */
	@Override
	protected boolean doResponse(int tradeId,HashMap<String,String> params,JMessage msg){
		if(!super.doResponse(tradeId, params, msg)){
			// The cast relies on every response reaching this method being an AreaMsg, the message
			// class given to the parent.
			AreaMsg areas = (AreaMsg)msg;			
			AreaMsg.AreaMsgBody body = areas.getBody();	
			ArrayList<Area> netAreayList = body.getAreas();
			//首次默认开通的城市
			for(Area area : netAreayList){
				area.setIsSellTicket(true);
			}
			AreaVistor.updateAreaList(DatabaseHelper.getInstance(context).getWritableDatabase(),body.getAreas());
			// The list is cleared only after updateAreaList has used it; the body then gets the
			// database result, so the page sees every stored selling area, not just this response.
			body.getAreas().clear();
			ArrayList<Area> areaList = AreaVistor.queryAllSellAreaList(DatabaseHelper.getInstance(context).getReadableDatabase());
			body.setAreas(areaList);
			// The bare ArrayList is cached with null parameters, the exact form getAreaList()
			// reads back and rewraps into an AreaMsg.
			MFDataCache.save(tradeId, params, areaList);
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state, areas);
			message.sendToTarget();
		}
		return true;
	}

	public void setPageHandler(PageDataHandler<JMessage> pageHandler) {
		this.pageHandler = pageHandler;
	}

	private void getAreaList(){
		@SuppressWarnings("unchecked")
		ArrayList<Area> areas = (ArrayList<Area>)
		MFDataCache.getCache(context, R.string.getCityList, null);
		if(areas!=null){
			
			AreaMsg mAreaMsg = new AreaMsg();
			AreaMsg.AreaMsgBody areaMsgBody = new AreaMsg.AreaMsgBody();
			areaMsgBody.setAreas(areas);
			mAreaMsg.setBody(areaMsgBody);
			// A cache hit is reported synchronously with 0 as the state argument.
			pageHandler.pageHandler(R.string.getCityList, 0, mAreaMsg);
		}else{
			super.execute(R.string.getCityList, null, 1, 0);	
		}
	}
	
	public void getAreaList(boolean execute){
		if(execute){
			super.execute(R.string.getCityList, null, 1, 0);
		}else{
			getAreaList();
		}
	}
}
