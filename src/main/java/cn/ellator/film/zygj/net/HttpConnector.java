/*
 * Sends HTTP POST requests one at a time on a single background thread. sendRequest creates the
 * shared instance, its queue and the thread under lock on first use, then queues the request
 * according to its mode. run waits on the same lock while the queue is empty and takes the head.
 * requestRun then opens the connection, writes the body, reads the status and decodes the body as
 * UTF-8. Each outcome goes to the request's listener on the worker thread: response on status 200,
 * onError otherwise.
 */
package cn.ellator.film.zygj.net;

import cn.ellator.film.zygj.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Vector;

/**
 * Http连接器
 */
public class HttpConnector implements Runnable {
	private static final String TAG = HttpConnector.class.getName();
	private static final int READLENGTH=1024;
	private static HttpConnector instance;
	/**
	 * Shared between callers and the worker. Every read and change of the queue happens while
	 * holding lock, which is also the monitor the worker waits on.
	 */
	private static Vector<Request> requestVec;
	private static Object lock = new Object();
	protected Request currentRequest;
	private Response currentReponse;
	/**
	 * -1 means no HTTP status was obtained. The value is reset on every dequeue and decides which
	 * callback requestRun fires.
	 */
	private int currentReponseCode = -1;

	public void run() {
		while (true) {
			if (currentRequest == null) {
				// 若没有可用的数据，则等待
				synchronized (lock) {
					if (requestVec.size() <= 0) {
						try {
							// After waking, continue returns to the top of the loop, so the queue
							// is checked again before anything is taken.
							lock.wait();// 等待被唤醒
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						currentRequest = requestVec.firstElement();
						currentReponseCode = -1;
						requestVec.removeElementAt(0);
					}
				}
			}
			// 开始处理请求
			runHandle();
			currentRequest = null;
		}
	}

	/**
	 * 请求任务，命令线程处理
	 * 
	 */
	private void runHandle() {
		try {
			this.requestRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过HTTP协议发送数据
	 * 
	 */
	private void requestRun() throws Exception {
		try {
			creatResponse();
			httpConnect(currentRequest, currentReponse);
			getResponseBytes();
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			// 状态 200 之后读取回复失败, 按连接失败处理
			if (currentReponseCode == HttpURLConnection.HTTP_OK) {
				currentReponseCode = -1;
			}
		} finally {
			if (currentRequest.conn != null) {
				// 关闭连接
				currentRequest.conn.disconnect();
				// One callback fires here: response for 200, onError with 10002 when no status was
				// obtained, or onError with the 10001 code and status message set by
				// getResultCode.
				if (currentReponseCode == HttpURLConnection.HTTP_OK) {
					currentRequest.listener.response(currentReponse);
				} else {
					if (currentReponseCode == -1) {
						currentReponse.errCode = 10002;
						currentReponse.errMsg = "不能创建Http链接!";
						currentRequest.listener.onError(currentReponse.request.tradeId, currentReponse.errCode,
								currentReponse.errMsg);
					} else {
						currentRequest.listener.onError(currentReponse.request.tradeId, currentReponse.errCode,
								currentReponse.errMsg);
					}
				}
				currentRequest.conn = null;
			} else {
				if (currentReponseCode == -1) {
					currentReponse.errCode = 10002;
					currentReponse.errMsg = "不能创建Http链接!";
					currentRequest.listener.onError(currentReponse.request.tradeId, currentReponse.errCode,
							currentReponse.errMsg);
				}
			}
		}
	}

	/**
	 * 创建Response
	 */
	private void creatResponse() {
		currentReponse = new Response();
		currentReponse.request = currentRequest;
		currentReponse.url = currentRequest.url;
		currentReponse.isZip = currentRequest.isZip;
		currentReponse.mode = currentRequest.mode;
	}

	/**
	 * 网络连接 主要 参数在request里
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private void httpConnect(Request request, Response response) throws Exception {
		openConnector(request);
		setRequestProperty(request);
		LogUtil.d(TAG, "POST TYPE!");
		// The body is written before connect(). getOutputStream already opens the connection, so
		// the explicit connect that follows does not open a second one.
		handlePostConnect(request, response);
		LogUtil.d(TAG, "Before Connect!");
		// 启动联接
		request.conn.connect();
		LogUtil.d(TAG, "After Connect!");
		// 质询响应代码
		getResultCode(request, response);
	}

	/**
	 * 得到Http连接对象
	 */
	private void openConnector(Request request) throws IOException {
		LogUtil.e("openConnector-request.url", request.url);
		URL url = new URL(request.url);
		request.conn = (HttpURLConnection) url.openConnection();
		// 设置是否可以输出数据(默认为false),对于Http Post是可以的
		request.conn.setDoOutput(true);
		// 设置是否可以输入响应数据
		request.conn.setDoInput(true);
		// 关闭Cache方式
		request.conn.setUseCaches(false);
	}

	/**
	 * 设置请求公共属性
	 * 
	 */
	private void setRequestProperty(Request request) {
		request.conn.setConnectTimeout(30 * 1000);
		request.conn.setReadTimeout(60 * 1000);
		// 设置长连接
		request.conn.setRequestProperty("Connection", "keep-alive");
		// This reads request.data, so the body must be non-null. The header carries its byte
		// length.
		request.conn.setRequestProperty("Content-length", "" + request.data.length);
	}

	/**
	 * Http Post方式传送
	 */
	private void handlePostConnect(Request request, Response response) throws ProtocolException, IOException {
		request.conn.setRequestMethod("POST");
		// 写要发送的数据
		OutputStream mOutputStream = request.conn.getOutputStream();
		mOutputStream.write(request.data);
		mOutputStream.flush();
		mOutputStream.close();
	}

	/**
	 * 获取响应代码,是否成功
	 */
	private void getResultCode(Request request, Response response) throws IOException {
		// 取得返回的数据
		currentReponseCode = request.conn.getResponseCode();
		// Non-200 codes are recorded as 10001, with a message looked up from the status.
		// getResponseBytes still runs afterwards, and any exception it throws is caught in
		// requestRun, which leaves the status as is.
		if (currentReponseCode != HttpURLConnection.HTTP_OK) {
			response.errCode = 10001;
			response.errMsg = HttpStatusCode.getMsg(currentReponseCode);
			request.conn.disconnect();
		} else {
			response.errCode = 10000;
		}
		LogUtil.e(TAG, "rc =" + currentReponseCode);
	}

	/**
	 * 得到返回实际数据
	 */
	private void getResponseBytes() throws Exception {
		InputStream is = null;
		ByteArrayOutputStream out=null;
		try {
			// Reads in 1024-byte chunks into a ByteArrayOutputStream and decodes UTF-8 only once
			// at the end, so multibyte characters split across chunk boundaries still decode
			// correctly.
			currentReponse.transportData = new byte[READLENGTH];
			is = currentRequest.conn.getInputStream();
			 out = new ByteArrayOutputStream();
			if (is != null) {
				while ((currentReponse.readCount = is.read(currentReponse.transportData)) != -1) {
					 out.write(currentReponse.transportData, 0, currentReponse.readCount);
                     out.flush();
				}
			}
			currentReponse.data =out.toString("UTF-8");
		} catch (Exception e) {
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * 请求服务器资源
	 * 
	 * @param request
	 */
	public static void sendRequest(Request request) {
		synchronized (lock) {
			if (instance == null) {
				instance = new HttpConnector();
				requestVec = new Vector<Request>();
				new Thread(instance).start();
			}
			handleReqList(request);
		}
	}

	/**
	 * 根据优先级处理队列
	 * 
	 * @param request
	 */
	private static void handleReqList(Request request) {
		// A mode-1 request goes just ahead of the first queued mode-2 request, or to the end if
		// there is none. Mode 2 and unknown modes append, mode 3 clears the queue first, and mode
		// 4 goes to the front. Example: a queue of modes [1, 2, 2] plus a new mode-1 request
		// becomes [1, new, 2, 2].
		switch (request.mode) {
		case 1:{
			int i = 0;
			if (requestVec != null) {
				for (i = 0; i < requestVec.size(); i++) {
					Request tmpr = requestVec.elementAt(i);
					if (tmpr.mode == 2) {
						insertReqList(request, i);
						break;
					}
				}
				if (i >= requestVec.size()) {
					insertReqList(request);
				}
			}
			}
			break;
		case 2:
			insertReqList(request);
			break;
		case 3:
			removeAllReqList();
			insertReqList(request);
			break;
		case 4:
			insertReqList(request, 0);
			break;
		default:
			insertReqList(request);
			break;
		}
	}

	private static void insertReqList(Request request) {
		insertReqList(request, -1);
	}

	private static void insertReqList(Request request, int insertId) {
		// Taking the lock again is allowed when called from sendRequest, which already holds it.
		// notify wakes the single worker if it is waiting.
		synchronized (lock) {
			if (insertId < 0) {
				requestVec.addElement(request);
				lock.notify();// 换醒等待线程
			} else {
				requestVec.insertElementAt(request, insertId);
				lock.notify();// 换醒等待线程
			}
		}
	}

	/**
	 * 请求列表中移除所有的请求
	 */
	public static void removeAllReqList() {
		synchronized (lock) {
			// Only queued requests are dropped. A request the worker has already taken still runs
			// and reports its result.
			requestVec.clear();
		}
	}

	/**
	 * 取消当前请求
	 * 
	 * @return
	 */
	public static boolean cancelCurrentRequest() {
		// Only sets the isCancel flag on the in-flight request, and returns true in every case.
		if (instance != null && instance.currentReponse != null && instance.currentRequest != null) {
			instance.currentRequest.isCancel = true;
		}
		return true;
	}
}
