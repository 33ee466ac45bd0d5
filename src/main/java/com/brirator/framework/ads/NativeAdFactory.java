/*
 * Holds native ad data in two static maps: a queue of loaded data per agent and placement, and
 * fetched data keyed by id. Agents add to a queue. A fetch moves the oldest datum into the id map,
 * where value reads find it until destroy removes it and calls the datum's own destroy. The
 * methods that touch the maps are synchronized on the class, so agents and the game can call from
 * different threads.
 */
package com.brirator.framework.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the native ad data that agents loaded, per agent and placement, until the game fetches it.
 * Fetched data is looked up by its id until it is destroyed.
 */
public class NativeAdFactory {
    /**
     * Queue key: agent, then "/", then placement. For example standin and n-70 give
     * "standin/n-70"; a missing placement gives "standin/null".
     */
    private static final HashMap<String, List<INativeAdData>> mLoadedMap = new HashMap<>();
    /**
     * Keyed by the datum's own id, so a later fetched datum with the same id replaces the earlier
     * one here.
     */
    private static final HashMap<Integer, INativeAdData> mFetchedMap = new HashMap<>();

    private static String getKey(NativeAdParam nativeAdParam) {
        return nativeAdParam.getAdSourceAgent() + "/" + nativeAdParam.getString("adPlacementId");
    }

    /**
     * Stores an empty list on first use. Even a count or a fetch for a key never loaded leaves an
     * empty entry behind.
     */
    private static List<INativeAdData> getLoadedList(NativeAdParam nativeAdParam) {
        String key = getKey(nativeAdParam);
        List<INativeAdData> list = mLoadedMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mLoadedMap.put(key, list);
        }
        return list;
    }

    /**
     * For agents: data loaded for the agent and placement of nativeAdParam.
     */
    public static synchronized void addNativeAdData(NativeAdParam nativeAdParam, INativeAdData nativeAdData) {
        getLoadedList(nativeAdParam).add(nativeAdData);
    }

    /**
     * Counts only data not yet fetched. Each fetch lowers the count by one.
     */
    public static synchronized int getLoadedNativeAdDataCount(NativeAdParam nativeAdParam) {
        return getLoadedList(nativeAdParam).size();
    }

    /**
     * Hands out the oldest loaded data, or null when none is loaded.
     */
    public static synchronized INativeAdData fetchNativeAdData(NativeAdParam nativeAdParam) {
        List<INativeAdData> list = getLoadedList(nativeAdParam);
        if (list.isEmpty()) {
            return null;
        }
        // Taking index 0 makes the queue first in, first out. With three loaded, a fetch takes the
        // first one added and leaves two.
        INativeAdData nativeAdData = list.remove(0);
        mFetchedMap.put(nativeAdData.getId(), nativeAdData);
        return nativeAdData;
    }

    public static synchronized INativeAdData getNativeAdData(int id) {
        return mFetchedMap.get(id);
    }

    /**
     * Keys: title, desc, iconUrl, imgUrl, logoUrl, isApp. Null for an unknown id or key.
     */
    public static String getNativeAdDataValue(int id, String key) {
        INativeAdData nativeAdData = getNativeAdData(id);
        // Checked first because a switch on a null String throws.
        if (nativeAdData == null || key == null) {
            return null;
        }
        switch (key) {
            case "title":
                return nativeAdData.getTitle();
            case "desc":
                return nativeAdData.getDesc();
            case "iconUrl":
                return nativeAdData.getIconUrl();
            case "imgUrl":
                return nativeAdData.getImgUrl();
            case "logoUrl":
                return nativeAdData.getLogoUrl();
            case "isApp":
                // A boolean comes back as the text "true" or "false".
                return String.valueOf(nativeAdData.isApp());
            default:
                return null;
        }
    }

    public static synchronized void destroyNativeAdData(int id) {
        // Removal and destroy go together, so a second destroy of the same id finds nothing and
        // does nothing.
        INativeAdData nativeAdData = mFetchedMap.remove(id);
        if (nativeAdData != null) {
            nativeAdData.destroy();
        }
    }
}
