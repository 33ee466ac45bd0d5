/*
 * Full-screen splash activity that shows the native ad found by the integer id in its launching
 * intent. onCreate picks a poster layout when the ad has both icon and image URLs and a text
 * layout otherwise, reports exposure, then starts a five-second countdown whose end, like the skip
 * label, requests close. close and the pause and resume callbacks share canJump, so the activity
 * finishes only while it is in the foreground. onDestroy reports onClose and detaches the timer
 * and listeners.
 */
package com.brirator.framework.ads.internal;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirator.framework.LyPlugin;
import com.brirator.framework.LySdk;
import com.brirator.framework.R;
import com.brirator.framework.ads.AdError;
import com.brirator.framework.utils.SysConfig;

public class NativeSplashActivity extends Activity {
    private static final String TAG = "lyads";
    /**
     * False while paused or before the first resume; true once the activity is in the foreground,
     * or when a close arrived while paused.
     */
    boolean canJump = false;
    NativeSplash mNativeSplash;
    CountDownTimer mCountDownTimer;
    TextView mSkipView;
    ViewGroup mLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme resolved by name at run time through the plugin's resource lookup.
        setTheme(LyPlugin.getFrameworkResourceIdentifier("ly_SplashTheme", "style"));
        mLayout = new FrameLayout(this);
        // Placeholder content; each showAd variant replaces it and points mLayout at its own root.
        setContentView(mLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (!initParams()){
            finish();
            return;
        }
        try {
            if (!TextUtils.isEmpty(mNativeSplash.mNativeAd.getIconUrl()) && !TextUtils.isEmpty(mNativeSplash.mNativeAd.getImgUrl())) {
                showAd3();
            } else {
                showAd();
            }
            // Must follow the show call, which is where mSkipView is first found.
            createCountDownTimer(5000);
        } catch (Throwable t) {
            // Any failure while building the view reports error 3003; finishing then also triggers
            // onClose in onDestroy, because mNativeSplash is already set.
            mNativeSplash.mAdListener.onShowFailed(new AdError(3003, "native error"));
            finish();
        }
    }

    private boolean initParams(){
        try {
            // A missing extra yields -1, and a null or throwing lookup makes onCreate finish
            // without any listener call.
            int idx = getIntent().getIntExtra("id", -1);
            mNativeSplash = NativeSplash.fetchNativeSplash(idx);
            return mNativeSplash != null;
        }catch (Throwable ignored){
            return false;
        }
    }

    private void createCountDownTimer(long milliseconds) {
        // Cancels any earlier timer so that only one countdown drives close.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mSkipView.setVisibility(View.VISIBLE);
        mCountDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long l) {
                // Shows the remaining whole seconds, rounded up: 4950 ms gives 4 + 1 = 5, and 900
                // ms gives 0 + 1 = 1.
                mSkipView.setText("跳过" + (l / 1000 + 1) + "s");
            }

            @Override
            public void onFinish() {
                // Like the skip label, the end of the timer goes through close, so it cannot
                // finish the activity while it is paused.
                close();
            }
        };
        mCountDownTimer.start();
    }

    public void initAppInfoView() {
        TextView app_title = (TextView) findViewById(R.id.app_title);
        TextView app_desc = (TextView) findViewById(R.id.app_desc);
        ImageView app_icon = (ImageView) findViewById(R.id.app_icon);
        app_title.setText(SysConfig.getAppName());
        app_desc.setText(SysConfig.getVersionName());
        PackageManager pm = LySdk.getInstance().getApplication().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(SysConfig.getPackageName(), 0);
            app_icon.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup leaves the icon as it is set in the layout.
            e.printStackTrace();
        }
    }

    public void showAd() {
        setContentView(R.layout.ly_native_splash);
        initAppInfoView();
        mSkipView = (TextView) findViewById(R.id.skip_view);
        mSkipView.setVisibility(View.INVISIBLE);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView desc = (TextView) findViewById(R.id.tv_desc);
        ImageView icon = (ImageView) findViewById(R.id.img_icon);
        title.setText(mNativeSplash.mNativeAd.getTitle() != null ? mNativeSplash.mNativeAd.getTitle() : "");
        desc.setText(mNativeSplash.mNativeAd.getDesc() != null ? mNativeSplash.mNativeAd.getDesc() : "");
        try {
            Glide.with(this).load(mNativeSplash.mNativeAd.getIconUrl()).into(icon);
        } catch (Throwable t) {
        }
        // Root of the layout just inflated, the first child of the content frame; taps on it count
        // as ad clicks, and it is the view used for exposure.
        mLayout = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeSplash.mNativeAd.onClicked(v);
                mNativeSplash.mAdListener.onClicked();
            }
        });
        // Exposure and success are reported as soon as the view is built, before the countdown
        // starts.
        mNativeSplash.mNativeAd.onExposured(mLayout);
        mNativeSplash.mAdListener.onShowSuccess();
    }

    /**
     * Variant with both an icon and a poster; the two image loads share one try, so a failure on
     * the icon also skips the poster load.
     */
    public void showAd2() {
        setContentView(R.layout.ly_native_splash2);
        initAppInfoView();
        mSkipView = (TextView) findViewById(R.id.skip_view);
        mSkipView.setVisibility(View.INVISIBLE);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView desc = (TextView) findViewById(R.id.tv_desc);
        ImageView icon = (ImageView) findViewById(R.id.img_icon);
        ImageView poster = (ImageView) findViewById(R.id.img_poster);
        title.setText(mNativeSplash.mNativeAd.getTitle() != null ? mNativeSplash.mNativeAd.getTitle() : "");
        desc.setText(mNativeSplash.mNativeAd.getDesc() != null ? mNativeSplash.mNativeAd.getDesc() : "");
        try {
            Glide.with(this).load(mNativeSplash.mNativeAd.getIconUrl()).into(icon);
            Glide.with(this).load(mNativeSplash.mNativeAd.getImgUrl()).into(poster);
        } catch (Throwable t) {
        }
        mLayout = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeSplash.mNativeAd.onClicked(v);
                mNativeSplash.mAdListener.onClicked();
            }
        });
        mNativeSplash.mNativeAd.onExposured(mLayout);
        mNativeSplash.mAdListener.onShowSuccess();
    }

    public void showAd3() {
        // Poster-only layout with no app info block; only the image URL is loaded.
        setContentView(R.layout.ly_native_splash3);
        mSkipView = (TextView) findViewById(R.id.skip_view);
        mSkipView.setVisibility(View.INVISIBLE);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        ImageView img_poster = (ImageView) findViewById(R.id.img_poster);
        try {
            Glide.with(this).load(mNativeSplash.mNativeAd.getImgUrl()).into(img_poster);
        } catch (Throwable t) {
        }
        mLayout = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNativeSplash.mNativeAd.onClicked(v);
                mNativeSplash.mAdListener.onClicked();
            }
        });
        mNativeSplash.mNativeAd.onExposured(mLayout);
        mNativeSplash.mAdListener.onShowSuccess();
    }

    public void close() {
        // Finishes only when the activity is known to be in the foreground; otherwise it records
        // the request, and the next onResume finishes the activity.
        if (canJump) {
            finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A close requested while paused is carried out now; otherwise the flag just marks the
        // activity as being in the foreground.
        if (canJump) {
            this.close();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        if (mNativeSplash != null) {
            // Fires on every destroy after a successful lookup, including the failure path in
            // onCreate.
            mNativeSplash.mAdListener.onClose();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if(mSkipView!=null){
            // Clears listeners so that a late tap during teardown does not reach the ad or call
            // close.
            mSkipView.setOnClickListener(null);
        }
        if(mLayout!=null){
            mLayout.setOnClickListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home presses are consumed, so these keys do not leave the splash; the skip
        // label and the timer end it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
