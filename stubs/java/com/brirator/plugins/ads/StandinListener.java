/*
 * Passes show, click and close on to the param's listener, fetching it anew on every call.
 */
package com.brirator.plugins.ads;

import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.NativeBannerListener;
import com.brirator.framework.ads.internal.NativeInterstitialListener;
import com.brirator.framework.ads.internal.NativeTempInterstitialListener;

/**
 * Part of the ad network stand-in: joins the framework's ad views to the item's listener. A video
 * rewards when it is dismissed, before it closes.
 */
class StandinListener implements NativeBannerListener, NativeInterstitialListener, NativeTempInterstitialListener {
    final IAdParamInternal mAdParam;
    final boolean mRewarded;

    StandinListener(IAdParamInternal adParam, boolean rewarded) {
        mAdParam = adParam;
        mRewarded = rewarded;
    }

    @Override
    public void onShowSuccess() {
        mAdParam.getAdListener().onShowSuccess();
    }

    @Override
    public void onClicked() {
        mAdParam.getAdListener().onClicked();
    }

    @Override
    public void onClose() {
        if (mRewarded) {
            mAdParam.getAdListener().onReward();
        }
        mAdParam.getAdListener().onClose();
    }
}
