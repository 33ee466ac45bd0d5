/*
 * Base for the framework's Robolectric tests of the ad path. Each test gets a fresh GameCalls,
 * which opens the game activity, and drives it with step. expectTold then checks what reached the
 * game's native side. fake builds interface objects whose calls are logged in calls, and
 * launchNext sets up the activity the app last asked to start.
 */
package com.brirator.framework.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brirator.plugins.ads.StandinAd;
import com.garvirex.game.GameCalls;
import com.garvirex.game.ShadowAdNative;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Starts the game's activity for each test. Item ids, placements and positions are unique across
 * the tests, since AdNative and AdManager keep them for the process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> calls = new ArrayList<>();
    GameCalls game;

    @Before
    public void startGame() {
        // Both lists are static and outlive a test, so lines from an earlier test would otherwise
        // show up in this one's checks.
        ShadowAdNative.told.clear();
        StandinAd.reports.clear();
        game = new GameCalls();
    }

    void step(String... lines) throws Exception {
        for (String line : lines) {
            game.step(line);
        }
    }

    void expectTold(String... lines) {
        assertEquals(Arrays.asList(lines), ShadowAdNative.told);
        // Clearing after the check makes the next expectTold compare only the lines told since
        // this one.
        ShadowAdNative.told.clear();
    }

    /**
     * A map as the game passes it: key, value, key, value...
     */
    @SuppressWarnings("unchecked")
    static <T> HashMap<String, T> map(String... keysAndValues) {
        HashMap<String, T> map = new HashMap<>();
        // Pairs are read two at a time, so map("id", "100", "status", "2") gives {id=100,
        // status=2}. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // The cast is unchecked: whatever T is, the stored values are always Strings.
            map.put(keysAndValues[i], (T) keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * An object of the interface that records each call's name in calls and answers from
     * keysAndValues by method name (false for booleans).
     */
    <T> T fake(Class<T> type, String... keysAndValues) {
        HashMap<String, String> values = map(keysAndValues);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            // Boolean methods answer false because a null could not be unboxed. Methods whose name
            // is not in the map, void ones included, get null.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : values.get(method.getName());
        }));
    }

    ActivityController<? extends Activity> launchNext() throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each start is launched once.
        // If nothing was started the intent is null and this line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }
}
