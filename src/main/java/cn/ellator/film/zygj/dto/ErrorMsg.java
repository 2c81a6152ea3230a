/*
 * Head-only message; the error code and text come from the inherited getters.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;

/**
 * 错误消息信息
 */
public class ErrorMsg extends JMessage implements Serializable {
	
	private static final long serialVersionUID = 1L;
}
