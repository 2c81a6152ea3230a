/*
 * Carries stored-value card type information as a message whose body is a single TCardType, read
 * and written through getBody and setBody.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.TCardType;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 储值卡类型信息
 */
public class QueryTCardTypeMsg extends JMessage implements Serializable {

    private static final long serialVersionUID = -6196230417918879489L;

    /**
     * Serializable holder for a public list of card types; the list has no accessors and is null
     * until assigned.
     */
    public static class TCardTypeBody implements Serializable {
        public List<TCardType> mlist;
    }

    private TCardType body;

    public TCardType getBody() {
        return body;
    }

    public void setBody(TCardType body) {
        this.body = body;
    }
}
