/*
 * Message for "want to see" information; its body class declares no fields, so the body carries
 * nothing beyond whether it is present.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;

/**
 * 想看信息
 * 
 */
public class SelfWantSeeMsg extends JMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public class SelfWantSeeMsgBody {

    }

    /**
     * Named selfWantSeeMsgBody rather than body, unlike the other messages here, so its accessors
     * carry that longer name.
     */
    private SelfWantSeeMsgBody selfWantSeeMsgBody;
    
    public SelfWantSeeMsgBody getSelfWantSeeMsgBody() {
        return selfWantSeeMsgBody;
    }

    public void setSelfWantSeeMsgBody(SelfWantSeeMsgBody selfWantSeeMsgBody) {
        this.selfWantSeeMsgBody = selfWantSeeMsgBody;
    }
}
