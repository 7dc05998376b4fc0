package com.obvitix.launcher;

import android.content.Context;

import com.cyradex.util.AppUtils;

public class DimenUtils {

    public static boolean isNetworkConnected(Context context) {
        return AppUtils.isNetworkConnected(context);
    }
}
