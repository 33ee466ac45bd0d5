/*
 * Serves ads built from each item's own params. loadAdSource keeps the app id, and a load then
 * stores an ad keyed by the item's param; it fails with 1001 when no source was loaded and 1002
 * when there is no placement. Each open removes the stored ad, so a second open without a new load
 * reports show failed with 2001. A splash goes through AdManager.showSplash, whose callback opens
 * a NativeSplash and finishes the splash activity. Banners and interstitials stay in mOpenAds
 * until closed, a video is rewarded when it closes, and onBackPressed dismisses the last dialog
 * while it is showing.
 */
package com.brirator.plugins.ads;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.brirator.framework.ads.AdError;
import com.brirator.framework.ads.AdManager;
import com.brirator.framework.ads.BaseAdAgent;
import com.brirator.framework.ads.NativeAdFactory;
import com.brirator.framework.ads.NativeAdParam;
import com.brirator.framework.ads.internal.AdSourceParamInternal;
import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IShowSplashCallback;
import com.brirator.framework.ads.internal.NativeBanner;
import com.brirator.framework.ads.internal.NativeInterstitial;
import com.brirator.framework.ads.internal.NativeSplash;
import com.brirator.framework.ads.internal.NativeTempInterstitial;

import java.util.HashMap;

/**
 * Stand-in for an ad network plug-in (no real network is built here). It serves the ad that its
 * placement describes: title, desc, iconUrl, imgUrl and isApp from the item's config. A load needs
 * a loaded source and a placement; an open uses the loaded ad up.
 */
public class StandinAdAgent extends BaseAdAgent {
    private static StandinAdAgent mInstance;
    String mAppId;
    HashMap<IAdParamInternal, StandinAd> mLoadedAds = new HashMap<>();
    HashMap<IAdParamInternal, Object> mOpenAds = new HashMap<>();
    Dialog mDialog;

    public static StandinAdAgent getInstance() {
        if (mInstance == null) {
            mInstance = new StandinAdAgent();
        }
        return mInstance;
    }

    @Override
    public String getAdAgentName() {
        return "standin";
    }

    @Override
    public void loadAdSource(Activity activity, AdSourceParamInternal adSourceParam) {
        mAppId = adSourceParam.getAppId();
    }

    private void load(IAdParamInternal adParam) {
        if (mAppId == null) {
            adParam.getAdListener().onLoadFail(new AdError(1001, "no ad source loaded"));
        } else if (TextUtils.isEmpty(adParam.getAdPlacementId())) {
            adParam.getAdListener().onLoadFail(new AdError(1002, "no adPlacementId"));
        } else {
            mLoadedAds.put(adParam, new StandinAd(adParam.getParamString("title", ""), adParam.getParamString("desc", ""),
                    adParam.getParamString("iconUrl", ""), adParam.getParamString("imgUrl", ""), adParam.getParamBoolean("isApp", false)));
            adParam.getAdListener().onLoadSuccess();
        }
    }

    /**
     * The loaded ad, used up; null after a show failure is reported.
     */
    private StandinAd takeAd(IAdParamInternal adParam) {
        StandinAd ad = mLoadedAds.remove(adParam);
        if (ad == null) {
            adParam.getAdListener().onShowFailed(new AdError(2001, "no ad loaded"));
        }
        return ad;
    }

    @Override
    public void loadSplash(Activity activity, IAdParamInternal adParam) {
        load(adParam);
    }

    @Override
    public void loadBanner(Activity activity, IAdParamInternal adParam) {
        load(adParam);
    }

    @Override
    public void loadInterstitial(Activity activity, IAdParamInternal adParam) {
        load(adParam);
    }

    @Override
    public void loadVideo(Activity activity, IAdParamInternal adParam) {
        load(adParam);
    }

    @Override
    public void openSplash(Activity activity, final IAdParamInternal adParam) {
        final StandinAd ad = takeAd(adParam);
        if (ad != null) {
            AdManager.getInstance().showSplash(activity, this, adParam, new IShowSplashCallback() {
                @Override
                public void onShowSplash(Activity splashActivity) {
                    NativeSplash.show(splashActivity, ad, adParam.getAdListener());
                    splashActivity.finish();
                }
            });
        }
    }

    @Override
    public void openBanner(Activity activity, IAdParamInternal adParam) {
        StandinAd ad = takeAd(adParam);
        if (ad != null) {
            NativeBanner banner = new NativeBanner(activity, ad, new StandinListener(adParam, false));
            mOpenAds.put(adParam, banner);
            showAdView(adParam, banner);
            banner.show();
        }
    }

    @Override
    public void openInterstitial(Activity activity, IAdParamInternal adParam) {
        StandinAd ad = takeAd(adParam);
        if (ad != null) {
            NativeInterstitial interstitial = new NativeInterstitial(activity, ad, new StandinListener(adParam, false));
            mOpenAds.put(adParam, interstitial);
            mDialog = interstitial;
            interstitial.show();
        }
    }

    @Override
    public void openVideo(Activity activity, IAdParamInternal adParam) {
        StandinAd ad = takeAd(adParam);
        if (ad != null) {
            ad.mContext = activity;
            mDialog = new NativeTempInterstitial(activity, ad, new StandinListener(adParam, true));
            mDialog.show();
        }
    }

    @Override
    public void closeBanner(Activity activity, IAdParamInternal adParam) {
        NativeBanner banner = (NativeBanner) mOpenAds.remove(adParam);
        if (banner != null) {
            removeAdView(adParam, banner);
            banner.destroy();
            adParam.getAdListener().onClose();
        }
    }

    @Override
    public void closeInterstitial(Activity activity, IAdParamInternal adParam) {
        NativeInterstitial interstitial = (NativeInterstitial) mOpenAds.remove(adParam);
        if (interstitial != null) {
            interstitial.destroy();
        }
    }

    /**
     * Reports whether the item's ad is still loaded, as a load success or failure.
     */
    @Override
    public void checkAd(IAdParamInternal adParam) {
        if (mLoadedAds.containsKey(adParam)) {
            adParam.getAdListener().onLoadSuccess();
        } else {
            adParam.getAdListener().onLoadFail(new AdError(1003, "no ad loaded"));
        }
    }

    @Override
    public void loadNativeAdData(Activity activity, NativeAdParam nativeAdParam, int count) {
        for (int i = 0; i < count; i++) {
            NativeAdFactory.addNativeAdData(nativeAdParam, new StandinAd(nativeAdParam.getString("title", ""), nativeAdParam.getString("desc", ""),
                    nativeAdParam.getString("iconUrl", ""), nativeAdParam.getString("imgUrl", ""), nativeAdParam.getBoolean("isApp", false)));
        }
    }

    /**
     * Dismisses the dialog it shows, if any.
     */
    @Override
    public boolean onBackPressed() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            return true;
        }
        return false;
    }
}
