/*
 * Keeps one process-wide LySdk, made on the first getInstance call. It records the application
 * when the application is created and the activity when an activity is created. Both events are
 * also passed on to AdManager. The recorded activity is cleared only when the activity being
 * destroyed is the one held.
 */
package com.brirator.framework;

import android.app.Activity;
import android.app.Application;

import com.brirator.framework.ads.AdManager;

/**
 * Holds the game's application and activity. Application create and activity destroy are passed
 * on to AdManager.
 */
public class LySdk {
    private static LySdk mInstance;
    Application mApplication;
    Activity mActivity;
    boolean mJumpingMarket = false;

    public static LySdk getInstance() {
        // Made lazily on the first call; later calls get the same instance.
        if (mInstance == null) {
            mInstance = new LySdk();
        }
        return mInstance;
    }

    public void applicationOnCreate(Application application) {
        mApplication = application;
        AdManager.getInstance().applicationOnCreate(application);
    }

    public void activityOnCreate(Activity activity) {
        mActivity = activity;
    }

    public void activityOnDestroy(Activity activity) {
        AdManager.getInstance().activityOnDestroy(activity);
        // The record is cleared only when it is this activity. Destroying an older activity after
        // a newer one was created keeps the newer one.
        if (mActivity == activity) {
            mActivity = null;
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ClassLoader getClassLoader() {
        // This is a precondition on call order: mApplication is null until applicationOnCreate
        // runs.
        return mApplication.getClassLoader();
    }

    public boolean isJumpingMarket() {
        return mJumpingMarket;
    }
}
