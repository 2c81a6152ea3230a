/*
 * Base for parsed response messages: it stores the ResponseHead, and getErrCode and getErrMsg read
 * through it, so head must be set first.
 */
package cn.ellator.film.zygj.content.message;

/**
 * 此类的功能：报文消息基类
 */
public abstract class JMessage {
	/*****************报文头*************/
	protected ResponseHead head;
	
	public ResponseHead getHead(){
		return head ;
	}
	
	public void setHead ( ResponseHead head ){
		this.head = head ; 
	}
	
	public int getErrCode (){
		return head.getErrCode() ;
	}
	public String getErrMsg (){
		return head.getErrMsg() ;
	}
	

}
