/*
 * Serializable area record with its number, name, parent number, level, sell flag, timestamps and
 * pinyin. Identity in equals and hashCode rests on level, name, number, parent number and pinyin
 * only, so the sell flag and both timestamps never affect whether two areas match. For example,
 * two areas that differ only in isSellTicket compare equal.
 */
package cn.ellator.film.zygj.bean;

import java.io.Serializable;

/**
 * 
 * 城市类
 * 
 * 
 */
public class Area implements Serializable {
	private static final long serialVersionUID = 8899142886624575402L;
	
	private String areaNo = null; // 区域编号
	private String areaName = null; // 区域名称
	private String pAreaNo = null; // 父区域编号
	private int areaLevel = 1; // 区域级别 默认为1 1为市级
	private boolean isSellTicket = true; // 区域是否可售票状态 默认为true
	private String createTime = null; // 创建时间
	/**
	 * createTime and modifyTime have getters but no setters, and neither constructor assigns them,
	 * so within this class they stay null.
	 */
	private String modifyTime = null; // 修改时间
	private String pingYing = null; /* 城市拼音 */

	public Area() {
	}

	/**
	 * Leaves pingYing null, so an area built here never equals one built with a non-null pinyin
	 * even when every other field matches.
	 */
	public Area(String areaNo, String areaName, String pAreaNo, int areaLevel) {
		this.areaNo = areaNo;
		this.areaName = areaName;
		this.pAreaNo = pAreaNo;
		this.areaLevel = areaLevel;
		this.isSellTicket = true;
	}

	public Area(String areaNo, String areaName, boolean isSellTicket,
			String pAreaNo, int areaLevel, String pingying) {
		this.areaNo = areaNo;
		this.areaName = areaName;
		this.pAreaNo = pAreaNo;
		this.isSellTicket = isSellTicket;
		this.areaLevel = areaLevel;
		this.pingYing = pingying;
	}

	/**
	 * Hashes the same five fields that equals compares, so the two stay consistent. These fields
	 * have setters, so changing one while the object sits in a hash set or map key loses it there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + areaLevel;
		result = prime * result
				+ ((areaName == null) ? 0 : areaName.hashCode());
		result = prime * result + ((areaNo == null) ? 0 : areaNo.hashCode());
		result = prime * result + ((pAreaNo == null) ? 0 : pAreaNo.hashCode());
		result = prime * result + ((pingYing == null) ? 0 : pingYing.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a subclass instance never equals a plain Area, which keeps
		// equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		Area other = (Area) obj;
		if (areaLevel != other.areaLevel)
			return false;
		if (areaName == null) {
			if (other.areaName != null)
				return false;
		} else if (!areaName.equals(other.areaName))
			return false;
		if (areaNo == null) {
			if (other.areaNo != null)
				return false;
		} else if (!areaNo.equals(other.areaNo))
			return false;
		if (pAreaNo == null) {
			if (other.pAreaNo != null)
				return false;
		} else if (!pAreaNo.equals(other.pAreaNo))
			return false;
		if (pingYing == null) {
			if (other.pingYing != null)
				return false;
		} else if (!pingYing.equals(other.pingYing))
			return false;
		return true;
	}

	public boolean getIsSellTicket() {
		return isSellTicket;
	}

	public void setIsSellTicket(boolean value) {
		this.isSellTicket = value;
	}

	public String getAreaNo() {
		return areaNo;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getpAreaNo() {
		return pAreaNo;
	}

	public void setpAreaNo(String pAreaNo) {
		this.pAreaNo = pAreaNo;
	}

	public int getAreaLevel() {
		return areaLevel;
	}

	public void setAreaLevel(int areaLevel) {
		this.areaLevel = areaLevel;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	@Override
	public String toString() {
		// Fields are joined with no separator, for example "[areaNo=1areaName=AareaNo...", and
		// pingYing is not printed.
		StringBuilder sb = new StringBuilder("[");
		sb.append("areaNo=" + areaNo);
		sb.append("areaName=" + areaName);
		sb.append("pAreaNo=" + pAreaNo);
		sb.append("isSellTicket=" + isSellTicket);
		sb.append("areaLevel=" + areaLevel);
		sb.append("createTime=" + createTime);
		sb.append("modifyTime=" + modifyTime).append("]");
		return sb.toString();
	}

	/**
	 * 城市拼音
	 * 
	 * @return
	 */
	public String getPingYing() {
		return pingYing;
	}

	/**
	 * 城市拼音
	 * 
	 * @param pingYing
	 */
	public void setPingYing(String pingYing) {
		this.pingYing = pingYing;
	}

}
