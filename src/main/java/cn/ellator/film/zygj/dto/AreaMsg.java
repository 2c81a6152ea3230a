/*
 * City-list response whose body wraps an ArrayList of Area beans; unlike most messages here it has
 * setters for both the body and the list, so it can also be built locally.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.Area;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市列表
 */
public class AreaMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private AreaMsgBody body;

	public AreaMsgBody getBody() {
		return body;
	}

	public void setBody(AreaMsgBody body) {
		this.body = body;
	}

	public static class AreaMsgBody implements Serializable {
		private static final long serialVersionUID = 1L;
		private ArrayList<Area> areas;

		public ArrayList<Area> getAreas() {
			return areas;
		}

		/**
		 * Stores the caller's list itself, so later changes to that list show here.
		 */
		public void setAreas(ArrayList<Area> areas) {
			this.areas = areas;
		}
	}
}
