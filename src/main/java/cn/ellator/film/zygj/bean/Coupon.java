/*
 * Electronic coupon holder with getters and setters, where status and mapIndex act as flags as the
 * field notes say. statusRemark is the only field without a setter, and unlike the card beans the
 * class is not Serializable.
 */
package cn.ellator.film.zygj.bean;

/**
 * 电子券
 */
public class Coupon {
	private String ticketNo; // 券号
	private String status; // 1可用
	private String statusRemark; // 状态说明
	private String showType; // 影片制式
	private int mapIndex; // 大于0可兑换

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusRemark() {
		return statusRemark;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public int getMapIndex() {
		return mapIndex;
	}

	public void setMapIndex(int mapIndex) {
		this.mapIndex = mapIndex;
	}
}
