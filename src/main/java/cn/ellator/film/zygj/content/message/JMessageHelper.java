/*
 * Builds outgoing request messages and sorts trade ids, which are R.string resource ids compared
 * with ==. getHttpUrl picks one of two endpoint settings (httpUrl, key, appKey) for a trade id.
 * getRequestHead uses that map to fill the head with the resolved trade code, a timestamp and an
 * upper-cased digest of timestamp plus key. getRequestBody turns a key-value map into a JSON body,
 * and getRequestMsg joins head and optional body into the final JSON text. hasBody, isNeedDb and
 * isNeedNativeSave answer yes/no questions about a trade id.
 */
package cn.ellator.film.zygj.content.message;

import cn.ellator.film.zygj.Constants;
import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.net.HttpConstants;
import cn.ellator.film.zygj.util.FormatUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JMessageHelper {
	
	/**
	 * 此方法的功能：判断请求的消息是否存在消息体
	 * 
	 * @param tradeId 交易号  @R.string value的值
	 * @return true 有请求的消息体 false 没有请求的消息体
	 */
	public static boolean hasBody(int tradeId){
		// Starts false, so an id in neither list below, such as register or login, also reports no
		// body.
		boolean ret = false ;
		
		// A new trade that sends a body must be added to this chain by hand; it is kept apart from
		// the endpoint lists in getHttpUrl.
		if(tradeId == R.string.getCityList ||  
			tradeId == R.string.getAdList  ||  
			tradeId == R.string.getHotFilms  ||
			tradeId == R.string.getComingFilms  ||
			tradeId == R.string.getFilmInfo ||
			tradeId == R.string.qryOrders  ||  
			tradeId == R.string.checkUpdate  ||      
			tradeId == R.string.syncVouchers ||
			tradeId == R.string.validatorCouponTicket  ||               
			tradeId == R.string.getFilmInfo  ||       
			tradeId == R.string.getFilmReviews   ||    
			tradeId == R.string.userCardBind  ||    
			tradeId == R.string.getMyReview   ||    
			tradeId == R.string.getCinemas   ||    
			tradeId == R.string.getCinemaInfo   ||    
			tradeId == R.string.getShowTime   ||    
			tradeId == R.string.getSeat   ||    
			tradeId == R.string.createSeatTicketOrder   ||    
			tradeId == R.string.submitReview ||    
			tradeId == R.string.getUserCards ||
			tradeId == R.string.createCouponTicketPay ||
			tradeId == R.string.cancelCouponTicketPay ||
			tradeId == R.string.createTCardPay ||
			tradeId == R.string.createPayOrder ||
			tradeId == R.string.cancelOrder ||
			tradeId == R.string.getUserCards ||
			tradeId == R.string.checkOrderStatus ||
			tradeId == R.string.memberCardPay ||
			tradeId == R.string.selfWantSee ||
			tradeId == R.string.queryOrderMemberPrice ||
			tradeId == R.string.getActivityList ||
			tradeId == R.string.querySnacks ||
			tradeId == R.string.queryTCardType ||
			tradeId == R.string.queryTCardFillMoney ||
			tradeId == R.string.createMemberFillOrder ||
			tradeId == R.string.createTCardOpenOrder ||
			tradeId == R.string.queryMemberFillOrder ){

			ret = true ;
		}else if(	 tradeId == R.string.binding ||                
						tradeId == R.string.sendVerifyCode ||            
						tradeId == R.string.checkVerifyCode ||              
						tradeId == R.string.updatePwd ||                  
						tradeId == R.string.modify ||                      
						tradeId == R.string.resetUserPwd  ||
						tradeId == R.string.submitFeedback){	
			// Sets the same false as the default; submitFeedback is listed here yet routed to the
			// data address in getHttpUrl, so body presence and endpoint are decided separately.
			ret =false;
		}
		
		return ret ;
	}
	
	
	/**
	 * 此方法的功能：获取交易码
	 * 
	 * @param tradeId 交易号  @R.string value的值
	 * @return 交易码
	 */
	public static String getTradeId(int tradeId){
		// Relies on Constants.res being set; the resolved string is the trade code placed in the
		// head.
		return Constants.res.getString(tradeId);
	}
	
	
	/**
	 * 此的功能：获取URL
	 * 
	 * @param tradeId 交易
	 */
	public static HashMap<String ,String> getHttpUrl(int tradeId){
		// Capacity 3 fits the three entries put below; an id in neither list leaves the map empty,
		// so httpUrl, key and appKey all read back as null.
		HashMap<String,String> cfg  = new HashMap<String,String>(3);
		if(	tradeId == R.string.getCityList ||  
				tradeId == R.string.getAdList  ||   
				tradeId == R.string.getHotFilms  ||
				tradeId == R.string.getFilmInfo ||
				tradeId == R.string.qryOrders  ||  
				tradeId == R.string.submitFeedback  ||
				tradeId == R.string.syncVouchers ||
				tradeId == R.string.validatorCouponTicket  ||               
				tradeId == R.string.getFilmInfo  ||        
				tradeId == R.string.getComingFilms  ||     
				tradeId == R.string.getFilmReviews   ||    
				tradeId == R.string.userCardBind  ||    
				tradeId == R.string.getMyReview   ||    
				tradeId == R.string.getCinemas   ||    
				tradeId == R.string.getCinemaInfo   ||
				tradeId == R.string.getSeat   ||
				tradeId == R.string.getShowTime   ||    
				tradeId == R.string.cancelOrder   ||
				tradeId == R.string.submitReview ||
				tradeId == R.string.selfWantSee ||
				tradeId == R.string.getUserCards  ||
				tradeId == R.string.createCouponTicketPay  ||
				tradeId == R.string.cancelCouponTicketPay  ||
				tradeId == R.string.createTCardPay  ||
				tradeId == R.string.createPayOrder  ||
				tradeId == R.string.createSeatTicketOrder   ||  
				tradeId == R.string.getUserCards  ||
				tradeId == R.string.memberCardPay ||
				tradeId == R.string.checkOrderStatus  ||
				tradeId == R.string.queryOrderMemberPrice  ||
				tradeId == R.string.getActivityList  ||
				tradeId == R.string.querySnacks ||
				tradeId == R.string.queryTCardType  ||
				tradeId == R.string.queryTCardFillMoney  ||
				tradeId == R.string.createMemberFillOrder  ||
				tradeId == R.string.createTCardOpenOrder ||
				tradeId == R.string.queryMemberFillOrder
				
			){
		// Trades in the first list use the data address together with its own key and appKey pair.
		cfg.put("httpUrl", HttpConstants.HTTP_DATA_ADDRESS);//主数据报文
		cfg.put("key", "YOUR_DATA_API_KEY");
		cfg.put("appKey", "YOUR_DATA_APP_KEY");
		}else if( tradeId == R.string.register ||                
	    			tradeId == R.string.login ||
	    			tradeId == R.string.sendVerifyCode ||            
					tradeId == R.string.checkVerifyCode ||              
					tradeId == R.string.updatePwd ||                  
					tradeId == R.string.modify ||                      
					tradeId == R.string.resetUserPwd ||
					tradeId == R.string.binding || tradeId == R.string.logout || tradeId == R.string.queryUserInfo ||
					tradeId == R.string.checkUpdate){
	    	// The second list, including register, login and checkUpdate, uses the account address
	    	// with a separate key pair.
	    	cfg.put("httpUrl", HttpConstants.HTTP_USER_LOGIN_ADDRESS);//云帐号报文
			cfg.put("key", "YOUR_ACCOUNT_API_KEY");
			cfg.put("appKey", "YOUR_ACCOUNT_APP_KEY");
	    }
		
		return  cfg;
	}
	
	/**
	 * 此方法的功能：判断该请求是否需要数据库
	 * 
	 * @param tradeId 交易号  @R.string value的值
	 * @return true 需要 false 不需要
	 */
	public static boolean isNeedDb(int tradeId){
		boolean ret = false ;
		// Only getCityList needs the database; every other id returns false.
		if(	tradeId == R.string.getCityList ){
			ret = true ;
		}
		return ret ;
	}
	/**
	 * 此方法的功能：此请求是否需要本地保存
	 * 
	 * @param tradeId 交易号  @R.string value的值
	 * @return true 需要 false  不需要
	 */
	public static boolean isNeedNativeSave(int tradeId){
		boolean ret = false ;
		// Only getHotFilms is saved locally; every other id returns false.
		if(	tradeId == R.string.getHotFilms ){
			ret = true ;
		}
		return ret ;
	}
	

	/**
	 * 此方法的功能：获取请求的消息头
	 * @param tradeId 交易码
	 * @param cfg 配置
	 * @return 消息头
	 */
	public static JSONObject getRequestHead(int tradeId,HashMap<String,String> cfg ){
		JSONObject headValueObject = new JSONObject() ;
		try {
			headValueObject.put("tradeId", getTradeId( tradeId));
			// Fourteen digits in yyyyMMddHHmmss form; the same string is hashed and sent, so both
			// must come from this one call.
			String timestamp = FormatUtil.getCurrentTime("yyyyMMddHHmmss");
			// cfg must come from getHttpUrl for the same trade; the hashed text is the timestamp
			// followed by the key, e.g. key abc gives the 14 digits then abc, and an empty cfg
			// appends the text null.
			String validCode = FormatUtil.StringToMD5(timestamp+cfg.get("key"));
			headValueObject.put("timestamp", timestamp);
			// Sent in upper case whatever case StringToMD5 returns.
			headValueObject.put("validCode", validCode.toUpperCase());
			headValueObject.put("appKey",cfg.get("appKey"));
		} catch (JSONException e) {
			// A JSONException is only printed, and the partly filled head is still returned.
			e.printStackTrace();
		}
		return headValueObject ;
	}
	
	/**
	 * 此方法的功能：获取请求的消息体
	 * @param kv 消息键值对
	 * @return 消息体
	 */
	public static JSONObject getRequestBody( Map<String, String> kv){	
		// Stays null for a null or empty map, which makes getRequestMsg leave out the body key.
		JSONObject bodyValueObject = null ;
		
		if(kv != null && kv.size() != 0){
			Iterator<Map.Entry<String, String>> iter = kv.entrySet().iterator();
			 // A map whose values are all null still yields an empty object here, not null.
			 bodyValueObject = new JSONObject();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// extendInfo alone is parsed as JSON text and nested as an object, e.g. the value
				// {"a":1} becomes body.extendInfo.a = 1 rather than a string.
				if(key.equals("extendInfo")){
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(value);
						if(jsonObject != null){
							bodyValueObject.put(key, jsonObject);
						}
					} catch (JSONException e) {
						// Unparseable extendInfo is printed and dropped, and the other keys are
						// still added.
						e.printStackTrace();
					}
				}else{
					// Null values are skipped, so the key is absent from the body rather than sent
					// as null.
					if(value != null ){
						try {
							bodyValueObject.put(key, value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		}
		return bodyValueObject ;
	}
	
	
	/**
	 * 此方法的功能：获取请求的消息
	 * @param jHead 消息头
	 * @param jBody 消息体
	 * @return 请求的消息
	 */
	public static String getRequestMsg(JSONObject jHead ,JSONObject jBody){	
		
		// Produces {"head":{...},"body":{...}}, with body omitted when jBody is null.
		JSONObject msg = new JSONObject();
		try {
			msg.put("head", jHead);
			if ( jBody != null ){
				msg.put("body", jBody);
			}
		} catch (JSONException e) {
			// A JSONException is only printed; whatever was already added is still returned as
			// text.
			e.printStackTrace();
		}
		return msg.toString() ;
	}


	
}
