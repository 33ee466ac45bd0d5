/*
 * Gives each waiting splash an increasing process-wide id and keeps its callback for the splash
 * activity.
 */
package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.BaseAdAgent;

/**
 * A splash waiting for its splash activity, which fetches it by id. The activity only needs the
 * callback: the agent and its param live on in the callback that the agent made.
 */
public class SplashAdParam {
    private static int mNextId = 0;
    int mId;
    IShowSplashCallback mShowSplashCallback;

    public SplashAdParam(BaseAdAgent adAgent, IAdParamInternal adParam, IShowSplashCallback showSplashCallback) {
        // Locked on the class so params made on different threads get distinct ids: the first is
        // 1, the next 2.
        synchronized (SplashAdParam.class) {
            mId = ++mNextId;
        }
        mShowSplashCallback = showSplashCallback;
    }

    public int getId() {
        return mId;
    }
}
