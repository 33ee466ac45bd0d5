/*
 * Collects plug-in class names from the meta-data in the app manifest when the application is
 * created. initSetPluginsPackagePath must run before applicationOnCreate, because the scan keeps
 * only keys that start with that path plus a dot. The names collect in mAgentClassNameList, while
 * mAgentList and the empty init and activityOnDestroy hooks are left for subclasses.
 */
package com.brirator.framework.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the plug-in managers. The plug-in classes are listed in the application's manifest: each
 * meta-data entry whose name is a class under the package path.
 */
public class BaseManager {
    protected List<Object> mAgentList = new ArrayList<>();
    protected List<String> mAgentClassNameList = new ArrayList<>();
    protected String mPluginsPackagePath;

    public void init() {
    }

    /**
     * Plug-ins are classes under packagePath that extend baseClass; the subclass checks baseClass
     * when it loads one.
     */
    public void initSetPluginsPackagePath(String packagePath, Class<?> baseClass) {
        mPluginsPackagePath = packagePath;
    }

    public void applicationOnCreate(Application application) {
        // Cleared first, so a second call rebuilds the list instead of adding the same names
        // again.
        mAgentClassNameList.clear();
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An application with no meta-data leaves the list empty.
            if (metaData != null) {
                for (String name : metaData.keySet()) {
                    // The dot stops a sibling package from matching. With path
                    // com.brirator.plugins.ads, the key com.brirator.plugins.ads.StandinAd matches
                    // but com.brirator.plugins.adsx.Foo does not.
                    if (name.startsWith(mPluginsPackagePath + ".")) {
                        mAgentClassNameList.add(name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the error is printed and the list stays empty.
            e.printStackTrace();
        }
    }

    public void activityOnDestroy(Activity activity) {
    }
}
