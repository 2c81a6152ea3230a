/*
 * Reads and writes simple values in one private SharedPreferences file named by SHARE_NAME, with
 * the key names collected in Key. Each put opens its own editor, writes a single value and commits
 * synchronously. Each get returns the caller's default when the key is absent.
 */
package cn.ellator.film.zygj.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 参数设置工具类
 * 
 */
public final class ShareUtil {
    
    /**
     * 共享的属性key常量类
     */
    public final class Key{

        /**
         * The constant values are the stored key strings, so changing a value orphans any data
         * already saved under the old string.
         */
        public static final String userId = "userId";
        
        public static final String mobile = "mobile";
        
        public static final String sessionId = "sessionId";
        
        public static final String sign="sign";
        
        public static final String binding = "binding";//是否已经绑定信息
        
        public static final String firstIn="firstIn";//是否已经进入
        
        public static final String updateCity = "updateCity";
        
        /**
         * 首页是否是首次切换索引，第一次进入设置为true
         */
        public static final String isFirstSwitch="isFirstSwitch";
        
        /**
         * 选择的影院区域id
         */
        public static final String areaNo="areaNo";
        
        
        /**
         * 选择的影院区域名称
         */
        public static final String areaName="areaName";
        
        /**
         * 定位城市id
         */
        public static final String locationAreaNo = "locationAreaNo";
        
        /**
         * 定位城市名称
         */
        public static final String locationAreaName = "locationAreaName";
        
        /**
         * 经度
         */
        public static final String longitude = "longitude";
        
        /**
         * 纬度
         */
        public static final String latitude = "latitude";
        
        /**
         * 同步优惠券的时间
         */
        public static final String syncVoucherTime = "syncTime";
        
        
        
    }
    
    
    /**
     * Every helper opens this one file in MODE_PRIVATE, so all keys share a single namespace.
     */
    private static final String SHARE_NAME="zygj_sharedpreferences";
    
    public static void putString(Context c, String key, String v) {
        // commit() writes before it returns and its boolean result is dropped, so a call on the
        // main thread blocks that thread until the write is done.
        getEditor(c).putString(key, v).commit();
    }

    public static void putBoolean(Context c, String key, boolean v) {
        getEditor(c).putBoolean(key, v).commit();
    }

    public static void putInt(Context c, String key, int v) {
        getEditor(c).putInt(key, v).commit();
    }

    public static void putFloat(Context c, String key, float v) {
        getEditor(c).putFloat(key, v).commit();
    }
    
    public static void putLong(Context c, String key, long value) {
        getEditor(c).putLong(key, value).commit();
    }
    
    /**
     * Returns dv when the key is missing. A value stored under a different type makes the typed
     * getter throw ClassCastException, so read each key with the type it was written with.
     */
    public static String getString(Context c, String key, String dv) {
        final SharedPreferences sharedPreferences = c.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, dv);
    }

    public static boolean getBoolean(Context c, String key, boolean dv) {
        final SharedPreferences sharedPreferences = c.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, dv);
    }

    public static int getInt(Context c, String key, int dv) {
        final SharedPreferences sharedPreferences =  c.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, dv);
    }

    public static float getFloat(Context c, String key, float dv) {
        final SharedPreferences sharedPreferences = c.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key, dv);
    }
    
    public static long getLong(Context c, String key, long dv) {
        final SharedPreferences sharedPreferences = c.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, dv);
    }
    
    private static SharedPreferences.Editor getEditor(Context c) {
        final SharedPreferences sharedPreferences = c.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        // Returns a new editor on each call, so two puts are two separate commits.
        return  sharedPreferences.edit();
    }
    
    /**
     * 获取设置某一属性
     * @param c
     */
    public static SharedPreferences getPreferences(Context c){
    	// Returns the same file the helpers use, so anything written through it is visible to
    	// getString and the other getters.
    	return c.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }
    
}
