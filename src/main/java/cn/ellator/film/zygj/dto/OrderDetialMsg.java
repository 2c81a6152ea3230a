package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.content.message.JMessage;

/**
 * 订单操作结果(只读报文头)
 */
public class OrderDetialMsg extends JMessage {
}
