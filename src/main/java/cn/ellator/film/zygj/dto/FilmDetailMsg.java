/*
 * Film detail response: the body carries one film's number, name, image, type, show type, actors,
 * directors, duration, first show date, region, description, video URL, hobbyPrecent and a list of
 * still images.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 电影详情报文
 * 
 * 
 */
public class FilmDetailMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 8899142886624575402L;
	private FilmDetailMsgBody body;

	public FilmDetailMsgBody getBody() {
		return body;
	}

	public void setBody(FilmDetailMsgBody body) {
		this.body = body;
	}

	/**
	 * Every field but still is a string, including duration, firstShowDate and hobbyPrecent, so
	 * callers must parse any numbers themselves.
	 */
	public class FilmDetailMsgBody implements Serializable {
		private static final long serialVersionUID = 1L;
		public String filmNo;
		public String filmName;
		public String filmImg;
		public String filmType;
		public String showType;
		public String mainActors;
		public String directors; // 导演
		public String duration;
		public String firstShowDate;
		public String originArea; // 地区
		public String filmDesc;
		public String videoUrl;
		public String hobbyPrecent;
		/**
		 * Null when the JSON lacks the array; each FilmStill holds only a URL.
		 */
		public ArrayList<FilmStill> still;

	}
	public class FilmStill implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String stillUrl;
	}
	

}
