/*
 * An activity that asks AdManager for the waiting splash named by the "id" intent extra, then
 * passes itself to that splash's callback.
 */
package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.os.Bundle;

import com.brirator.framework.ads.AdManager;

/**
 * Hosts an agent's splash: fetches the SplashAdParam by the "id" extra and hands itself to its
 * callback. SplashAdActivityLandscape differs only in the manifest's orientation.
 */
public class SplashAdActivityPortrait extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as -1.
        SplashAdParam splashAdParam = AdManager.getInstance().fetchSplashAdParam(getIntent().getIntExtra("id", -1));
        // With no splash for the id, the activity finishes at once and calls no callback.
        if (splashAdParam == null) {
            finish();
            return;
        }
        splashAdParam.mShowSplashCallback.onShowSplash(this);
    }
}
