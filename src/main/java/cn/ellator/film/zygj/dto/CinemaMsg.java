/*
 * Cinema-list response: the body holds the list of Cinema beans and offers only getters, so body
 * and list stay null until the fields are filled by other means.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.Cinema;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 影院列表
 */
public class CinemaMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private CinemaMsgBody body;

	public CinemaMsgBody getBody() {
		return body;
	}

	public static class CinemaMsgBody implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<Cinema> cinemas;

		public List<Cinema> getCinemas() {
			return cinemas;
		}
	}
}
