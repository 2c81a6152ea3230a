/*
 * Advertisement response whose body holds the FilmAd list in a public adList field; body itself is
 * public as well as having accessors.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.FilmAd;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.List;

public class FilmAdMsg extends JMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public FilmAdMsgBody body;

	public FilmAdMsgBody getBody() {
		return body;
	}

	public void setBody(FilmAdMsgBody body) {
		this.body = body;
	}

	public class FilmAdMsgBody implements Serializable {
		public List<FilmAd> adList;
	}
}
