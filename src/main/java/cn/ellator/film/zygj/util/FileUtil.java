/*
 * Helpers for the app cache on external storage. They build the cache and image-cache paths from
 * Constants, measure and format the cache size, and delete files recursively. Each storage helper
 * first checks MobileUtil.isSDCardExist and returns null, an empty string or "0" when storage is
 * absent. The class also builds a PayReq payment request from a JSON response.
 */
package cn.ellator.film.zygj.util;

import android.os.Environment;

import cn.ellator.film.zygj.Constants;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 处理文件的工具
 */
public class FileUtil {
    /**
     * 缓存文件的根目录
     */
    public static final String cache_directory = "Web_Scaner_App_Cache";
    
    
    public static final String IMAGE_CACHE = "WebScanerImageCache";
    
    public static void deleteFile(File file) {
        // Deletes depth first, because File.delete fails on a directory that still has children.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    
    /**
     * 返回缓存目录的全路径
     * @param pathSign 类别标识
     * @param fileName 文件名，可以为空 
     * @return
     */
    public static String getCurrentPath(String pathSign,String fileName) {
        // Returns "" when storage is absent; otherwise it returns root/pathSign, plus /fileName
        // when fileName is not "", for example root/img/a.png.
        StringBuilder targetPath = new StringBuilder();
        if (MobileUtil.isSDCardExist()) {
            targetPath.append(FileUtil.getRootCachePath())
                    .append(File.separator).append(pathSign);
            if (!"".equals(fileName)) {
                targetPath.append(File.separator).append(fileName);
            }
        }
        return targetPath.toString();
    }

    /**
     * 获取缓存目录的大小
     * @return
     */
    public static String getCacheSize() {
        if (MobileUtil.isSDCardExist()) {
            // Measures the same root directory that getRootCacheDir returns.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.cacheRootDir);
            return formatFileSize(getFileSize(file));
        } else {
            // A plain "0" with no unit, unlike the formatted results.
            return "0";
        }
    }
    
    /**
     * 获取缓存文件的根目录
     * @return
     */
    public static File getRootCacheDir(){
        File file=null;
        if (MobileUtil.isSDCardExist()) {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.cacheRootDir);
        }
        // Returns null when external storage is not available, so callers must check the result
        // before using it.
        return file;
    }
    
    /**
     * 获取缓存文件根目录的路径
     * @return
     */
    public static String getRootCachePath(){
        File file= getRootCacheDir();
        if(file!=null){
            return file.getPath();
        }
        return null;
    }
    
    /**
     * 获取缓存图片文件的根目录
     * @return
     */
    public static File getImgCacheDir(){
        File file=null;
        if (MobileUtil.isSDCardExist()) {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.cacheRootDir+ File.separator+Constants.cacheImgDir);
        }
        return file;
    }
    
    /**
     * 获取缓存图片文件的根目录路径
     * @return
     */
    public static String getImgCachePath(){
        File file= getImgCacheDir();
        if(file!=null){
            return file.getPath();
        }
        return null;
    }

    /**
     * Adds up file lengths recursively; a plain file returns its own length, and directories add
     * nothing for themselves.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            File flist[] = file.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } else {
            size = size + file.length();
        }
        return size;
    }

    /**
     * Picks the largest unit that keeps the value at 1 or above and prints two decimals: 512 gives
     * 512.00B, 1536 gives 1.50KB and 3145728 gives 3.00MB.
     */
    private static String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString = "";
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < (Math.pow(1024, 2))) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < (Math.pow(1024, 3))) {
            fileSizeString = df.format((double) fileSize / Math.pow(1024, 2)) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / Math.pow(1024, 3)) + "GB";
        }
        return fileSizeString;
    }
    
    
    /**
     * 构建微信支付请求
     * @param resp
     */
    public static PayReq sendPayReq(JsonObject resp) { 
    	// A null response yields null. Any other response must contain every key read below,
    	// because Gson's get returns null for a missing key and the getAs call then throws.
    	if(resp==null){
    	    return null;
    	}
    	PayReq req=new PayReq(); 
    	req.appId			= resp.get("appid").getAsString(); 
    	req.partnerId		= resp.get("partnerid").getAsString(); 
    	req.prepayId		= resp.get("prepayid").getAsString(); 
    	req.nonceStr		= resp.get("noncestr").getAsString(); 
    	// timestamp is read as a long and stored as its decimal string, so 123 becomes "123".
    	req.timeStamp		= String.valueOf(resp.get("timestamp").getAsLong()); 
    	req.packageValue	= resp.get("package").getAsString(); 
    	req.sign			= resp.get("sign").getAsString();
    	return req;
	} 
    
}
