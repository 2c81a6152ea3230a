/*
 * Response to an update check, whose body is decoded directly into an UpdateInfo bean alongside
 * the inherited head.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.UpdateInfo;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;

public class CheckUpdateMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	protected UpdateInfo body;

	public UpdateInfo getBody() {
		return body;
	}

	public void setBody(UpdateInfo body) {

		this.body = body;
	}

}
