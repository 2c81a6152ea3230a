/*
 * Film-list response: the body holds the list of Film beans and offers only getters, so body and
 * list stay null until the fields are filled by other means.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.Film;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 影片列表
 */
public class FilmMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private FilmMsgBody body;

	public FilmMsgBody getBody() {
		return body;
	}

	public static class FilmMsgBody implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<Film> films;

		public List<Film> getFilms() {
			return films;
		}
	}
}
