/*
 * Cinema-detail response: Gson maps the JSON body straight onto a CinemaDetail bean, while the
 * inherited head carries the error code and message.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.CinemaDetail;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;

/**
 * 影院详情报文
 * 
 */
public class CinemaDetailMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private CinemaDetail body;

	public CinemaDetail getBody() {
		return body;
	}

	public void setBody(CinemaDetail body) {
		this.body = body;
	}

}
