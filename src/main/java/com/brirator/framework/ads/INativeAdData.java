/*
 * Adds an id to INativeAd, so NativeAdFactory can key fetched data and the game can refer to it.
 */
package com.brirator.framework.ads;

/**
 * A native ad that an agent loaded, known to the game by its id.
 */
public interface INativeAdData extends INativeAd {
    int getId();
}
