/*
 * Member-card response: the body holds the user's MemberCard list. Its accessors are named
 * getCinemas and setCinemas but read and write the cards field, which Gson fills from the JSON
 * cards key.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.MemberCard;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 会员卡结果返回报文
 * 
 */
public class MemberCardMsg extends JMessage implements Serializable {
	
	private static final long serialVersionUID = -2627132724320601195L;
	
	private MemberCardMsgBody body;

	public MemberCardMsgBody getBody() {
		return body;
	}

	public void setBody(MemberCardMsgBody body) {
		this.body = body;
	}

	public class MemberCardMsgBody {
		private List<MemberCard> cards;

		public List<MemberCard> getCinemas() {
			return cards;
		}

		public void setCinemas(List<MemberCard> cards) {
			this.cards = cards;
		}

	}
}
