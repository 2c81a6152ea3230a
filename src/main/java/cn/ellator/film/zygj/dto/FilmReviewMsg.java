/*
 * One page of film reviews: the body holds the Review list plus the page index and page count,
 * public for direct reads.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.Review;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.List;

public class FilmReviewMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private FilmReviewMsgBody body;

	public FilmReviewMsgBody getBody() {
		return body;
	}

	public void setBody(FilmReviewMsgBody body) {
		this.body = body;
	}

	public class FilmReviewMsgBody implements Serializable {

		private static final long serialVersionUID = 1L;

		public List<Review> reviews;
		/**
		 * Both read 0 when the keys are missing.
		 */
		public int pageIdx;
		public int pageCount;

	}

}
