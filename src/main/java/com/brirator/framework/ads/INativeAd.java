/*
 * Native ad contract: text and image URLs, an app flag, exposure and click reporting with a view,
 * and destroy.
 */
package com.brirator.framework.ads;

import android.view.View;

public interface INativeAd {
    void destroy();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    String getLogoUrl();

    String getTitle();

    boolean isApp();

    void onClicked(View view);

    void onExposured(View view);
}
