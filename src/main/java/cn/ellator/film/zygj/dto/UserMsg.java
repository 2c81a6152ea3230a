/*
 * Carries user profile data as a message whose body is a single User object, held directly without
 * a wrapper class.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.User;
import cn.ellator.film.zygj.content.message.JMessage;

/**
 * 用户信息展示
 */

public class UserMsg extends JMessage {

    protected User body;
    public User getBody() {
        return body;
    }
    public void setBody(User user) {
        this.body = user;
    }
    
}
