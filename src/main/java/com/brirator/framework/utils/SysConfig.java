/*
 * Reads the app's package name, label and version name through the application LySdk holds, so
 * LySdk.applicationOnCreate must have run before any of these calls.
 */
package com.brirator.framework.utils;

import android.app.Application;
import android.content.pm.PackageManager;

import com.brirator.framework.LySdk;

/**
 * The installed app's label, version name and package.
 */
public class SysConfig {
    public static String getPackageName() {
        return LySdk.getInstance().getApplication().getPackageName();
    }

    public static String getAppName() {
        Application application = LySdk.getInstance().getApplication();
        // loadLabel resolves the app's label to text, which toString turns into a String.
        return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
    }

    public static String getVersionName() {
        try {
            return LySdk.getInstance().getApplication().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string, not null, when the package is not found.
            return "";
        }
    }
}
