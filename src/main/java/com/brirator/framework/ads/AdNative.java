/*
 * Static bridge between native code and AdManager. Each AdItemParam created by loadAd is kept in a
 * static map keyed by its id. openAd, closeAd and checkAd find items through the "id" entry of
 * their map, and closeAd removes the item. Native ad data calls go to NativeAdFactory by numeric
 * id instead.
 */
package com.brirator.framework.ads;

import android.app.Activity;

import com.brirator.framework.LySdk;

import java.util.HashMap;

public class AdNative {
    /**
     * Filled by loadAd and emptied by closeAd and removeAdItemParam. AdManager.showAdView reads it
     * to map a view back to its item.
     */
    private static HashMap<Integer, AdItemParam> mAdItemParamMap = new HashMap<>();

    /**
     * Declared native and bound through JNI. AdManager calls these with item ids via
     * LyThread.runOnUiThread.
     */
    public static native void nativeOnAdItemClicked(int id);

    public static native void nativeOnAdItemReward(int id);

    public static native void nativeOpenAdItemResult(int id, boolean success);

    public static native void nativeSetAdItemManualCheckStatus(int id);

    public static native void nativeSetAdItemStatus(int id, int status);

    /**
     * Parses "id" as an int. A missing or non-numeric value makes parseInt throw, which is caught,
     * so the result is null just as for an unknown id.
     */
    public static AdItemParam getAdItemParam(HashMap<String, String> hashMap) {
        try {
            return mAdItemParamMap.get(Integer.parseInt(hashMap.get("id")));
        } catch (Throwable unused) {
            return null;
        }
    }

    public static AdItemParam getAdItemParam(int id) {
        return mAdItemParamMap.get(id);
    }

    public static void removeAdItemParam(int id) {
        synchronized (mAdItemParamMap) {
            mAdItemParamMap.remove(id);
        }
    }

    public static void initAdSource(HashMap<String, Object> hashMap) {
        AdManager.getInstance().initAdSource(new AdSourceParam(hashMap));
    }

    public static void loadAd(HashMap<String, Object> hashMap) {
        Activity activity = LySdk.getInstance().getActivity();
        // Registers the item under its id before loading, so agent callbacks and showAdView can
        // find it. A second loadAd with the same id replaces the entry.
        AdItemParam adItemParam = new AdItemParam(hashMap);
        mAdItemParamMap.put(adItemParam.getId(), adItemParam);
        AdManager.getInstance().loadAd(activity, adItemParam);
    }

    public static void loadNativeAdData(HashMap<String, Object> hashMap, int count) {
        Activity activity = LySdk.getInstance().getActivity();
        AdManager.getInstance().loadNativeAdData(activity, new NativeAdParam(hashMap), count);
    }

    public static int getLoadedNativeAdDataCount(HashMap<String, Object> hashMap) {
        return NativeAdFactory.getLoadedNativeAdDataCount(new NativeAdParam(hashMap));
    }

    /**
     * Returns the fetched data's id for later value, exposure and click calls, or -1 when nothing
     * is fetched.
     */
    public static int fetchNativeAdData(HashMap<String, Object> hashMap) {
        INativeAdData nativeAdData = NativeAdFactory.fetchNativeAdData(new NativeAdParam(hashMap));
        if (nativeAdData != null) {
            return nativeAdData.getId();
        }
        return -1;
    }

    public static String getNativeAdDataValue(int id, String key) {
        return NativeAdFactory.getNativeAdDataValue(id, key);
    }

    /**
     * Reports exposure against the current activity's decor view. Nothing happens when the data or
     * the activity is missing.
     */
    public static void nativeAdDataOnExposured(int id, String str) {
        INativeAdData nativeAdData = NativeAdFactory.getNativeAdData(id);
        if (nativeAdData != null) {
            Activity activity = LySdk.getInstance().getActivity();
            if (activity != null) {
                nativeAdData.onExposured(activity.getWindow().getDecorView());
            }
        }
    }

    public static void nativeAdDataOnClicked(int id, String str) {
        INativeAdData nativeAdData = NativeAdFactory.getNativeAdData(id);
        if (nativeAdData != null) {
            Activity activity = LySdk.getInstance().getActivity();
            if (activity != null) {
                nativeAdData.onClicked(activity.getWindow().getDecorView());
            }
        }
    }

    public static void destroyNativeAdData(int id) {
        NativeAdFactory.destroyNativeAdData(id);
    }

    public static void openAd(HashMap<String, String> hashMap) {
        AdItemParam adItemParam = getAdItemParam(hashMap);
        if (adItemParam != null) {
            synchronized (adItemParam) {
                // Opens only when the status is 3 or STATUS_LOAD_SUCCESS, and ignores the request
                // otherwise. The status and adPositionName from the request are copied in first,
                // and adPositionName selects the show callback in showAdView.
                if (adItemParam.getStatus() == 3 || adItemParam.getStatus() == AdItemParam.STATUS_LOAD_SUCCESS) {
                    adItemParam.putObject("status", hashMap.get("status"));
                    adItemParam.putObject("adPositionName", hashMap.get("adPositionName"));
                    AdManager.getInstance().openAd(LySdk.getInstance().getActivity(), adItemParam);
                }
            }
        }
    }

    public static void closeAd(HashMap<String, String> hashMap) {
        AdItemParam adItemParam = getAdItemParam(hashMap);
        if (adItemParam != null) {
            synchronized (adItemParam) {
                Activity activity = LySdk.getInstance().getActivity();
                // For the listed states, the item is removed from the map before
                // AdManager.closeAd, so later lookups by this id return null. In any other state
                // the request is ignored and the entry stays.
                if (adItemParam.getStatus() == 7 || adItemParam.getStatus() == 6 || adItemParam.getStatus() == 8 || adItemParam.getStatus() == 9 || adItemParam.getStatus() == 3 || adItemParam.getStatus() == AdItemParam.STATUS_LOAD_SUCCESS || adItemParam.getStatus() == AdItemParam.STATUS_LOAD_FAIL) {
                    adItemParam.putObject("status", hashMap.get("status"));
                    mAdItemParamMap.remove(adItemParam.getId());
                    AdManager.getInstance().closeAd(activity, adItemParam);
                }
            }
        }
    }

    public static void checkAd(HashMap<String, String> hashMap) {
        AdItemParam adItemParam = getAdItemParam(hashMap);
        if (adItemParam != null) {
            synchronized (adItemParam) {
                // The item lock only covers posting the check, which runs later on the UI thread.
                AdManager.getInstance().checkAd(adItemParam);
            }
        }
    }
}
