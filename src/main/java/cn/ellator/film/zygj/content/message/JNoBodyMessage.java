package cn.ellator.film.zygj.content.message;

/**
 * 此类的功能：无消息体的报文
 */
public final class JNoBodyMessage extends JMessage {

}
