/*
 * Dialog that shows one native ad as an interstitial. The constructor builds the content right
 * away, picking a poster layout when the ad has an image URL and an icon-only layout otherwise,
 * and keeps the root in mAdView for exposure reporting. The close button, a back-key cancel and
 * destroy while showing all go through dismiss, whose listener reports onClose and then destroys
 * the ad. show reports exposure on the built view only after the window appears.
 */
package com.brirator.framework.ads.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirator.framework.R;
import com.brirator.framework.ads.INativeAd;

public class NativeInterstitial extends Dialog {
    Context mContext;
    INativeAd mNativeAd;
    NativeInterstitialListener mAdListener;
    /**
     * Root of the content built in the constructor: the inflated layout in the poster case, or the
     * white frame wrapping it in the icon-only case.
     */
    View mAdView;

    public NativeInterstitial(@NonNull Context context, @NonNull INativeAd nativeAd, @NonNull NativeInterstitialListener listener) {
        super(context);
        mContext = context;
        mNativeAd = nativeAd;
        mAdListener = listener;
        // An empty or null image URL selects the icon-only layout.
        if (!TextUtils.isEmpty(mNativeAd.getImgUrl())) {
            mAdView = initAdView();
        } else {
            mAdView = initAdView2();
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // onClose runs before the ad's destroy.
                mAdListener.onClose();
                mNativeAd.destroy();
            }
        });
    }

    public static int dpToPx(float dp) {
        // Uses the system display density, not the dialog's context; for example, 300 dp at
        // density 2.75 gives round(825.0) = 825 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Measures the default display of the given context's window manager; the result is in
        // pixels.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    protected View initAdView() {
        // Window features can only be requested before content is set, so this call comes before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ly_native_interstitial, null);
        // A tap anywhere on the ad area that no child consumes is reported to the ad and then to
        // the listener.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeAd.onClicked(v);
                mAdListener.onClicked();
            }
        });
        ImageView close = (ImageView) relativeLayout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing routes through the dismiss listener, which sends onClose and destroys
                // the ad.
                NativeInterstitial.this.dismiss();
            }
        });
        ImageView img_logo = (ImageView) relativeLayout.findViewById(R.id.img_logo);
        ImageView img_poster = (ImageView) relativeLayout.findViewById(R.id.img_poster);
        TextView tv_title = (TextView) relativeLayout.findViewById(R.id.tv_title);
        TextView tv_desc = (TextView) relativeLayout.findViewById(R.id.tv_desc);

        if (mNativeAd != null) {
            try {
                Glide.with(context).load(mNativeAd.getIconUrl()).into(img_logo);
            } catch (Throwable t) {
            }
            try {
                Glide.with(context).load(mNativeAd.getImgUrl()).into(img_poster);
            } catch (Throwable t) {
            }
            tv_title.setText(mNativeAd.getTitle() != null ? mNativeAd.getTitle() : "");
            tv_desc.setText(mNativeAd.getDesc() != null ? mNativeAd.getDesc() : "");
        }
        // Width wraps the content, while height is fixed at 300 dp.
        setContentView(relativeLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(300)));
        return relativeLayout;
    }

    protected View initAdView2() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int adWidth;
        int widthPadding;
        int heightPadding;
        int margin;
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ly_native_interstitial2, null);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeAd.onClicked(v);
                mAdListener.onClicked();
            }
        });
        // Sizes come from the shorter screen side: 90% of the width in portrait, 80% of the height
        // in landscape.
        if (screenWidth < screenHeight) {//竖屏
            // Divides before multiplying, so the remainder is dropped: a 1085 px wide portrait
            // screen gives 108 * 9 = 972.
            adWidth = screenWidth / 10 * 9;
            widthPadding = heightPadding = margin = screenWidth / 350;
        } else {//横屏
            adWidth = screenHeight / 10 * 8;
            widthPadding = heightPadding = margin = screenHeight / 350;
        }
        ImageView icon = (ImageView) relativeLayout.findViewById(R.id.img_icon);
        TextView desc = (TextView) relativeLayout.findViewById(R.id.tv_desc);
        TextView title = (TextView) relativeLayout.findViewById(R.id.tv_title);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        // Square icon sized at 30% of the ad width, truncated: 972 gives (int) 291.6 = 291 px.
        layoutParams.width = layoutParams.height = (int) (adWidth * 0.3);
        icon.setLayoutParams(layoutParams);
        if (mNativeAd != null) {
            try {
                Glide.with(context).load(mNativeAd.getIconUrl()).into(icon);
            } catch (Throwable t) {
            }
        }
        title.setText(mNativeAd.getTitle() != null ? mNativeAd.getTitle() : "");
        desc.setText(mNativeAd.getDesc() != null ? mNativeAd.getDesc() : "");
        ImageView close = (ImageView) relativeLayout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeInterstitial.this.dismiss();
            }
        });
        // The container is a square of 80% of the ad width, so 972 gives 777 px, and the same
        // params size the dialog content.
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams((int) (adWidth * 0.8), (int) (adWidth * 0.8));
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(containerLayoutParams);
        frameLayout.setBackgroundColor(Color.WHITE);
        frameLayout.addView(relativeLayout);
        setContentView(frameLayout, containerLayoutParams);
        return frameLayout;
    }

    public void setAdLogo(int drawableId) {
        // Looks the logo up in the dialog's content, which exists because the constructor already
        // set it.
        ImageView logo = (ImageView) findViewById(R.id.ly_interstitial_logo);
        logo.setImageResource(drawableId);
    }

    public void setAdLogo(int drawableId, int width, int height) {
        ImageView logo = (ImageView) findViewById(R.id.ly_interstitial_logo);
        logo.setImageResource(drawableId);
        ViewGroup.LayoutParams layoutParams = logo.getLayoutParams();
        if (layoutParams == null) {
            // Falls back to new params when the logo has none; sizes are in pixels.
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        logo.setLayoutParams(layoutParams);
    }

    @Override
    public void show() {
        // Exposure and success are reported only after the window is shown.
        super.show();
        mNativeAd.onExposured(mAdView);
        mAdListener.onShowSuccess();
    }

    public void destroy() {
        // Going through dismiss lets the dismiss listener handle both the close callback and ad
        // cleanup. Dismiss does nothing on a dialog that was never shown, so its ad is destroyed
        // here.
        if (isShowing()) {
            this.dismiss();
        } else {
            mNativeAd.destroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps no longer dismiss the dialog; cancelling with back still dismisses it and
        // so still fires onClose.
        setCanceledOnTouchOutside(false);
    }
}
