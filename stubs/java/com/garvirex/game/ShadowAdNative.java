/*
 * Each method writes its name and arguments as one space-separated line, for example
 * nativeSetAdItemStatus 101 2.
 */
package com.garvirex.game;

import com.brirator.framework.ads.AdNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's native side (the engine is not built here): AdNative's native methods
 * print what the game is told, one line each, and keep the lines in told.
 */
@Implements(AdNative.class)
public class ShadowAdNative {
    public static final List<String> told = new ArrayList<>();

    private static void tell(String line) {
        System.out.println(line);
        told.add(line);
    }

    @Implementation
    protected static void nativeOnAdItemClicked(int id) {
        tell("nativeOnAdItemClicked " + id);
    }

    @Implementation
    protected static void nativeOnAdItemReward(int id) {
        tell("nativeOnAdItemReward " + id);
    }

    @Implementation
    protected static void nativeOpenAdItemResult(int id, boolean success) {
        tell("nativeOpenAdItemResult " + id + " " + success);
    }

    @Implementation
    protected static void nativeSetAdItemManualCheckStatus(int id) {
        tell("nativeSetAdItemManualCheckStatus " + id);
    }

    @Implementation
    protected static void nativeSetAdItemStatus(int id, int status) {
        tell("nativeSetAdItemStatus " + id + " " + status);
    }
}
