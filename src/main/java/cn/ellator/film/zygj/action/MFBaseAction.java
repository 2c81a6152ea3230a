/*
 * Base class for network actions. execute wraps a trade id and a parameter map in a Request and
 * hands it to HttpConnector; the reply comes back through response or onError. response parses the
 * raw data on a new thread into the subclass's JMessage type and stores the head's code and
 * message in state and tradeMsg. Unless the request was cancelled or the activity is finishing, it
 * then asks the handler to dismiss the progress dialog and calls doResponse on that worker thread.
 * Transport errors go through onError to the handler, which dismisses the dialog and calls
 * doError.
 */
package cn.ellator.film.zygj.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.ellator.film.zygj.Constants;
import cn.ellator.film.zygj.activitys.MFBaseActivity;
import cn.ellator.film.zygj.content.message.JMessage;
import cn.ellator.film.zygj.content.message.JMessageParser;
import cn.ellator.film.zygj.net.HttpConnector;
import cn.ellator.film.zygj.net.HttpListener;
import cn.ellator.film.zygj.net.Request;
import cn.ellator.film.zygj.net.Response;
import cn.ellator.film.zygj.util.LogUtil;

import java.util.HashMap;

/**
 * 所有业务流程类的基类 继承于HttpListener类，针对不同的上传下载数据类型会有不同的实现
 * 此类在HttpListener类的基础上增加了解析逻辑 解析逻辑在子线程中进行，不和UI层有交集
 * 
 */
public abstract class MFBaseAction extends HttpListener {
	private static final String TAG = MFBaseAction.class.getSimpleName();
	public static final int DO_NETWORK_ERROR = 12;// 交易发生错误
	public static final int DO_TRADE_ERROR = 13;// 交易发生问题
	public static final int DO_TRADE_SUCCESS = 14;// 交易成功
	public static final int DISMISS_PROGRESS_DIALOG = 15;// 消除进度框

	protected int state;// 交易状态：系统错误或后台返回的错误码

	protected Class<? extends JMessage> msgClass = null;// json实体的class类型

	protected String tradeMsg = null; // 交易返回的信息

	protected Context context;

	protected MFBaseActivity activity;

	protected MFBaseAction(MFBaseActivity context,
			Class<? extends JMessage> msgClass) {
		this.context = context;
		this.activity = context;
		Constants.setResources(context);
		this.msgClass = msgClass;
	}

	/**
	 * 获取服务器返回的数据
	 */
	protected abstract boolean doResponse(final int tradeId,
										  final HashMap<String, String> params, final JMessage object);

	@Override
	protected void response(final Response response) {
		// Reset to 10000 before parsing. When the parse yields null or a message with no head,
		// setState leaves this value in place, so subclasses see a system error rather than the
		// previous trade's code.
		state = 10000;// 系统异常定义为10000
		parseRun(response);
	}

	/**
	 * 解析逻辑在子线程中进行，不和UI层有交集
	 * 
	 * @param response
	 */
	private void parseRun(Response response) {
		new Thread(new Runnable() {
			public void run() {
				LogUtil.i(TAG, response.data + "");
				JMessage jmessage = new JMessageParser(msgClass)
						.parse(response.data);
				// Runs before the cancel check, so the state is recorded even for a request that
				// was cancelled.
				setState(jmessage);

				boolean isCancel = response.request.isCancel;// 获得用户请求是否被取消
				if (isCancel) {
					// 请求已被取消，不做处理
				} else if (activity.isFinishing()) {
					// 界面已结束，不做处理
				} else {
					// 保证UI操作都是在UI线程中进行
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					int tradeId = response.request.tradeId;
					HashMap<String, String> params = response.request.params;
					// doResponse runs on this worker thread, not the UI thread, so subclasses must
					// post to a handler for any UI work.
					doResponse(tradeId, params, jmessage);
				}
			}
		}).start();
	}

	/**
	 * 交易请求状态
	 */
	protected void setState(JMessage jMessage) {
		if (jMessage == null) {
			return;// jsonObject未前向传递任何信息
		} else if (jMessage.getHead() == null) {
			return;// jsonObject head未前向传递任何信息
		}
		// 根据交易结果中的code设置任何解析的状态:成功与否,是否还有更多信息
		state = jMessage.getHead().getErrCode();
		tradeMsg = jMessage.getHead().getErrMsg();
	}

	@Override
	protected void onError(final int tradeId, final int status,
			final String msg) {
		// Nothing is posted once the activity is finishing, so doError is not called in that case.
		if (activity.isFinishing()) {
			// 界面已结束，不做处理
		} else {
			String errMsg = null;
			this.state = status;
			// Example: status 10001 passes the caller's text through, 10002 uses a fixed network
			// message, and any other status leaves errMsg null. The handler forwards only tradeId
			// and state to doError, not the text.
			switch (status) {
				case 10001:
					errMsg = msg;
					break;
				case 10002:
					errMsg = "您的网络好像有问题!";
					break;
				default:
					break;
			}
			Message m = mHandler.obtainMessage(DO_NETWORK_ERROR, tradeId,
					state, errMsg);
			m.sendToTarget();
		}
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the action.
	 * Creating actions on the main thread keeps dismissProgressDialog and doError on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DO_NETWORK_ERROR) {// 网络请求出错
				activity.dismissProgressDialog();
				doError(msg.arg1, msg.arg2);
			} else if (msg.what == DISMISS_PROGRESS_DIALOG) {// 消除掉进度条
				activity.dismissProgressDialog();
			}
		}
	};

	/**
	 * 请求出错时回调
	 */
	protected abstract void doError(int tradeId, int state);

	/**
	 * The Request gets this action as its listener, so the reply reaches response or onError.
	 * requestMode and isChkSession are passed through unchanged.
	 */
	protected void execute(int tradeId, HashMap<String, String> params,
			int requestMode, int isChkSession) {
		Request request = new Request(tradeId, params, this, requestMode,
				isChkSession);
		HttpConnector.sendRequest(request);
	}
}
