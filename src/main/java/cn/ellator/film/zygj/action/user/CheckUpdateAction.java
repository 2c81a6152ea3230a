/*
 * Asks the server whether a newer app version exists and reports the answer to a page handler.
 * execute(int) sends the current version code as the only parameter. doResponse packs the reply
 * into a DO_TRADE_SUCCESS message, and mHandler delivers it to pageDataHandler on the thread that
 * created the action.
 */
package cn.ellator.film.zygj.action.user;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.CheckUpdateMsg;
import cn.ellator.film.zygj.net.PageDataHandler;

import java.util.HashMap;

public class CheckUpdateAction extends MFHaveBodyAction<JMessage>{
	private PageDataHandler<JMessage> pageDataHandler;
	public CheckUpdateAction(MFBaseActivity context,
			PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super(context, pageDataHandler, msgClass);
		this.pageDataHandler = pageDataHandler;
	}
	
	public CheckUpdateAction(PageDataHandler<JMessage> pageDataHandler,
			Class<? extends JMessage> msgClass) {
		super( pageDataHandler, msgClass);
		this.pageDataHandler = pageDataHandler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		if (!super.doResponse(tradeId, params, object)) {
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state);
			// The body is attached only when it is a CheckUpdateMsg. Any other reply still reaches
			// the page handler, but with a null object.
			if (object instanceof CheckUpdateMsg) {
				CheckUpdateMsg cum = (CheckUpdateMsg) object;
				message.obj= cum;
			}
			message.sendToTarget();
			
		}
		return true;
	}

	public PageDataHandler<JMessage> getPageDataHandler() {
		return pageDataHandler;
	}

	public void setPageDataHandler(PageDataHandler<JMessage> pageDataHandler) {
		this.pageDataHandler = pageDataHandler;
	}

	public void execute(int verCode){
		HashMap<String, String> params=new HashMap<String, String>(1);
		// The version code is sent as decimal text; for example, 12 becomes "12".
		params.put("verCode", verCode+"");
		super.execute(R.string.checkUpdate, params, 1, 0);
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if(msg.what == DO_TRADE_SUCCESS){
				// pageDataHandler is read when the message is handled, so a replacement set
				// through setPageDataHandler also receives messages already posted.
				pageDataHandler.pageHandler(msg.arg1, msg.arg2, (JMessage)msg.obj);	
			}
		}
	};
}
