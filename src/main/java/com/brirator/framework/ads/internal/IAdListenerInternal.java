/*
 * The callbacks an agent's ad fires on load, show, reward, close and click. The two failure
 * callbacks carry an AdError with its code and message.
 */
package com.brirator.framework.ads.internal;

import com.brirator.framework.ads.AdError;

/**
 * How an agent's ad reports back to AdManager.
 */
public interface IAdListenerInternal {
    void onLoadSuccess();

    void onLoadFail(AdError adError);

    void onShowSuccess();

    void onShowFailed(AdError adError);

    void onReward();

    void onClose();

    void onClicked();
}
