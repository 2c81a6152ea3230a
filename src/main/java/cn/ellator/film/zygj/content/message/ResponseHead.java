/*
 * Holds the header of a response: an integer error code, where 0 means success, and the error
 * message that TextUtil.showErrorMsg shows to the user.
 */
package cn.ellator.film.zygj.content.message;

/**
 * 报文头：错误码与错误信息
 */
public class ResponseHead {
	/** 错误码,0为成功 */
	private int errCode;
	private String errMsg;

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/** 交易码(本地设置,不保存) */
	public void setTradeId(String tradeId) {
	}
}
