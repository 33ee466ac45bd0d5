/*
 * Hands a native ad and its listener to a splash activity by id. show stores the pair under a
 * fresh id in a static map and starts NativeSplashActivity with that id as the "id" extra. The
 * activity calls fetchNativeSplash, which removes the pair, so a second fetch of the same id
 * returns null. The counter and the map are only touched while holding the map's lock.
 */
package com.brirator.framework.ads.internal;

import android.content.Context;
import android.content.Intent;

import com.brirator.framework.ads.INativeAd;

import java.util.HashMap;

/**
 * A native ad waiting for NativeSplashActivity, which fetches it by id. Each is handed out once.
 */
public class NativeSplash {
    private static final HashMap<Integer, NativeSplash> mNativeSplashMap = new HashMap<>();
    private static int mNextId = 0;
    INativeAd mNativeAd;
    IAdListenerInternal mAdListener;

    NativeSplash(INativeAd nativeAd, IAdListenerInternal adListener) {
        mNativeAd = nativeAd;
        mAdListener = adListener;
    }

    /**
     * For agents: queues the ad and starts NativeSplashActivity for it.
     */
    public static void show(Context context, INativeAd nativeAd, IAdListenerInternal adListener) {
        int id;
        synchronized (mNativeSplashMap) {
            // Ids start at 1 and grow with each show. The increment and the put share one lock, so
            // two threads cannot get the same id.
            id = ++mNextId;
            mNativeSplashMap.put(id, new NativeSplash(nativeAd, adListener));
        }
        Intent intent = new Intent(context, NativeSplashActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    public static NativeSplash fetchNativeSplash(int id) {
        synchronized (mNativeSplashMap) {
            // Removed rather than read, so each entry is handed out once and does not stay in the
            // map.
            return mNativeSplashMap.remove(id);
        }
    }
}
