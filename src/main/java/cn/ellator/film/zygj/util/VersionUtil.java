/*
 * Reads the installed app's version from the package manager and compares it with server update
 * info to either prompt an upgrade or report that the app is current. A download starts only when
 * the user taps the dialog's right button, which hands the download address and version name to
 * SoftwareUpdateService.
 */
package cn.ellator.film.zygj.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.Gravity;

import cn.ellator.film.zygj.bean.UpdateInfo;
import cn.ellator.film.zygj.service.SoftwareUpdateService;

/**
 * 版本工具类
 */
public final class VersionUtil {

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * Any lookup failure yields null, which the two public getters turn into 0 and an empty
	 * string.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 当前版本号,取不到时为0
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 当前版本名称,取不到时为""
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 应用升级提醒:有新版本时提示下载,否则(非静默时)提示已是最新版本
	 * @param isSilent true 时没有新版本不提示
	 */
	public static void updateAppPromt(final Activity activity, final UpdateInfo data, boolean isSilent) {
		// Equal codes count as current: installed 12 and offered 12 show no prompt. Because a
		// failed lookup gives 0, any positive offered code then prompts.
		if (data == null || data.getNewVerCode() <= getVersionCode(activity)) {
			if (!isSilent) {
				DialogUtil.showToastMsg(activity, "已是最新版本");
			}
			return;
		}
		DialogUtil.showUpdateAlertDialog(activity, "更新提示", "取消", "升级", data.getDesc(), false, Gravity.CENTER_VERTICAL,
				data.forceUpdate);
		// The right-button listener is registered after the dialog call, through a static setter
		// on DialogUtil.
		DialogUtil.setOnAlertDialogRightButtonClickListener(new DialogUtil.OnAlertDialogButtonClickListener() {

			@Override
			public void onClick() {
				// 后台下载新版本并在通知栏显示进度
				activity.startService(new Intent(activity, SoftwareUpdateService.class)
						.putExtra("url", data.getSofewareUrl()).putExtra("name", data.getVerName()));
			}
		});
	}
}
