/*
 * Handles film details, the review list, review submission and the selfWantSee action, all sent to
 * the server without any cache. doResponse recognises four response types, attaches the matching
 * one to a DO_TRADE_SUCCESS message and posts it through mHandler, so the page handler runs on the
 * thread that created this action. The overridden execute fixes request mode at 1 but keeps the
 * caller's session flag, and every public method here passes 0.
 */
package cn.ellator.film.zygj.action.business;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.FilmDetailMsg;
import cn.ellator.film.zygj.dto.FilmReviewMsg;
import cn.ellator.film.zygj.dto.SelfWantSeeMsg;
import cn.ellator.film.zygj.dto.SubmitFilmReview;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.FormatUtil;

import java.util.HashMap;

/**
 * 影片详情Action
 */
public class FilmDetailAction extends MFHaveBodyAction<JMessage> {

	//消息的handler
	private PageDataHandler<JMessage> pageHandler = null;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_TRADE_SUCCESS:
				// Responses of any type not matched in doResponse reach the page handler as null.
				pageHandler.pageHandler(msg.arg1, msg.arg2, (JMessage) msg.obj);
				break;			
			}
		};
	};

	/**
	 * Creates a new instance of FilmDetailAction.
	 *
	 * @param context
	 * @param pageDataHandler
	 * @param msgClass
	 */
	public FilmDetailAction(MFBaseActivity context, PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, pageDataHandler, msgClass);
		this.pageHandler = pageDataHandler;
	}

	/**
	 * Creates a new instance of FilmDetailAction.
	 *
	 * @param pageDataHandler
	 * @param msgClass
	 */
	public FilmDetailAction(PageDataHandler<JMessage> pageDataHandler,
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
		// A message is posted only when the parent's doResponse returns false; true is returned in
		// every case.
		if(!super.doResponse(tradeId, params, object)){			
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state);	
			if (object instanceof FilmDetailMsg) {
				FilmDetailMsg filmDetailMsg = (FilmDetailMsg)object;			
				message.obj = filmDetailMsg;
			} else if (object instanceof FilmReviewMsg) {
				FilmReviewMsg reviewMsg = (FilmReviewMsg)object;
				message.obj = reviewMsg;
			} else if(object instanceof SubmitFilmReview) {
				SubmitFilmReview submitFilmReview = (SubmitFilmReview)object;
				message.obj = submitFilmReview;
			} else if(object instanceof SelfWantSeeMsg) {
				SelfWantSeeMsg selfwantseemsg = (SelfWantSeeMsg)object;
				message.obj = selfwantseemsg;
			}
			message.sendToTarget();
		}
		return true;
	}
	
	/**
	 * 影片基本信息查询
	 * @param filmNo 
	 * @param type 
	 * @param execute
	 */
	public void getFilmDetail(String filmNo, String type, boolean execute){
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("filmNo", filmNo);
		params.put("type", type);
		// With execute false, this.execute still ends in super.execute with mode 1 and session
		// flag 0, so both flag values send the same request.
		if (execute) {
			super.execute(R.string.getFilmInfo, params, 1, 0);
		} else {
			this.execute(R.string.getFilmInfo, params, 1, 0);
		}
	}
	
	/**
	 * 影片评论列表
	 * @param filmNo 
	 * @param numPerPage 
	 * @param pageIdx
	 * @param execute 
	 */
	public void getFilmReviews(String filmNo, String numPerPage, String pageIdx, boolean execute){
		// numPerPage and pageIdx are taken as strings and sent unchanged, for example "10" and
		// "1".
		HashMap<String, String> params = new HashMap<String, String>(3);
		params.put("filmNo", filmNo);
		params.put("numPerPage", numPerPage);
		params.put("pageIdx", pageIdx);
		if (execute) {
			super.execute(R.string.getFilmReviews, params, 1, 0);
		} else {
			this.execute(R.string.getFilmReviews, params, 1, 0);
		}
	}
	
	/**
	 * 发表评论
	 * @param userId 
	 * @param reviewType 
	 * @param itemNo 
	 * @param content 
	 */
	public void submitReview(String userId, String reviewType, String itemNo, String content){
		HashMap<String, String> params = new HashMap<String, String>(4);
		params.put("userId", userId);
		params.put("reviewType", reviewType);
		params.put("itemNo", itemNo);
		params.put("content", content);
		// Reviews always go through the parent's execute, never through this class's override.
		super.execute(R.string.submitReview, params, 1, 0);
	}
	
	/**
	 * i想看操作
	 * @param userId 
	 * @param mobileNo 
	 * @param filmNo 
	 * @param status 
	 * @param actionType
	 */
	public void selfWantSee(String userId, String mobileNo, String filmNo, String status, String actionType){
		HashMap<String, String> params = new HashMap<String, String>(6);
		params.put("userId", userId);
		params.put("mobileNo", mobileNo);
		params.put("filmNo", filmNo);
		params.put("status", status);
		params.put("actionType", actionType);
		// The signature covers userId, mobileNo, filmNo and actionType in that order plus a fixed
		// suffix, but not status; with userId "u1", mobileNo "m", filmNo "f" and actionType "a"
		// the hashed text starts with "u1mfa".
		StringBuffer signBuffer = new StringBuffer();
		// StringBuffer.append writes a null argument as the text "null", so a missing value
		// changes the signed text instead of throwing.
		signBuffer.append(userId).append(mobileNo).append(filmNo).append(actionType).append("SIGN_KEY_PLACEHOLDER");
		String md5Sign = FormatUtil.StringToMD5(signBuffer.toString());
		// The hash result is sent as the sign parameter next to the plain values it was built
		// from.
		params.put("sign", md5Sign);
		super.execute(R.string.selfWantSee, params, 1, 0);
	}
	
	@Override
	protected void execute(int tradeId, HashMap<String, String> params,
			int requestMode, int isChkSession) {
		// Every caller in this class passes 0 for isChkSession, so requests from here run with
		// session flag 0.
		super.execute(tradeId, params, 1, isChkSession);
	}
	
}
