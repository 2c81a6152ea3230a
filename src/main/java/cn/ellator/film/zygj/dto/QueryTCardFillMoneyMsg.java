/*
 * Wraps the result of a stored-value card top-up query. The body holds a list of records, each
 * with the card number, the top-up amount as text, the balance as a float and the expiry date as
 * text. Record fields are public and have no accessors.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryTCardFillMoneyMsg extends JMessage implements Serializable {

    private static final long serialVersionUID = 218687439564851481L;

    public static class RecordBody implements Serializable {
        private static final long serialVersionUID = 1959800857822882805L;
        /**
         * Public and also exposed through a getter and setter, so both paths reach the same list
         * object.
         */
        public ArrayList<Record> record;
        public ArrayList<Record> getRecord() {
            return record;
        }
        public void setRecord(ArrayList<Record> list) {
            this.record = list;
        }
    }

    public static class Record implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 卡号*/public String cardNo;
        /** 充值金额*/public String fillMoney;
        /** 账号余额*/public float tCardMoney;
        /** 过期时间*/public String tCardPassDate;
    }

    /**
     * Package-private, so classes in this package can read or assign it without going through
     * setBody.
     */
    RecordBody body;

    public RecordBody getBody() {
        return body;
    }

    public void setBody(RecordBody body) {
        this.body = body;
    }
}
