/*
 * Carries a ticket-voucher sync result. The body holds the sync time as text and the list of
 * vouchers, both reached through plain getters and setters on a body that is null until set.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.bean.Voucher;
import cn.ellator.film.zygj.content.message.JMessage;

import java.util.ArrayList;

/**
 * 影票
 * @file VouchersMsg.java
 */
public class VouchersMsg extends JMessage {

    /**
     * Static nested, so a body can be created on its own. The voucher list is stored and returned
     * by reference, so changes made by a caller show up in the message.
     */
    public static class SyncVouchersBody {
        /** 同步时间*/
        private String syncTime;
        /** 影票*/
        private ArrayList<Voucher> vouchers;
        
        public String getSyncTime() {
            return syncTime;
        }

        public void setSyncTime(String synctime) {
            this.syncTime = synctime;
        }
        
        public ArrayList<Voucher> getVouchers() {
            return vouchers;
        }

        public void setVouchers(ArrayList<Voucher> vouchers) {
            this.vouchers = vouchers;
        }
        
    }

    /**
     * Stays null until setBody runs.
     */
    private SyncVouchersBody body;

    public SyncVouchersBody getBody() {
        return body;
    }

    public void setBody(SyncVouchersBody body) {
        this.body = body;
    }
}
