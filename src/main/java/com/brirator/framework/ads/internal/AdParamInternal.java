/*
 * Exposes an ad slot's configuration map through typed getters, reading the three identifiers
 * under fixed keys and any other entry by key with a caller default. A second map holds per-slot
 * user values that can be set, read, tested and removed from any thread, because each access locks
 * that map. The listener slot is filled through setAdListener, which only the concrete class
 * offers, and stays null until then.
 */
package com.brirator.framework.ads.internal;

import com.brirator.framework.base.BaseMapParam;

public class AdParamInternal implements IAdParamInternal {
    /**
     * Configuration supplied at construction; it is only read here and is accessed without
     * locking.
     */
    BaseMapParam mAdParams;
    /**
     * Created per instance, so user values never mix between slots; every access below
     * synchronizes on this object.
     */
    BaseMapParam mUserParams = new BaseMapParam();
    IAdListenerInternal mAdListenerInternal;

    public AdParamInternal(BaseMapParam params) {
        mAdParams = params;
    }

    @Override
    public String getAppId() {
        return mAdParams.getString("adSourceId");
    }

    @Override
    public String getAppKey() {
        return mAdParams.getString("adSourceKey");
    }

    @Override
    public String getAdPlacementId() {
        return mAdParams.getString("adPlacementId");
    }

    @Override
    public IAdListenerInternal getAdListener() {
        return mAdListenerInternal;
    }

    public void setAdListener(IAdListenerInternal listener) {
        this.mAdListenerInternal = listener;
    }

    @Override
    public boolean hasParam(String key) {
        return mAdParams.hasKey(key);
    }

    @Override
    public int getParamInt(String key, int defaultValue) {
        return mAdParams.getInt(key, defaultValue);
    }

    @Override
    public String getParamString(String key, String defaultValue) {
        return mAdParams.getString(key, defaultValue);
    }

    @Override
    public boolean getParamBoolean(String key, boolean defaultValue) {
        return mAdParams.getBoolean(key, defaultValue);
    }

    @Override
    public void setUserParam(String key, Object value) {
        // A null key is dropped silently rather than stored.
        if (key == null) return;
        synchronized (mUserParams) {
            mUserParams.putObject(key, value);
        }
    }

    @Override
    public Object getUserParam(String key) {
        synchronized (mUserParams) {
            return mUserParams.getObject(key);
        }
    }

    @Override
    public boolean hasUserParam(String key) {
        synchronized (mUserParams) {
            return mUserParams.hasKey(key);
        }
    }

    @Override
    public void removeUserParam(String key) {
        synchronized (mUserParams) {
            mUserParams.removeKey(key);
        }
    }
}
