/*
 * Reports a native banner's successful show, its clicks and its close.
 */
package com.brirator.framework.ads.internal;

/**
 * The callbacks of NativeBanner.
 */
public interface NativeBannerListener {
    void onShowSuccess();

    void onClicked();

    void onClose();
}
