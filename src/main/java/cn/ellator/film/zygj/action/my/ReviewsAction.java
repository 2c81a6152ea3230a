/*
 * Fetches a user's film reviews page by page, serving them from MFDataCache or from a network
 * request run by the base MFHaveBodyAction. getFilmReviews builds the paging parameters and
 * chooses between cache and request. When a response arrives, doResponse caches it and posts it to
 * mHandler, which passes it to the page handler on the thread that created this action. A cache
 * hit skips mHandler and calls the page handler directly with state 0.
 */
package cn.ellator.film.zygj.action.my;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.cache.MFDataCache;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.ReviewsListMsg;
import cn.ellator.film.zygj.net.PageDataHandler;

import java.util.HashMap;

public class ReviewsAction extends MFHaveBodyAction<JMessage>{
	private PageDataHandler<JMessage> mPageDataHandler;
	public ReviewsAction(MFBaseActivity context,PageDataHandler<JMessage> pageDataHandler) {
		super(context, pageDataHandler, ReviewsListMsg.class);
		mPageDataHandler = pageDataHandler;
	}
	
	public ReviewsAction(PageDataHandler<JMessage> pageDataHandler) {
		super(pageDataHandler, ReviewsListMsg.class);
		mPageDataHandler = pageDataHandler;
	}
	
	
	public PageDataHandler<JMessage> getmPageDataHandler() {
		return mPageDataHandler;
	}

	public void setmPageDataHandler(
			PageDataHandler<JMessage> mPageDataHandler) {
		this.mPageDataHandler = mPageDataHandler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		// Runs only when the base class reports that it did not handle the response. The body is
		// cast to ReviewsListMsg, the class both constructors register.
		if (!super.doResponse(tradeId, params, object)) {
			ReviewsListMsg reviews = (ReviewsListMsg) object;
			// Stored under the same trade id and params that getFilmReviews looks up, so a later
			// call with identical arguments can be answered from the cache.
			MFDataCache.save(tradeId, params, reviews);
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS,
					tradeId, state, reviews);
			message.sendToTarget();

		}
		return true;
	}
	
	public void getFilmReviews(String userId,int numPerPage, int pageIdx,boolean refreshCache) {
		HashMap<String, String> params = new HashMap<String, String>(3);
		params.put("userId", userId);
		params.put("numPerPage", numPerPage + "");
		params.put("pageIdx", pageIdx + "");
		// With refreshCache true the lookup is skipped and a request is always sent; its reply
		// then replaces the cached entry.
		if (refreshCache) {
			super.execute(R.string.getMyReview, params, 1, 0);
		} else {
			Object object = MFDataCache
					.getCache(context, R.string.getMyReview, params);
			if (object != null) {
				ReviewsListMsg reviewmsg = (ReviewsListMsg) object;
				mPageDataHandler.pageHandler(R.string.getMyReview, 0, reviewmsg);
			} else {
				super.execute(R.string.getMyReview, params, 1, 0);
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if(msg.what == DO_TRADE_SUCCESS){
				// mPageDataHandler is read when the message is delivered, so a handler set through
				// setmPageDataHandler also receives replies that are already queued.
				mPageDataHandler.pageHandler(msg.arg1, msg.arg2, (ReviewsListMsg)msg.obj);	
			}
		}
	};
}
