/*
 * Ad data taken from a placement's fields. getLogoUrl always gives an empty string, getAdView
 * needs mContext set first, and clicks, exposures and destroys are printed and kept in the static
 * reports list.
 */
package com.brirator.plugins.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brirator.framework.ads.INativeAdData;
import com.brirator.framework.ads.INativeTempAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an ad network's ad: the fields its placement gave. What it would report to the
 * network (exposures, clicks) is printed and kept in reports.
 */
public class StandinAd implements INativeAdData, INativeTempAd {
    public static final List<String> reports = new ArrayList<>();
    private static int mNextId = 0;
    final int mId = ++mNextId;
    final String mTitle;
    final String mDesc;
    final String mIconUrl;
    final String mImgUrl;
    final boolean mIsApp;
    Context mContext;

    StandinAd(String title, String desc, String iconUrl, String imgUrl, boolean isApp) {
        mTitle = title;
        mDesc = desc;
        mIconUrl = iconUrl;
        mImgUrl = imgUrl;
        mIsApp = isApp;
    }

    private void report(String what) {
        String line = "standin ad " + mId + " " + what;
        System.out.println(line);
        reports.add(line);
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getDesc() {
        return mDesc;
    }

    @Override
    public String getIconUrl() {
        return mIconUrl;
    }

    @Override
    public String getImgUrl() {
        return mImgUrl;
    }

    @Override
    public String getLogoUrl() {
        return "";
    }

    @Override
    public boolean isApp() {
        return mIsApp;
    }

    /**
     * The template ad's own view: its title.
     */
    @Override
    public View getAdView() {
        TextView view = new TextView(mContext);
        view.setId(android.R.id.title);
        view.setText(mTitle);
        return view;
    }

    @Override
    public void onClicked(View view) {
        report("clicked");
    }

    @Override
    public void onExposured(View view) {
        report("exposured");
    }

    @Override
    public void destroy() {
        report("destroyed");
    }
}
