// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Fixes are never converted to this type, unlike the SDK.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 小于1000毫秒时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** 不需要地址时定位结果不带城市 */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
