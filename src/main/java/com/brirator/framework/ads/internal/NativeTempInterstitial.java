/*
 * Dialog that presents a template ad's own view centred in a container. Unlike NativeInterstitial,
 * it builds its content in show, then the window appears and exposure and success are reported.
 * Dismissal from any source reports onClose and destroys the ad.
 */
package com.brirator.framework.ads.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.brirator.framework.ads.INativeTempAd;

public class NativeTempInterstitial extends Dialog {
    Context mContext;
    INativeTempAd mNativeTempAd;
    NativeTempInterstitialListener mAdListener;

    public NativeTempInterstitial(@NonNull Context context, @NonNull INativeTempAd nativeAd, @NonNull NativeTempInterstitialListener listener) {
        super(context);
        mContext = context;
        mNativeTempAd = nativeAd;
        mAdListener = listener;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mAdListener.onClose();
                mNativeTempAd.destroy();
            }
        });
    }

    protected View initAdView() {
        // Each show rebuilds the content and requests a window feature, which Android allows only
        // before content exists, so a dialog supports a single show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout container = new RelativeLayout(mContext);
        // The ad's view is added directly; a view that already has a parent would make addView
        // throw.
        container.addView(mNativeTempAd.getAdView());
        setContentView(container, layoutParams);
        return container;
    }

    @Override
    public void show() {
        View view = initAdView();
        super.show();
        mNativeTempAd.onExposured(view);
        mAdListener.onShowSuccess();
    }

    public void destroy() {
        // A dialog that was never shown is not dismissed, so onClose is not sent and only the ad
        // is destroyed.
        if (isShowing()) {
            this.dismiss();
        } else {
            mNativeTempAd.destroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }
}
