/*
 * Action for requests whose reply carries only a head. It parses into JNoBodyMessage and reports
 * success or failure, with the server's message text, to a PageDataHandler<String>. Each public
 * method fills a parameter map with Constants keys and calls execute, using its R.string resource
 * id as the trade id and request mode 1. doResponse always posts to this class's handler, which
 * dismisses the progress dialog, shows a toast on error when the text is non-empty, and then calls
 * pageHandler.
 */
package cn.ellator.film.zygj.action;

import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.Constants;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.content.message.JNoBodyMessage;
import cn.ellator.film.zygj.net.PageDataHandler;
import cn.ellator.film.zygj.util.DialogUtil;
import cn.ellator.film.zygj.util.LogUtil;

import java.util.HashMap;

public final class MFNoBodyAction extends MFBaseAction {
	private static final String TAG = MFNoBodyAction.class.getSimpleName();
	private PageDataHandler<String> pageDataHandler;

	public MFNoBodyAction(MFBaseActivity context,
			PageDataHandler<String> pageDataHandler) {
		super(context, JNoBodyMessage.class);
		this.pageDataHandler = pageDataHandler;
	}

	@Override
	protected boolean doResponse(int tradeId, HashMap<String, String> params,
			JMessage object) {
		Message m = null;
		// State 0 is success. Any other value, including the 10000 left by a failed parse, is
		// posted as an error carrying tradeMsg.
		if (state != 0) {
			LogUtil.e(TAG, tradeMsg);
			m = mHandler.obtainMessage(DO_TRADE_ERROR, tradeId, state, tradeMsg);
		}else{
			m = mHandler.obtainMessage(DO_TRADE_SUCCESS, tradeId, state, tradeMsg);
		}
		m.sendToTarget();
		// Always returns true, because both outcomes are posted here.
		return true;
	}

	@Override
	protected void doError(int tradeId, int state) {
		// Transport errors arrive here from the base handler without message text, so the page
		// gets null.
		pageDataHandler.pageHandler(tradeId, state, null);
	}

	/**
	 * A separate field from the private base handler. Like that one, it is bound to the
	 * constructing thread's Looper, so pageHandler runs on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including unknown ones, before the page is told the outcome.
			activity.dismissProgressDialog();
			switch (msg.what) {
			case DO_TRADE_ERROR:
				// Null or empty text skips the toast, but the page is still called with that same
				// text.
				if (msg.obj != null && !"".equals(msg.obj)) {
					String errMsg = (String) msg.obj;
					DialogUtil.showToastMsg(context, errMsg);
				}
				pageDataHandler.pageHandler(msg.arg1, msg.arg2, (String)msg.obj);
				break;
			case DO_TRADE_SUCCESS:
				pageDataHandler.pageHandler(msg.arg1, msg.arg2, (String)msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 用户绑定会员信息
	 * 
	 * @param userId
	 * @param mobile
	 */
	public void binding(String userId, String mobile, int isChkSession) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put(Constants.userId, userId);
		params.put(Constants.mobile, mobile);
		// The trade id is the resource id R.string.binding. The page receives it as the first
		// pageHandler argument and can use it to tell this reply from others.
		super.execute(R.string.binding, params,
				1, isChkSession);
	}

	/**
	 * 发送验证码
	 * 
	 * @param mobile
	 * @param businessType
	 */
	public void sendVerifyCode(String mobile, String businessType, int isChkSession) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put(Constants.mobile, mobile);
		params.put(Constants.businessType, businessType);
		super.execute(R.string.sendVerifyCode, params,
				1, isChkSession);
	}

	/**
	 * 校验验证码
	 * 
	 * @param mobile
	 * @param verifyCode
	 */
	public void checkVerifyCode(String mobile, String verifyCode, int isChkSession) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put(Constants.mobile, mobile);
		params.put(Constants.verifyCode, verifyCode);
		super.execute(R.string.checkVerifyCode, params,
				1, isChkSession);
	}

	/**
	 * 重置密码
	 * 
	 * @param mobile
	 * @param email
	 * @param mode
	 * @param verifyCode
	 */
	public void resetUserPwd(String mobile, String email, int mode,
			String verifyCode, int isChkSession) {
		HashMap<String, String> params = new HashMap<String, String>(4);
		params.put(Constants.mobile, mobile);
		params.put(Constants.email, email);
		// The int mode becomes a decimal string; for example, 2 becomes "2".
		params.put(Constants.mode, mode + "");
		params.put(Constants.verifyCode, verifyCode);
		super.execute(R.string.resetUserPwd, params,
				1, isChkSession);
	}

	/**
	 * 注销用户
	 * 
	 * @param userId
	 */
	public void logout(String userId, int isChkSession) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put(Constants.userId, userId);
		super.execute(R.string.logout, params, 1, isChkSession);
	}

	/**
	 * 个人信息修改
	 * 
	 * @param params
	 */
	public void modify(HashMap<String, String> params, int isChkSession) {
		// The caller's map is sent as given; nothing is added or checked here.
		super.execute(R.string.modify, params, 1, isChkSession);
	}

	/**
	 * 修改密码
	 * 
	 * @param mode
	 * @param mobile
	 * @param code
	 * @param userId
	 * @param oldPwd
	 * @param newPwd
	 * @param isChkSession
	 */
	public void updatePwd(String mode, String mobile, String code,
			String userId, String oldPwd, String newPwd,
			int isChkSession) {
		// All six keys are always put, so a null argument goes into the map as a null value rather
		// than being left out.
		HashMap<String, String> params = new HashMap<String, String>(6);
		params.put(Constants.mode, mode);
		params.put(Constants.mobile, mobile);
		params.put(Constants.code, code);
		params.put(Constants.userId, userId);
		params.put(Constants.oldPwd, oldPwd);
		params.put(Constants.newPwd, newPwd);
		super.execute(R.string.updatePwd, params, 1,
				isChkSession);
	}

	/**
	 * 意见反馈
	 * 
	 * @param contact
	 * @param content
	 * @param isChkSession
	 */
	public void submitFeedback(String contact, String content, int isChkSession) {
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put(Constants.contact, contact);
		params.put(Constants.content, content);
		super.execute(R.string.submitFeedback, params,
				1, isChkSession);
	}
}
