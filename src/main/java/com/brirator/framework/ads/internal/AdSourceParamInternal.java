/*
 * Holds an ad source's app id and key, set once in the constructor, as handed to
 * BaseAdAgent.loadAdSource.
 */
package com.brirator.framework.ads.internal;

/**
 * The app id and key of an ad source, as an agent gets them.
 */
public class AdSourceParamInternal {
    String mAppId;
    String mAppKey;

    public AdSourceParamInternal(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
