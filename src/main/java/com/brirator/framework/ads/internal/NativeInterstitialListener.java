/*
 * Reports a native interstitial's successful show, its clicks and its close.
 */
package com.brirator.framework.ads.internal;

/**
 * The callbacks of NativeInterstitial.
 */
public interface NativeInterstitialListener {
    void onShowSuccess();

    void onClicked();

    void onClose();
}
