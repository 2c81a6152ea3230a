/*
 * Film showtime response nested three deep: the body holds weekList, and each FilmSchedulingWeek
 * has a week name, a show date and its list of FilmScheduling shows.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.FilmScheduling;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 电影排期报文
 * 
 */
public class FilmSchedulingMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 8899142886624575402L;
	private FilmSchedulingMsgBody body;

	public FilmSchedulingMsgBody getBody() {
		return body;
	}

	public void setBody(FilmSchedulingMsgBody body) {
		this.body = body;
	}

	public class FilmSchedulingMsgBody {
		private ArrayList<FilmSchedulingWeek> weekList;

		public ArrayList<FilmSchedulingWeek> getWeekList() {
			return weekList;
		}

		public void setWeekList(ArrayList<FilmSchedulingWeek> weekList) {
			this.weekList = weekList;
		}
	}

	public class FilmSchedulingWeek {
		private String weekName;
		private String showdate;
		/**
		 * Gson matches keys to field names, so this list is filled only from a JSON key spelled
		 * Shows with a capital S; the getShows and setShows names have no effect on parsing.
		 */
		private ArrayList<FilmScheduling> Shows;

		public String getWeekName() {
			return weekName;
		}

		public void setWeekName(String weekName) {
			this.weekName = weekName;
		}

		public String getShowdate() {
			return showdate;
		}

		public void setShowdate(String showdate) {
			this.showdate = showdate;
		}

		public ArrayList<FilmScheduling> getShows() {
			return Shows;
		}

		public void setShows(ArrayList<FilmScheduling> shows) {
			this.Shows = shows;
		}
	}
}
