/*
 * Carries a seat order as a message. The body exposes the order number and time, a seat-only
 * price, a goods-on-sale flag, and lists of staff cards, pay charges, goods and cinema cards, all
 * as public fields.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.CinemaCard;
import cn.ellator.film.zygj.bean.FilmGood;
import cn.ellator.film.zygj.bean.PayCharge;
import cn.ellator.film.zygj.bean.ZYCommonCard;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选座订单信息
 * 
 */
public class SeatOrderMsg extends JMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Declared as an inner, non-static class, so each body instance is tied to an enclosing
     * SeatOrderMsg instance.
     */
    public class SeatOrderMsgBody implements Serializable{
        private static final long serialVersionUID = 1L;
        /** 订单时间*/public String orderTime;
        /** 订单价格,只包含座位金额*/public float orderPrice;
        /** 是否有在售商品*/public boolean hasGoods;
        /** 员工卡*/public ArrayList<ZYCommonCard> accountInfo;
        /**
         * These lists are public and stay null unless whatever fills the body assigns them.
         */
        public ArrayList<PayCharge> payCharges;
        public ArrayList<FilmGood> goods;
        public ArrayList<CinemaCard> cards;
        /** 订单号*/public String orderNo;
    }

    private SeatOrderMsgBody body;

    public SeatOrderMsgBody getBody() {
        return body;
    }

    public void setBody(SeatOrderMsgBody body) {
        this.body = body;
    }
}
