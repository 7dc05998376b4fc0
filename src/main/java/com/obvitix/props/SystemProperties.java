/*
 * Each getter looks up its method only while the cached field is still null, then invokes it with
 * a null receiver because the method is static. Any reflection or invocation failure is printed,
 * and the caller's default is returned. The three getters are independent and need no call order.
 */
package com.obvitix.props;

/**
 * Reads system properties through reflection on the hidden
 * android.os.SystemProperties API, caching the looked-up methods.
 */
public class SystemProperties {

	public static long getLong(String key, long defaultValue) {
		try {
			// A failed lookup leaves the field null, so the lookup is tried again on the next
			// call.
			if (PropertyMethodCache.longGetter == null) {
				PropertyMethodCache.longGetter = Class.forName(
						"android.os.SystemProperties").getMethod("getLong",
						String.class, long.class);
			}
			if (PropertyMethodCache.longGetter != null) {
				// Overwriting defaultValue makes the final return yield the property value on
				// success and the caller's default after an exception.
				defaultValue = (Long) PropertyMethodCache.longGetter.invoke(
						null, key, defaultValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static String getString(String key, String defaultValue) {
		try {
			if (PropertyMethodCache.stringGetter == null) {
				PropertyMethodCache.stringGetter = Class.forName(
						"android.os.SystemProperties").getMethod("get",
						String.class, String.class);
			}
			if (PropertyMethodCache.stringGetter != null) {
				// This returns directly instead of overwriting the parameter, with the same
				// outcome as the other getters.
				return (String) PropertyMethodCache.stringGetter.invoke(null,
						key, defaultValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		try {
			if (PropertyMethodCache.booleanGetter == null) {
				PropertyMethodCache.booleanGetter = Class.forName(
						"android.os.SystemProperties").getMethod("getBoolean",
						String.class, boolean.class);
			}
			if (PropertyMethodCache.booleanGetter != null) {
				// If invoke returns null, unboxing throws, and the catch below returns the
				// caller's default.
				defaultValue = (Boolean) PropertyMethodCache.booleanGetter
						.invoke(null, key, defaultValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

}
