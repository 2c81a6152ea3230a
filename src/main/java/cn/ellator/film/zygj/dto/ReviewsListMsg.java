/*
 * Paged list of the user's reviews: the body carries Reviews beans together with the page index
 * and page count, readable only through getters.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.Reviews;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 我的评论列表
 */
public class ReviewsListMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private ReviewsListBody body;

	public ReviewsListBody getBody() {
		return body;
	}

	public static class ReviewsListBody implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<Reviews> reviews;
		/**
		 * Both default to 0 when the response did not set them.
		 */
		private int pageIdx;
		private int pageCount;

		public List<Reviews> getReviews() {
			return reviews;
		}

		public int getPageIdx() {
			return pageIdx;
		}

		public int getPageCount() {
			return pageCount;
		}
	}
}
