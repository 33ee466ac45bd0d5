/*
 * A one-method hook that SplashAdActivityPortrait calls from onCreate, passing itself as the
 * activity.
 */
package com.brirator.framework.ads.internal;

import android.app.Activity;

/**
 * Called with the splash activity; the agent shows its splash there and finishes the activity
 * when done.
 */
public interface IShowSplashCallback {
    void onShowSplash(Activity activity);
}
