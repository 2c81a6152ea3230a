/*
 * Paged activity-list response: the body carries one page of activities, each with an image URL
 * and an end date kept as an unparsed string, plus the page index and page count so callers can
 * decide whether to request more.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 活动列表
 */
public class ActivitysMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private ActivitysBody body;

	public ActivitysBody getBody() {
		return body;
	}

	public static class ActivitysBody implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<MFActivity> activities;
		/**
		 * Page position of this body and the total number of pages, taken as received; the code
		 * does not check their range.
		 */
		private int pageIdx;
		private int pageCount;

		public List<MFActivity> getActivities() {
			return activities;
		}

		public int getPageIdx() {
			return pageIdx;
		}

		public int getPageCount() {
			return pageCount;
		}
	}

	/**
	 * 活动
	 */
	public static class MFActivity implements Serializable {
		private static final long serialVersionUID = 1L;
		private String imageUrl;
		private String endDate;

		public String getImageUrl() {
			return imageUrl;
		}

		public String getEndDate() {
			return endDate;
		}
	}
}
