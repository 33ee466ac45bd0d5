/*
 * Reports a template interstitial's successful show and its close.
 */
package com.brirator.framework.ads.internal;

/**
 * The callbacks of NativeTempInterstitial.
 */
public interface NativeTempInterstitialListener {
    void onShowSuccess();

    void onClose();
}
