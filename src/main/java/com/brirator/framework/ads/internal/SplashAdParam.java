package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.BaseAdAgent;

/**
 * A splash waiting for its splash activity, which fetches it by id.
 */
public class SplashAdParam {
    private static int mNextId = 0;
    int mId;
    BaseAdAgent mAdAgent;
    IAdParamInternal mAdParam;
    IShowSplashCallback mShowSplashCallback;

    public SplashAdParam(BaseAdAgent adAgent, IAdParamInternal adParam, IShowSplashCallback showSplashCallback) {
        synchronized (SplashAdParam.class) {
            mId = ++mNextId;
        }
        mAdAgent = adAgent;
        mAdParam = adParam;
        mShowSplashCallback = showSplashCallback;
    }

    public int getId() {
        return mId;
    }
}
