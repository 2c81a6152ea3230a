/*
 * Application subclass that sets up process-wide services once: a Baidu LocationClient, the Baidu
 * map SDK, JPush, and the Universal Image Loader singleton. It also keeps a shared city list,
 * mCitys, which onLowMemory clears and then sets to null, so code reading it must handle null.
 */
package cn.ellator.film.zygj;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.ellator.film.zygj.bean.Area;
import cn.ellator.film.zygj.util.FileUtil;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyAppApplication extends Application {
	/** 增加百度相关 ***/
	public List<Area> mCitys = new ArrayList<Area>();
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		// These setup calls run before super.onCreate(). JPush debug logging follows
		// BuildConfig.DEBUG, which is false.
		mLocationClient = new LocationClient(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());
		JPushInterface.setDebugMode(BuildConfig.DEBUG);
		JPushInterface.init(this);
		// 初始化图片异步加载
		initImageLoader(getApplicationContext());
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees the city list under memory pressure; mCitys stays null until something assigns it
		// again.
		if (mCitys != null) {
			mCitys.clear();
			mCitys = null;
		}
	}
	
	/**
	 * 初始化图片异步加载
	 */
	public static void initImageLoader(Context context) {
		// 指定缓存路径
		File cacheDir = new File(FileUtil.getImgCachePath());

		// Image loader settings: three download threads served first in, first out; a 5 MB LRU
		// memory cache that keeps only one size per image; and a disk cache in FileUtil's image
		// path with MD5 file names. Timeouts are 5 s to connect and 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(4)
				.memoryCacheExtraOptions(480, 800)
				.denyCacheImageMultipleSizesInMemory().threadPoolSize(3)
				.memoryCacheSize(5 * 1024 * 1024).memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(500)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connect / read timeouts
				.build();
		// ImageLoader is a singleton, so it has to be initialized here before any image is
		// displayed.
		ImageLoader.getInstance().init(config);
	}
}
