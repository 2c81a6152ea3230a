/*
 * Carries one order's payment result as a message. Its body holds the order number, integer order,
 * pay and ticket status codes, the amount, a signature, an unpaid count and a list of
 * price-and-channel entries. The body is reached only through getBody and setBody. Every accessor
 * reads or writes its field directly, so the list is shared by reference rather than copied.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.PriceAndPayChannel;
import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 支付消息
 * @file PayMsg.java
 */
public class PayMsg extends JMessage{

    /**
     * Static nested, so a body can be created and serialized without an enclosing PayMsg instance.
     * Its fixed serialVersionUID keeps the serialized form stable while the fields stay unchanged.
     */
    public static class CouponPayBody implements Serializable {
        private static final long serialVersionUID = 1531378618298843875L;
        /**
         * 订单号
         */private String orderNo;
        /**
         * 订单状态
         */private int orderStatus;
        /**
         * 支付状态
         */private int payStatus;
        /**
         * 取票状态
         */private int ticketStatus;
        /**
         * zy订单金额
         */private float userPrice;
        /**
         * zy订单签名
         */private String sign;

        /**
         * 未付款金额
         */private int unPaiedCount;

        /**
         * Payment breakdown by price and channel; it is null until set, and setUserPays keeps the
         * caller's own list rather than a copy.
         */
        private ArrayList<PriceAndPayChannel> userPays;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getPayStatus() {
            return payStatus;
        }

        /**
         * Status setters accept any int, and no range or allowed set of codes is checked in this
         * class.
         */
        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public int getTicketStatus() {
            return ticketStatus;
        }

        public void setTicketStatus(int ticketStatus) {
            this.ticketStatus = ticketStatus;
        }

        public float getUserPrice() {
            return userPrice;
        }

        public void setUserPrice(float userPrice) {
            this.userPrice = userPrice;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public int getUnPaiedCount() {
            return unPaiedCount;
        }

        public void setUnPaiedCount(int unPaiedCount) {
            this.unPaiedCount = unPaiedCount;
        }

        public ArrayList<PriceAndPayChannel> getUserPays() {
            return userPays;
        }

        public void setUserPays(ArrayList<PriceAndPayChannel> userPays) {
            this.userPays = userPays;
        }
    }

    /**
     * Null until setBody is called, so callers of getBody must handle a missing body.
     */
    private CouponPayBody body;

    public CouponPayBody getBody() {
        return body;
    }

    public void setBody(CouponPayBody body) {
        this.body = body;
    }

}
