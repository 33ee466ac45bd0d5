/*
 * Tests the splash path. openAd on a splash item starts the splash activity for the current
 * orientation, and that activity's show callback opens a native splash activity and finishes
 * itself. The native splash shows the ad title with the app's name, icon and version, and counts a
 * skip label down until it closes. Other cases cover an ad with an image, which gets a poster
 * instead of the app row; a skip pressed while paused; an unknown id extra; and an ad whose every
 * method throws.
 */
package com.brirator.framework.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirator.framework.R;
import com.brirator.framework.ads.internal.IAdListenerInternal;
import com.brirator.framework.ads.internal.NativeSplash;
import com.brirator.framework.ads.internal.NativeSplashActivity;
import com.brirator.framework.ads.internal.SplashAdActivityLandscape;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

public class SplashTest extends GameCase {
    @Test
    public void showSplashStartsTheActivityOfTheOrientationWhichGetsItsParamOnce() throws Exception {
        // The orientation step switches the top activity to landscape before the load, and openAd
        // then starts the landscape splash activity.
        step(AdNativeTest.SOURCE, "orientation land", "loadAd id=100 status=1 adSourceAgent=standin adType=splash adPlacementId=s-100");
        AdNative.openAd(map("id", "100", "status", "2"));
        // peek leaves the intent queued, so launchNext below still finds and consumes it.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(SplashAdActivityLandscape.class.getName(), intent.getComponent().getClassName());
        // The stand-in's callback shows its ad in a native splash and finishes the splash activity.
        assertTrue(launchNext().get().isFinishing());
        assertEquals(NativeSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Setting up the same intent a second time finishes at once and starts nothing further,
        // which shows the show param is used only once.
        assertTrue(Robolectric.buildActivity(SplashAdActivityLandscape.class, intent).setup().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private String text(int id) {
        return ((TextView) game.top().findViewById(id)).getText().toString();
    }

    @Test
    public void nativeSplashShowsTheAppAndCountsDownToItsClose() throws Exception {
        // step settles after each line, so both the splash activity and the native splash have
        // been launched and the finished one destroyed.
        step(AdNativeTest.SOURCE, "loadAd id=101 status=1 adSourceAgent=standin adType=splash adPlacementId=s-101 title=Ad", "openAd id=101 status=2");
        Activity splash = game.top();
        // The app row carries the application label and version, and the skip label starts at five
        // seconds.
        assertEquals(Arrays.asList("Ad", "Garvirex", "1.0.0", "跳过5s"), Arrays.asList(text(R.id.tv_title), text(R.id.app_title), text(R.id.app_desc), text(R.id.skip_view)));
        assertNotNull(((ImageView) splash.findViewById(R.id.app_icon)).getDrawable());
        // Back is pressed during the countdown and 2000 ms pass, yet the splash stays open and the
        // label has dropped to three seconds.
        step("back", "wait 2000");
        assertFalse(splash.isFinishing());
        assertEquals("跳过3s", text(R.id.skip_view));
        // 3000 ms more passes the five seconds, and the settle loop in GameCalls then destroys the
        // finished activity.
        step("wait 3000");
        assertTrue(splash.isDestroyed());
        // Exactly two status changes reach the native side for item 101, 2 and then 5.
        expectTold("nativeSetAdItemStatus 101 2", "nativeSetAdItemStatus 101 5");
    }

    @Test
    public void anAdWithIconAndImageGetsThePosterAndASkipWhilePausedClosesOnResume() throws Exception {
        // Called directly, without AdNative, using a fake ad that gives only icon and image urls;
        // its other getters answer null or false.
        NativeSplash.show(game.top(), fake(INativeAd.class, "getIconUrl", "i", "getImgUrl", "p"), fake(IAdListenerInternal.class));
        ActivityController<? extends Activity> splash = launchNext();
        // With an image present, the poster replaces the app row.
        assertNull(splash.get().findViewById(R.id.app_title));
        assertNotNull(splash.get().findViewById(R.id.img_poster));
        splash.pause();
        // A skip while paused does not finish the activity; the close is held until resume.
        splash.get().findViewById(R.id.skip_view).performClick();
        assertFalse(splash.get().isFinishing());
        splash.resume();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        // Only the last call is checked, because the fake listener also logs every earlier
        // callback.
        assertEquals("onClose", calls.get(calls.size() - 1));
    }

    @Test
    public void anUnknownIdFinishesAtOnceAndAFailingLayoutReportsShowFailedThenClose() throws Exception {
        // The id -5 matches no shown splash, so the activity finishes during setup.
        ActivityController<NativeSplashActivity> unknown = Robolectric.buildActivity(NativeSplashActivity.class, new Intent(app, NativeSplashActivity.class).putExtra("id", -5)).setup();
        assertTrue(unknown.get().isFinishing());
        unknown.pause().stop().destroy();
        // Every method of this ad throws, so filling the splash layout fails.
        INativeAd broken = (INativeAd) Proxy.newProxyInstance(INativeAd.class.getClassLoader(), new Class<?>[]{INativeAd.class}, (proxy, method, args) -> {
            throw new IllegalStateException(method.getName());
        });
        NativeSplash.show(game.top(), broken, fake(IAdListenerInternal.class));
        ActivityController<? extends Activity> splash = launchNext();
        assertTrue(splash.get().isFinishing());
        // The failure is reported before destroy, and onClose is added only once the activity is
        // destroyed.
        assertEquals(Collections.singletonList("onShowFailed"), calls);
        splash.pause().stop().destroy();
        assertEquals(Arrays.asList("onShowFailed", "onClose"), calls);
    }
}
