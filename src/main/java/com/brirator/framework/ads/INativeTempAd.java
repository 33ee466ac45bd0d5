/*
 * A template ad: the view it draws, its exposure report, and its release through destroy.
 */
package com.brirator.framework.ads;

import android.view.View;

/**
 * A template ad that draws its own view.
 */
public interface INativeTempAd {
    View getAdView();

    void onExposured(View view);

    void destroy();
}
