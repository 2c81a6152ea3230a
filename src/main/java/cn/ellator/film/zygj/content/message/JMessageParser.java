/*
 * Decodes a JSON response into the JMessage subclass fixed at construction using Gson, logging the
 * raw text first; null input or any decoding exception yields null.
 */
package cn.ellator.film.zygj.content.message;

import cn.ellator.film.zygj.util.LogUtil;

import com.google.gson.Gson;

public class JMessageParser {
	 private Class<? extends JMessage> root ;
	 public JMessageParser ( Class<? extends JMessage>  jMsgClass  ){
		 root = jMsgClass ;
	 }
	
	public JMessage parse ( String jsonStr ){
		if (jsonStr == null){
			return null ;
		}
		LogUtil.e( "getRespondJSONData--->", jsonStr+"");
		Gson gson = new Gson();
		JMessage jMsg = null;
		try {
			jMsg = gson.fromJson(jsonStr,root);
		} catch (Exception e) {
			e. printStackTrace();
		}
		
		return  jMsg ;
	}

}
