/*
 * Response listing a cinema's goods for sale: the body wraps a public goods list of FilmGood
 * beans.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.FilmGood;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 影院卖品报文
 * 
 */
public class CinemaGoodsMsg extends JMessage implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private GoodMsgBody body;

	public GoodMsgBody getBody() {
		return body;
	}

	public void setBody(GoodMsgBody body) {
		this.body = body;
	}

	public class GoodMsgBody implements Serializable {
		private static final long serialVersionUID = 1L;
	
		/**
		 * Null when the JSON body has no goods key, so check before iterating.
		 */
		public ArrayList<FilmGood> goods;
	}

}
