/*
 * Tells whether a context's current configuration is landscape; any other orientation value counts
 * as not landscape.
 */
package com.brirator.framework.utils;

import android.content.Context;
import android.content.res.Configuration;

public class AppUtils {
    public static boolean isScreenLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
