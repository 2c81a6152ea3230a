/*
 * Serializable record of a newer app version: its version code, name, download address, a
 * forced-update flag and a description. The fields are public and also have getters and setters,
 * so either path reads or changes the same values.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * @类描述：版本信息实体类
 */
public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = -6112574654712052530L;
	/** 新版本号 **/
	public int newVerCode;
	/** 新版本名称 **/
	public String verName;
	/** 新版本下载地址 **/
	public String sofewareUrl;
	/** 是否强制更新 */
	public boolean forceUpdate;
	/** 更新描述 */
	public String desc;

	public int getNewVerCode() {
		return newVerCode;
	}

	public void setNewVerCode(int newVerCode) {
		this.newVerCode = newVerCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getSofewareUrl() {
		return sofewareUrl;
	}

	public void setSofewareUrl(String sofewareUrl) {
		this.sofewareUrl = sofewareUrl;
	}

	/**
	 * 是否强制更新
	 */
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	/**
	 * 是否强制更新
	 */
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

}
