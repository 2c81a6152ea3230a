package cn.ellator.film.zygj.activitys;

import android.os.Bundle;

/**
 * fragment和activity通信
 */
public interface PageStatusObserver {
	/**
	 * 更新界面状态
	 * @param status 状态
	 * @param param 参数
	 */
	void upateStatus(int status, Bundle param);
}
