/*
 * Carries a user's cards as a message. The body lists membership cards and staff account entries.
 * Each list is read and replaced through plain accessors that hand over the same list reference
 * instead of copying it.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.Account;
import cn.ellator.film.zygj.bean.Card;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户卡信息
 */

public class UserCardsMsg extends JMessage implements Serializable {
    
    private static final long serialVersionUID = -1240304705198285196L;

    /**
     * Static nested and, unlike the enclosing message, not declared Serializable.
     */
    public static class UserCardsBody {
        /** 会员卡信息*/
        private ArrayList<Card> cards;
        /** 员工卡信息*/
        private ArrayList<Account> accountInfo;
        
        public ArrayList<Card> getCards() {
            return cards;
        }
        public void setCards(ArrayList<Card> cards) {
            this.cards = cards;
        }
        public ArrayList<Account> getAccountInfo() {
            return accountInfo;
        }
        public void setAccountInfo(ArrayList<Account> accountinfo) {
            this.accountInfo = accountinfo;
        }
    }
    
    /**
     * Protected, so subclasses can fill or read the body directly; it is null until set.
     */
    protected UserCardsBody body;

    public UserCardsBody getBody() {
        return body;
    }

    public void setBody(UserCardsBody body) {
        this.body = body;
    }
    
    
    
}
