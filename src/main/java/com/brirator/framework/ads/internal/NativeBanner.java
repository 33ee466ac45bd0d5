/*
 * Banner view that renders one native ad. It inflates one of two layouts depending on whether the
 * ad is an app, fills the icon, title and description from the ad, and routes taps to the ad and
 * then the listener. Closing empties the view and reports onClose, show reports exposure with the
 * banner itself, and destroy releases the ad. The layout is built during construction, so
 * setAdLogo can be called right away.
 */
package com.brirator.framework.ads.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirator.framework.R;
import com.brirator.framework.ads.INativeAd;

public class NativeBanner extends RelativeLayout {
    Context mContext;
    INativeAd mNativeAd;
    NativeBannerListener mAdListener;

    public NativeBanner(@NonNull Context context, @NonNull INativeAd nativeAd, @NonNull NativeBannerListener listener) {
        super(context);
        mContext = context;
        mNativeAd = nativeAd;
        mAdListener = listener;
        initAdView();
    }

    protected void initAdView() {
        if (mNativeAd.isApp()) {
            LayoutInflater.from(mContext).inflate(R.layout.ly_native_banner2, this, true);
            Button button = (Button) findViewById(R.id.action_bn);
            // A non-clickable button does not consume the tap, so the tap reaches the banner's own
            // click listener set below.
            button.setClickable(false);
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.ly_native_banner1, this, true);
        }

        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdListener.onClose();
                // Only the children are removed; the banner stays in its parent and the ad is not
                // destroyed here.
                NativeBanner.this.removeAllViews();
            }
        });

        ImageView iconIv = (ImageView) findViewById(R.id.icon_iv);
        try {
            // Any failure while starting the image load is swallowed, which leaves the icon empty.
            Glide.with(mContext).load(mNativeAd.getIconUrl()).into(iconIv);
        } catch (Throwable t) {}

        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(mNativeAd.getTitle() != null ? mNativeAd.getTitle() : "");

        TextView descTv = (TextView) findViewById(R.id.desc_tv);
        descTv.setText(mNativeAd.getDesc() != null ? mNativeAd.getDesc() : "");

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeAd.onClicked(v);
                mAdListener.onClicked();
            }
        });
    }

    public void setAdLogo(int drawableId) {
        ImageView logo = (ImageView) findViewById(R.id.logo_iv);
        logo.setImageResource(drawableId);
    }

    public void setAdLogo(int drawableId, int width, int height) {
        ImageView logo = (ImageView) findViewById(R.id.logo_iv);
        logo.setImageResource(drawableId);
        ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();
        if (layoutParams == null) {
            // Falls back to new params when the logo has none; width and height are applied as
            // given, in pixels.
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        logo.setLayoutParams(layoutParams);
    }

    public void show() {
        // Does not attach the banner to any parent; it only reports exposure on this view and then
        // success.
        mNativeAd.onExposured(this);
        mAdListener.onShowSuccess();
    }

    public void destroy() {
        mNativeAd.destroy();
    }
}
