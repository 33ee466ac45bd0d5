package com.brirator.framework.ads.internal;

/**
 * The landscape splash activity; the manifest sets its orientation.
 */
public class SplashAdActivityLandscape extends SplashAdActivityPortrait {
}
