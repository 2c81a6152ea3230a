/*
 * Holds app-wide constants: string keys for request parameter maps and JSON messages, broadcast
 * action names, database and cache names, payment channel ids, and a shared Resources reference.
 * Most fields are final compile-time constants. defaultAreaNo, APP_ID and the payment channel ids
 * are plain static fields that any code may reassign at runtime. Request code builds its maps with
 * these keys, as MFNoBodyAction does with Constants.mobile for a phone number, so changing a value
 * changes the key that is sent.
 */
package cn.ellator.film.zygj;

import android.content.Context;
import android.content.res.Resources;

public final class Constants {
    public static final String clientKey = "key";
    
    public static final String APP_TYPE = "ellator";
    
    public static final String defaultAreaName = "北京市";
    /**
     * Not final, unlike defaultAreaName above, so it can be replaced at runtime. The two are
     * separate fields and nothing here keeps them in step.
     */
    public static String defaultAreaNo = "110100";
    
    /**
     * SQLite db相关
     */
    
    public static final String dbName = "EllatorFilm_ZYGJ";
    public static final String dbPostfix = ".db";
    public static final int dbVersion = 1;
    
    /**
     * 缓存相关
     */
    public static final String cacheRootDir = "Ellator_ZYGJ_Cache";
    public static final String cacheImgDir = "ellatorImage";
    
    /**
     * Shared Resources cache, null until setResources first runs. MFBaseAction's constructor calls
     * setResources, so it is filled once any action has been created.
     */
    public static Resources res = null;
    /**
     * Only the first call stores anything; later calls with other contexts keep the first
     * Resources. Calling it with a null context while res is still null throws
     * NullPointerException.
     */
    public static void setResources(Context context) {
        if(res == null) {
            res = context.getResources();
        }
    }
    
    public static final String HTTP_IMAGE_DIR = "HTTP_IMAGE_DIR";
    
    //微信支付APPID
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    
    /**
     * 支付渠道id
     */
    public static String kCUPPayTypeId = "kCUPPayTypeId";
    /**
     * Like kCUPPayTypeId above, these channel ids are mutable statics, and each starts out equal
     * to its own field name until it is reassigned.
     */
    public static String kAlipayPluginPayTypeId = "kAlipayPluginPayTypeId";
    public static String kAliWapPayTypeId = "kAliWapPayTypeId";
    public static String kWeiXinPayTypeId = "kWeiXinPayTypeId";
    /**
     * JSON结构标识
     */
    public final static String HEAD = "head";
    /**
     * The two top-level parts of a message. JMessage exposes the head through getHead, and the
     * head's errCode and errMsg drive the trade state in MFBaseAction.
     */
    public final static String BODY = "body";
    public final static String sendType = "sendType";
    public final static String actNo = "actNo";
    public final static String sign = "sign";
    /**
     * Each request key's value equals its field name and is used as a map key, for example
     * params.put(Constants.userId, userId) in MFNoBodyAction.
     */
    public static final String userId = "userId";
    public static final String token = "token";
    public static final String appKey = "appKey";
    public static final String mobileNo = "mobileNo";
    public static final String businessType = "businessType";
    public static final String verifyCode = "verifyCode";
    public static final String bankNo = "bankNo";
    public static final String cardNo = "cardNo";
    public static final String verCode = "verCode";
    public static final String username = "username";
    public static final String password = "password";
    public static final String mobile = "mobile";
    public static final String nickName = "nickName";
    public static final String sex = "sex";
    public static final String birthday = "birthday";
    public static final String status = "status";
    public static final String email = "email";
    public static final String cardMoney = "cardMoney";
    public static final String validCode = "validCode";
    public static final String areaNo = "areaNo";
    public static final String code = "code";
    public static final String count = "count";
    public static final String contact = "contact";
    public static final String content = "content";
    public static final String oldPwd = "oldPwd";
    public static final String newPwd = "newPwd";
    public static final String cinemaNo = "cinemaNo";
    public static final String cName = "cName";
    public static final String cinemaName = "cinemaName";
    public static final String filmNo = "filmNo";
    public static final String actionType = "actionType";
    public static final String pageIdx = "pageIdx";
    public static final String numPerPage = "numPerPage";
    public static final String displayDetail = "displayDetail";
    public static final String imageSizeType = "imageSizeType";
    public static final String mode = "mode";
    public static final String orderType = "orderType";
    public static final String showNo = "showNo";
    public static final String isChkSession = "isChkSession";
    public static final String seats = "seats";
    public static final String score = "score";
    public static final String timestamp = "timestamp";
    public static final String reviewType = "reviewType";
    public static final String tradeId = "tradeId";
    public static final String type = "type";
    
    /**
     * Broadcast action strings. A sender and a receiver match only when both use the same value.
     */
    public static final String seatOrderCloseBroadcast = "cn_ellator_film_zygj_close_order";
    public static final String seatTicketsCloseBroadcast = "cn_ellator_film_zygj_close_tickets";
    public static final String ZyCardBindingBroadCast = "cn_ellator_film_zygj_close_ZyCardBinding";
    
    
    public static final String title = "title";
    public static final String hallNo = "hallNo";
    public static final String orderNo = "orderNo";
    public static final String imageNo = "imageNo";
    
    public static final String itemNo = "itemNo";
    public static final String goodsName = "goodsName";
    public static final String price = "price";
    public static final String total = "total";
    public static final String sellFlag = "sellFlag";
    
    public static final String payment = "payment";
    public static final String payChannelNo = "payChannelNo";
    /**
     * Another broadcast action, placed among the parameter keys. It is matched by value just like
     * the three above.
     */
    public static final String orderCheckStatusBroadcast = "cn_ellator_film_zygj_check_order";
    
    public static final String httpUrl = "httpUrl";
    public static final String channelType = "channelType";
    
    public static final String imageData = "imageData";
    
    
    public static final String ticketNo = "ticketNo";
    public static final String couponNo = "couponNo";
    public static final String ticketType = "ticketType";
    public static final String tCardNo = "tCardNo";
    public static final String tCardTypeId = "tCardTypeId";
    public static final String orderPrice = "orderPrice";
    public static final String fillMoney = "fillMoney";
    
    public final static String extendInfo = "extendInfo";

    public final static String syncTime = "syncTime";
}
