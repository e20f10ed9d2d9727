/*
 * Reads device system properties once per process to work out a region code, an overseas flag and
 * a product series. getSystemProperty calls android.os.SystemProperties.get(String) through
 * reflection and returns the given default when the call fails or yields an empty value.
 */
package account;

import java.lang.reflect.Method;

/**
 * Region info container.
 */
public final class RegionInfo {

	/**
	 * Country region key
	 */
	private static final String KEY_COUNTRY_REGION = "ro.product.country.region";

	/**
	 * Doubles as the "no region" marker, so a property that really holds "N" is also treated as
	 * unset.
	 */
	private static final String VALUE_DEFAULT_REGION = "N";

	private static final String KEY_BBK_REGION = "ro.product.customize.bbk";

	/**
	 * SG Singapore
	 */
	private static final String BBK_DEFAULT_REGION = "SG";

	/**
	 * 国内
	 */
	private static final String CHINA_REGION = "CN";
	private static final String VALUE_DEFAULT_OVERSEAS = "no";
	private static final String KEY_HUMANIZED_SERIES = "ro.vivo.product.series";

	public static volatile RegionInfo instance;

	public final boolean overseas;

	/**
	 * 值为大写SG表示 新加坡
	 */
	public String region;
	public String series;

	public RegionInfo() {
		// Region order: the country region property, then the customize property, then "SG" if
		// both are unset. For example, with both unset and overseas "yes" the region is "SG".
		region = getSystemProperty(KEY_COUNTRY_REGION, VALUE_DEFAULT_REGION);
		if (VALUE_DEFAULT_REGION.equals(region)) {
			region = getSystemProperty(KEY_BBK_REGION, VALUE_DEFAULT_REGION);
		}

		if (VALUE_DEFAULT_REGION.equals(region)) {
			region = BBK_DEFAULT_REGION;
		}

		// Only the exact value "yes" counts as overseas. Any other value forces the region to
		// "CN", whatever was read before.
		overseas = "yes".equals(getSystemProperty("ro.vivo.product.overseas", VALUE_DEFAULT_OVERSEAS));
		if (!overseas) {
			region = CHINA_REGION;
		}
		series = getSystemProperty(KEY_HUMANIZED_SERIES, "");
	}

	/**
	 * The method is already synchronized on the class, so the inner block re-enters the same
	 * monitor, and the first call builds the instance.
	 */
	public static synchronized RegionInfo getInstance() {
		if (instance != null) {
			return instance;
		} else {
			synchronized (RegionInfo.class) {
				if (instance == null) {
					instance = new RegionInfo();
				}

				return instance;
			}
		}
	}

	public static String getSystemProperty(String key, String defaultValue) {
		String value = defaultValue;

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			value = (String) get.invoke(null, key);
		} catch (Exception error) {
			AccountLog.logErrorWithThrowable("AccountSystemProperties", "", error);
		}

		// A null or empty result from reflection is treated like a failure and replaced by the
		// default.
		if (value == null || value.length() == 0) {
			value = defaultValue;
		}

		return value;
	}
}
