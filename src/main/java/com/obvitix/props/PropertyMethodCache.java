package com.obvitix.props;

import java.lang.reflect.Method;

public class PropertyMethodCache {

    /**
     * The hidden android.os.SystemProperties getters, looked up once by SystemProperties.
     */
    public static Method longGetter;
    public static Method stringGetter;
    public static Method booleanGetter;
}
