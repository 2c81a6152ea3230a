/*
 * Sends register, login and user-info requests and keeps the returned user on the device. Each
 * request method fills a parameter map and passes it to the base execute under its own trade id.
 * doResponse saves the returned User to the database through UserVistor, and for user-info queries
 * also to MFDataCache, before posting the reply to mHandler. mHandler then calls pageHandler on
 * the thread that created the action, passing the trade id, the state and the UserMsg.
 */
package cn.ellator.film.zygj.action.user;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.action.MFHaveBodyAction;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.cache.MFDataCache;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.dto.UserMsg;
import cn.ellator.film.zygj.net.PageDataHandler;

import java.util.HashMap;

/**
* 类说明：和客户信息有关的请求
*/
public class UserAction extends MFHaveBodyAction<JMessage> {

	private PageDataHandler<JMessage> pageHandler=null;
	
	public UserAction(MFBaseActivity context,PageDataHandler<JMessage> pageHandler) {
		super(context,pageHandler, UserMsg.class);
		this.pageHandler=pageHandler;
	}
 
	@Override
	protected boolean doResponse(int tradeId,HashMap<String, String> params,JMessage object){
		// Entered only when the base class did not handle the response. The cast to UserMsg
		// matches the class registered in the constructor.
		if(!super.doResponse(tradeId,params,object)){
			UserMsg userMsg=(UserMsg)object;
			// 存储相应的本地数据
			User user=userMsg.getBody();
			// A reply without a body skips the database and the cache, but it is still forwarded
			// to the page handler below.
			if(user!=null){
				SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
				if(tradeId==R.string.register){
					UserVistor.saveUser(db, user);
				}else if(tradeId==R.string.login){
					UserVistor.saveUser(db, user);
				}else if(tradeId==R.string.queryUserInfo){
					// The User itself is cached, not the UserMsg. On a cache hit, queryUserInfo
					// wraps it in a new UserMsg.
					MFDataCache.save(tradeId, params, user);
					UserVistor.saveUser(db, user);
				} 
			}
			Message message = mHandler.obtainMessage(DO_TRADE_SUCCESS,
					tradeId, state, userMsg);
			message.sendToTarget();
		}  
		return true;
	}
  
	
	public void setPageHandler(PageDataHandler<JMessage> pageHandler) {
		this.pageHandler = pageHandler;
	}

	
	
	public void register(int mode,String mobile,String username,String password,
			String verifyCode,String nickName,String email,String imageNo,String imageData,String sex,String birthday){
		HashMap<String, String> params=new HashMap<String, String>(10);
		// mode is sent as decimal text. Every key is put even when its value is null, so the map
		// always holds all eleven keys.
		params.put("mode", mode+"");
		params.put("mobile", mobile);
		params.put("username", username);
		params.put("password", password);
		params.put("verifyCode", verifyCode);// 验证码
		params.put("nickName", nickName);
		params.put("email", email);
		params.put("imageNo", imageNo);
		params.put("imageData", imageData);
		params.put("sex",sex);
		params.put("birthday",birthday);
		super.execute(R.string.register, params, 1, 0);
	}
	public void login(int mode,String mobile,String username,String password,String userId,String verifyCode){
		HashMap<String, String> params=new HashMap<String, String>(6);
		params.put("mode", mode+"");
		params.put("mobile", mobile);
		params.put("username", username);
		params.put("password", password);
		params.put("verifyCode",verifyCode);
		params.put("userId", userId);
		super.execute(R.string.login, params, 1, 0);
	}
	public void queryUserInfo(String userId,boolean isChkSession,boolean refreshCache){
		HashMap<String, String> params=new HashMap<String, String>(2);
		params.put("userId", userId);
		// The flag is sent as the text "true" or "false". It is also part of the params passed to
		// the cache lookup below.
		params.put("isChkSession", isChkSession?"true":"false");
		// With refreshCache true the server is always asked, and the reply replaces the cached
		// user.
		if (refreshCache) {
			super.execute(R.string.queryUserInfo, params, 1, 0);
		} else {
			Object obj = MFDataCache.getCache(context, R.string.queryUserInfo,
					params);
			if (obj != null) {
				UserMsg userMsg=new UserMsg();
				User user = (User) obj;
				userMsg.setBody(user);
				// A cache hit answers on the calling thread, at once and with state 0, without
				// going through mHandler.
				pageHandler.pageHandler(R.string.queryUserInfo, 0, userMsg);
			} else {
				super.execute(R.string.queryUserInfo, params, 1, 0);
			}

		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == DO_TRADE_SUCCESS) {
				pageHandler.pageHandler(msg.arg1, msg.arg2,(JMessage)msg.obj);
			}
		}
	};

}
