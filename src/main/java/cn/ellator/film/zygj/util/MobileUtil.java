/*
 * Static device helpers for network state and type, screen size and screen class, external-storage
 * presence, the local IPv4 address, phone masking and dp/px conversion. The only shared state is
 * the cached screen type, which the first getScreenType call fills and later calls return
 * unchanged. FileUtil calls isSDCardExist before it builds any cache path.
 */
package cn.ellator.film.zygj.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Mobile 工具类
 * 
 */
public class MobileUtil {
    
    private static final String TAG = "MobileUtil";
    
    /**
     * 判断客户端连接状态
     * @param context
     * @return
     */
    public static boolean checkConnection(Context context) {  
        // A network that is still connecting counts as available, so true can come back before
        // traffic can flow.
        ConnectivityManager cm = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();  
        if (activeNetworkInfo != null  
                && activeNetworkInfo.isConnectedOrConnecting()) {  
            return true;  
        }  
        Log.e(TAG, "checkConnection - no connection found");  
        return false;  
    }

    /**
     * This array sets the order getNetworkType checks in: Wi-Fi first, then mobile, then WiMAX.
     */
    public static int NetworkType[]= {
                                            ConnectivityManager.TYPE_WIFI,
                                            ConnectivityManager.TYPE_MOBILE,
                                            ConnectivityManager.TYPE_WIMAX
                                            };
    /*
     * 返回已连接网络的类型
     *             0 TYPE_MOBILE
     *             1 TYPE_WIFI
     *      -1 net is off
     */
    public static int getNetworkType(Context c){
        // Returns the type of the first connected entry, so with Wi-Fi and mobile both up it
        // returns TYPE_WIFI (1). TYPE_MOBILE is 0, and -1 means none of the three is connected.
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE); 
        for (int networkType : NetworkType)
        {
            NetworkInfo networkinfo = manager.getNetworkInfo(networkType);
            if (networkinfo == null||!networkinfo.isConnected())
            {
                continue;
            }
            return networkinfo.getType();
        }
        return -1;
    } 

    /************************************* 屏幕检测 **********************************/
    private static float Rate_320_480 = 320f / 480;
    /**
     * Reference width/height ratios: 320/480 is about 0.667, 480/800 is 0.6, and 1280/768 is about
     * 1.667.
     */
    private static float Rate_480_800 = 480f / 800;
    private static float Rate_1280_768 = 1280f / 768;
    public static int ScreenType_NOTSUPPORT = 0;
    public static int ScreenType_HVGA = 1;
    public static int ScreenType_WVGA = 2;
    public static int ScreenType_DVGA = 3;
    public static int ScreenType_WXGA = 4;
    public static int ScreenType_WWXGA = 5;
    /**
     * Cache for getScreenType; the value ScreenType_NOTSUPPORT (0) means nothing has been computed
     * yet.
     */
    private static int ScreenType = ScreenType_NOTSUPPORT;

    public static int getScreenType(Activity activity ) {
        // After the first call the stored value is returned, even if the display size or
        // orientation has changed since.
        if (ScreenType != ScreenType_NOTSUPPORT)
            return ScreenType;
        int return_value = ScreenType_NOTSUPPORT;
        // 本地分辨率及屏幕尺寸获取
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float rate = (float) width / height;
        float deta1 = Math.abs(rate - Rate_320_480);
        float deta2 = Math.abs(rate - Rate_480_800);
        float deta3 = Math.abs(rate - Rate_1280_768);
        // Float.MIN_VALUE is the smallest positive float, so this test is in effect an exact ratio
        // match. Both 320x480 and 640x960 pass it and are then told apart by width, giving HVGA
        // and DVGA.
        if (deta1 <= Float.MIN_VALUE) {
            if (width <= 320)
                return_value = ScreenType_HVGA;
            else
                return_value = ScreenType_DVGA;
        }
        if (deta2 <= Float.MIN_VALUE)
            return_value = ScreenType_WVGA;
        if (deta3 <= Float.MIN_VALUE)
            return_value = ScreenType_WXGA;
        if (return_value != ScreenType_NOTSUPPORT)
            ScreenType = return_value;
        else {
            // With no exact match, the three distances are sorted and the closest ratio wins. For
            // example, 1080x1920 gives 0.5625, which is nearest to 0.6, so the result is WVGA.
            float[] detas = {deta1,deta2,deta3};
            Arrays.sort(detas);
            if(detas[0] == deta1){
                if (width <= 320)
                    return_value = ScreenType_HVGA;
                else
                    return_value = ScreenType_DVGA;
            }else if(detas[0] == deta2){
                return_value = ScreenType_WVGA;
            }else{
                return_value = ScreenType_WXGA;
            }
            ScreenType = return_value;
        }
        return return_value;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Activity activity){
        // 本地分辨率及屏幕尺寸获取
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// Pixel width of the default display, read fresh on every call.
    	return dm.widthPixels;
    	
    }
    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Activity activity){
         // 本地分辨率及屏幕尺寸获取
         DisplayMetrics dm = new DisplayMetrics();
         activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
         return dm.heightPixels;
    }
    
    @TargetApi(9)
	public static boolean isSDCardExist(){
    	boolean isMounted=false;
    	if(VersionUtil.hasGingerbread()){
    		// When VersionUtil.hasGingerbread() is true, non-removable storage counts as present
    		// without checking its state, and only removable storage must report MEDIA_MOUNTED.
    		isMounted=Environment.isExternalStorageRemovable()?Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED):true;
    	}else{
    		isMounted=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    	}
    	return isMounted;
    }
    
    public static String getPhoneIp() {  
    	 try {
             for (Enumeration<NetworkInterface> en = NetworkInterface
                     .getNetworkInterfaces(); en.hasMoreElements();) {
                 NetworkInterface intf = en.nextElement();
                 for (Enumeration<InetAddress> enumIpAddr = intf
                         .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                     InetAddress inetAddress = enumIpAddr.nextElement();
                     // Returns the first non-loopback IPv4 address in interface order and skips
                     // IPv6 addresses.
                     if (!inetAddress.isLoopbackAddress()
                             && InetAddressUtils
                                     .isIPv4Address(inetAddress
                                             .getHostAddress())) {
                         return inetAddress.getHostAddress();
                     }
                 }
             }
         } catch (Exception ex) {
 
         }
         // Returns the empty string when no address is found or the lookup throws.
         return "";
    }

    /**
     ** 隐藏手机号使其只显示前3位和第8位以后的部分
     * @param phone
     * @return
     */
    public static String getHidePhone(String phone) {
    		// The phone string needs at least 7 characters or this throws; 12345678901 becomes
    		// 123****8901.
    		StringBuilder sb = new StringBuilder();
    		sb.append(phone.subSequence(0, 3));
    		sb.append("****");
    		sb.append(phone.substring(7));
    		return sb.toString();
    }
    
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {    
        float pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());    
        // The cast truncates toward zero: 1.5 dp at density 1.5 is 2.25 px, and 2 is returned.
        return (int) pxValue;    
    }    
    
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {    
        final float scale = context.getResources().getDisplayMetrics().density;    
        // Adding 0.5 before the cast rounds to the nearest value: 3 px at density 2 gives 1.5 +
        // 0.5, which becomes 2 dp.
        return (int) (pxValue / scale + 0.5f);    
    } 

}
