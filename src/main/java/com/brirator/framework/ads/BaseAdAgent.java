/*
 * Sets out what an ad network plug-in must do: load and open each ad type, close banners and
 * interstitials, check an ad, load native ad data, and handle back presses. Each call takes an
 * activity and the ad's internal param. The plug-in places and removes its views through
 * showAdView and removeAdView, which pass the agent along to AdManager. isInitFinish turns true
 * only once init has run.
 */
package com.brirator.framework.ads;

import android.app.Activity;
import android.view.View;

import com.brirator.framework.ads.internal.AdSourceParamInternal;
import com.brirator.framework.ads.internal.IAdParamInternal;

/**
 * Base of the ad network plug-ins (classes under com.brirator.plugins.ads listed in the manifest).
 * Each plug-in gives its own static getInstance(). The ads it loads report back through the
 * param's IAdListenerInternal.
 */
public abstract class BaseAdAgent {
    /**
     * Set by init; it stays false until a plug-in calls init.
     */
    boolean mInitFinish = false;

    public abstract String getAdAgentName();

    /**
     * A plug-in sets itself up and then calls this, which marks the init finished and reports it.
     */
    public boolean init(Activity activity) {
        // The flag is set before the report, so isInitFinish is already true when AdManager's
        // onAgentInitFinish runs.
        mInitFinish = true;
        AdManager.getInstance().onAgentInitFinish(this);
        // The base always reports success.
        return true;
    }

    public boolean isInitFinish() {
        return mInitFinish;
    }

    public abstract void loadAdSource(Activity activity, AdSourceParamInternal adSourceParam);

    public abstract void loadSplash(Activity activity, IAdParamInternal adParam);

    public abstract void loadBanner(Activity activity, IAdParamInternal adParam);

    public abstract void loadInterstitial(Activity activity, IAdParamInternal adParam);

    public abstract void loadVideo(Activity activity, IAdParamInternal adParam);

    public abstract void openSplash(Activity activity, IAdParamInternal adParam);

    public abstract void openBanner(Activity activity, IAdParamInternal adParam);

    public abstract void openInterstitial(Activity activity, IAdParamInternal adParam);

    public abstract void openVideo(Activity activity, IAdParamInternal adParam);

    public abstract void closeBanner(Activity activity, IAdParamInternal adParam);

    public abstract void closeInterstitial(Activity activity, IAdParamInternal adParam);

    public abstract void checkAd(IAdParamInternal adParam);

    /**
     * count is how many data to load. In AdNativeTest, a count of 3 leaves three data queued in
     * NativeAdFactory for the placement.
     */
    public abstract void loadNativeAdData(Activity activity, NativeAdParam nativeAdParam, int count);

    /**
     * True when the agent consumed the back press.
     */
    public abstract boolean onBackPressed();

    /**
     * Places an ad view through AdManager: a position's ShowAdCallback, else banners at the bottom.
     */
    protected void showAdView(IAdParamInternal adParam, View view) {
        // The agent is passed along with the param and view, so AdManager knows which plug-in
        // placed the view.
        AdManager.getInstance().showAdView(this, adParam, view);
    }

    protected void removeAdView(IAdParamInternal adParam, View view) {
        // AdViewTest calls AdManager.removeAdView with null agent and param and still sees the
        // view detached.
        AdManager.getInstance().removeAdView(this, adParam, view);
    }
}
