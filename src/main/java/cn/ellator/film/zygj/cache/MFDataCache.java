package cn.ellator.film.zygj.cache;

import android.content.Context;

import cn.ellator.film.zygj.R;
import cn.ellator.film.zygj.content.DatabaseHelper;
import cn.ellator.film.zygj.content.database.dao.UserVistor;
import cn.ellator.film.zygj.content.message.JMessageHelper;
import cn.ellator.film.zygj.util.MobileUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @description 数据对象，重复结构管理类
 */
public class MFDataCache {
	private static final String TAG = MFDataCache.class.getSimpleName();
	// 内存缓存对象
	private static HashMap<String, Object> dataCache = new HashMap<String, Object>();
	// 存储者dataCache中数据的时间戳
	private static HashMap<String, Long> timeCache = new HashMap<String, Long>();
	// 希望缓存起来的交易编号，默认会缓存交易中返回的结果
	static int[] cacheTradeIds = { R.string.getCityList, R.string.getHotFilms,
			R.string.getComingFilms, R.string.getCinemas,
			R.string.getShowTime, R.string.getSeat, R.string.qryOrders,
			R.string.queryUserInfo };

	/**
	 * Only trade ids listed in cacheTradeIds are read back by getCache. save itself stores entries
	 * for any id.
	 */
	private static boolean isCache(int tradeId) {
		boolean isCache = false;
		for (int i : cacheTradeIds) {
			if (i == tradeId) {
				isCache = true;
				break;
			}
		}
		return isCache;
	}

	/**
	 * 
	 * @Title: getCache 
	 * @Description_CN: 获取缓存数据
	 * @param context
	 * @param tradeId
	 * @param params
	 * @return
	 * @return Object
	 */
	public synchronized static Object getCache(Context context, int tradeId, HashMap<String, String> params) {
		Object object = null;
		if (isCache(tradeId)) {
			// dataCache and timeCache share this key. save, clear and getCache must build it the
			// same way, or entries and timestamps stop pairing up.
			String key = hashKeyForCache(paramsToKey(tradeId, params));
			object = dataCache.get(key);// 内存缓存中获取
			if (object == null) {
				// 需要入库的交易从数据库中获取
				if (JMessageHelper.isNeedDb(tradeId)) {
					// The database is consulted only on a memory miss. An expired memory entry
					// returns null without falling back to it.
					object = useDataFromDB(context, tradeId, params);
					// 有网络连接时才写入内存缓存
					if (MobileUtil.checkConnection(context) && object != null) {
						save(tradeId, params, object);
					}
				}
			} else {
				// timestamp
				Long timstamp = timeCache.get(key);
				// A value with no timestamp means the two maps have fallen out of step.
				if (timstamp == null) {
					// 严重错误
					throw new IllegalStateException("data cache not match for tradeId "
							+ tradeId);
				} else {
					if (!isAvaliable(tradeId, timstamp)) {
						// Expired entries stay in both maps until the next save for the same key
						// overwrites them.
						object = null;
					}
				}
			}
		}
		return object;
	}
	/**
	 * 
	 * @Title: save 
	 * @Description_CN: 内存缓存保存
	 * @param tradeId
	 * @param params
	 * @param object
	 * @return void
	 */
	public synchronized static void save(int tradeId, HashMap<String, String> params,
			Object object) {
		String key = hashKeyForCache(paramsToKey(tradeId, params));
		dataCache.put(key, object);
		timeCache.put(key, System.currentTimeMillis());
	}

	/**
	 * 
	 * @Title: clear 
	 * @Description_CN: 清除内存缓存
	 * @return void
	 */
	public synchronized static void clear() {
		dataCache.clear();
		timeCache.clear();
	}

	/**
	 * 
	 * @Title: clear 
	 * @Description_CN: 清除缓存
	 * @param tradeId
	 * @param params
	 * @return void
	 */
	public synchronized static void clear(int tradeId, HashMap<String, String> params) {
		final String key = hashKeyForCache(paramsToKey(tradeId, params));
		dataCache.remove(key);
		timeCache.remove(key);
	}

	/**
	 * 
	 * @Title: useDataFromDB 
	 * @Description_CN: 从数据库获取数据
	 * @param context
	 * @param tradeId
	 * @param params
	 * @return
	 * @return Object
	 */
	private static Object useDataFromDB(Context context, int tradeId,
			HashMap<String, String> params) {
		Object result = null;
		if (tradeId == R.string.queryUserInfo) {// 判断交易ID 匹配数据库
			// Only queryUserInfo has a database source. For it, params must be non-null and carry
			// "userId".
			result = UserVistor.queryUserById(DatabaseHelper.getInstance(context)
					.getReadableDatabase(), params.get("userId"));// 值匹配
		}
		return result;
	}

	/**
	 * 
	 * @Title: isAvaliable 
	 * @Description_CN: 时效验证
	 * @param tradeId
	 * @param timstamp
	 * @return
	 * @return boolean
	 */
	private static boolean isAvaliable(int tradeId, long timstamp) {
		boolean ret = false;
		// 座位信息 1分钟
		if ((tradeId == R.string.getSeat)
				|| (tradeId == R.string.getCinemas)) {
			ret = (System.currentTimeMillis() - timstamp < 1000 * 60 * 1) ? true
					: false;
			// 排期信息 3分钟
		} else if (tradeId == R.string.getShowTime) {
			ret = (System.currentTimeMillis() - timstamp < 1000 * 60 * 3) ? true
					: false;
		} else if (tradeId == R.string.getHotFilms || tradeId == R.string.getComingFilms) {
			ret = (System.currentTimeMillis() - timstamp < 1000 * 60 * 10) ? true
					: false;
			// 默认缓存5分钟
		} else {
			ret = (System.currentTimeMillis() - timstamp < 1000 * 60 * 5) ? true
					: false;
		}
		return ret;
	}

	/**
	 * 
	 * @Title: hashKeyForCache 
	 * @Description_CN: MD5加密Map集合的key
	 * @param key
	 * @return
	 * @return String
	 */
	private static String hashKeyForCache(String key) {
		String cacheKey;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			cacheKey = bytesToHexString(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			// The fallback key is the decimal String.hashCode, not 32 hex characters like the MD5
			// path.
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	/**
	 * 
	 * @Title: bytesToHexString 
	 * @Description_CN: 字节数组转为16进制字符串
	 * @param bytes
	 * @return
	 * @return String
	 */
	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking stops sign extension, so byte -1 gives "ff" rather than "ffffffff". Byte 10
			// gives "a", which is padded to "0a".
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * 
	 * @Title: paramsToKey 
	 * @Description_CN: 获取唯一标识
	 * @param tradeId
	 * @param params
	 * @return
	 * @return String
	 */
	private static String paramsToKey(int tradeId, HashMap<String, String> params) {
		// With tradeId 5 and {userId=u1}, this gives "5userIdu1". Entries with null values are
		// skipped, so they key the same as absent ones. Null params give just the id digits.
		StringBuilder sb = new StringBuilder(tradeId + "");
		if (params != null) {
			Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				final String key = entry.getKey();
				final String value = entry.getValue();
				if (value != null) {
					sb.append(key);
					sb.append(value);
				}
			}
		}
		return sb.toString();
	}
}
