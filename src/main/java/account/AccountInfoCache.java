/*
 * Process-wide LRU cache of string account values, keyed by name and capped at 100 entries. Each
 * entry carries an update time, so callers can ask whether a value was refreshed within the last
 * two seconds.
 */
package account;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import com.evmerel.account.base.data.AccountInfoCacheBean;

public final class AccountInfoCache {

	public static volatile AccountInfoCache instance;
	public final LruCache<String, AccountInfoCacheBean> cache = new LruCache<>(100);

	/**
	 * Double-checked lazy singleton; the volatile field makes the fully built cache visible to
	 * other threads.
	 */
	public static AccountInfoCache getInstance() {
		if (instance == null) {
			synchronized (AccountInfoCache.class) {
				if (instance == null) {
					instance = new AccountInfoCache();
				}

				return instance;
			}
		} else {
			return instance;
		}
	}

	public final String getValue(String key) {
		AccountInfoCacheBean model = cache.get(key);
		return model != null ? model.value : null;
	}

	public final void clear() {
		cache.evictAll();
	}

	public final void put(String key, String value) {
		// Empty keys and empty values are ignored, so put can never blank out a stored value.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}

		AccountInfoCacheBean cacheBean = cache.get(key);
		if (cacheBean == null) {
			cacheBean = new AccountInfoCacheBean(key, value);
			cache.put(key, cacheBean);
		} else {
			// An existing entry is changed in place and its time is refreshed. The preceding get
			// has already marked it most recently used.
			cacheBean.value = value;
			cacheBean.updateTime = SystemClock.elapsedRealtime();
		}

	}

	public final boolean contains(String key) {
		return cache.get(key) != null;
	}

	/**
	 * Compares against elapsedRealtime, which is monotonic. For example, an update at 10000 ms
	 * checked at 11500 ms is 1500 ms old and recent, while a check at 12001 ms is not; a time in
	 * the future also counts as not recent.
	 */
	public final boolean isRecent(String key) {
		if (contains(key)) {
			AccountInfoCacheBean cacheBean = cache.get(key);
			long nowTime = SystemClock.elapsedRealtime();
			if ((nowTime >= cacheBean.updateTime) && ((nowTime - cacheBean.updateTime) <= 2000L)) {
				return true;
			}
		}

		return false;
	}
}
