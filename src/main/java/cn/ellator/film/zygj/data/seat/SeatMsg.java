/*
 * Seat-map response for one showing: the body holds seat sections, and each section exposes its
 * number, name and list of seat rows as public fields.
 */
package cn.ellator.film.zygj.data.seat;

import cn.ellator.film.zygj.content.message.JMessage;

import java.util.List;

/**
 * 场次座位图
 */
public class SeatMsg extends JMessage {
	private SeatMsgBody body;

	public SeatMsgBody getBody() {
		return body;
	}

	public static class SeatMsgBody {
		private List<SeatSection> sections;

		public List<SeatSection> getSections() {
			return sections;
		}
	}

	/**
	 * 座位区
	 */
	public static class SeatSection {
		public String sectionNo;
		public String sectionName;
		public List<SeatRow> rows;
	}
}
