/*
 * Drives the framework with the game's commands and checks what reaches the game, the plug-in and
 * the activity. Tests send commands with step, mostly SOURCE followed by loadAd, openAd, checkAd
 * or closeAd with key=value params. expectTold names the native calls expected since the last
 * check, such as nativeSetAdItemStatus with an id and a status. StandinAd.reports records what the
 * test plug-in's ads were told.
 */
package com.brirator.framework.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brirator.framework.LySdk;
import com.brirator.framework.R;
import com.brirator.framework.ads.internal.AdParamInternal;
import com.brirator.plugins.ads.StandinAd;

import org.junit.Test;

import java.util.Arrays;

public class AdNativeTest extends GameCase {
    /**
     * Agent standin with app id app-1 and key key-1. Tests that load ads send it first, so the
     * agent is initialised.
     */
    static final String SOURCE = "initAdSource adSourceAgent=standin adSourceId=app-1 adSourceKey=key-1";

    @Test
    public void startHandsTheGameToTheFramework() throws Exception {
        // By this point start has passed both the activity and the application to LySdk.
        Activity activity = game.top();
        assertSame(activity, LySdk.getInstance().getActivity());
        assertSame(app, LySdk.getInstance().getApplication());
        View gameView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Focus is cleared first, so a focused view afterwards can only come from the reset
        // callback that GameActivity registered.
        gameView.clearFocus();
        AdManager.getInstance().resetGameFocus();
        assertTrue(gameView.isFocused());
        // Back with no ad open is not consumed, so the activity finishes and its destroy clears
        // LySdk's activity.
        step("back");
        assertTrue(activity.isFinishing());
        assertNull(LySdk.getInstance().getActivity());
    }

    @Test
    public void initAdSourceFindsThePlugInByNameWithoutCaseAndReusesIt() throws Exception {
        // Names match without regard to case: StandIn loads the plug-in and STANDIN finds it,
        // while an unknown name yields no agent.
        step("initAdSource adSourceAgent=StandIn adSourceId=app-1", "initAdSource adSourceAgent=nosuch adSourceId=app-1");
        BaseAdAgent agent = AdManager.getInstance().getAdAgent("STANDIN");
        assertTrue(agent.isInitFinish());
        assertNull(AdManager.getInstance().getAdAgent("nosuch"));
        // A second source for the same agent keeps the instance already made.
        step("initAdSource adSourceAgent=standin adSourceId=app-2");
        assertSame(agent, AdManager.getInstance().getAdAgent("standin"));
    }

    @Test
    public void loadReportsSuccessAndFailureAndClosesAFailureAtStatusOne() throws Exception {
        // Only 30 carries an adPlacementId. 31 and 32 are both told status 4, 31 at status 1 and
        // 32 at status 3.
        step(SOURCE, "loadAd id=30 status=1 adSourceAgent=standin adType=video adPlacementId=v-30",
                "loadAd id=31 status=1 adSourceAgent=standin adType=video", "loadAd id=32 status=3 adSourceAgent=standin adType=video");
        expectTold("nativeSetAdItemStatus 30 2", "nativeSetAdItemStatus 31 4", "nativeSetAdItemStatus 32 4");
        // The item that failed at status 1 was closed, so its check reaches no agent.
        step("checkAd id=31", "checkAd id=32");
        // Of the two checks, only 32's reaches the game, repeating its status 4.
        expectTold("nativeSetAdItemStatus 32 4");
    }

    @Test
    public void anAgentThatIsNotInitialisedLoadsNothingAndAnOpenWithoutItsParamFails() throws Exception {
        // Before SOURCE the agent is not initialised, so this load tells the game nothing.
        step("loadAd id=33 status=3 adSourceAgent=standin adType=banner adPlacementId=b-33");
        expectTold();
        step(SOURCE, "openAd id=33 status=3");
        // After SOURCE the open finds no internal param for 33, so it reports an open failure and
        // then closes the item with status 5.
        expectTold("nativeOpenAdItemResult 33 false", "nativeSetAdItemStatus 33 5");
    }

    @Test
    public void openAtStatusTwoOrThreeOnlyAndAFailedOpenClosesTheItem() throws Exception {
        step(SOURCE, "loadAd id=40 status=1 adSourceAgent=standin adType=video adPlacementId=v-40", "openAd id=40 status=3");
        // The open at status 3 shows the loaded video, and the plug-in's first report is its
        // exposure.
        assertTrue(StandinAd.reports.get(0).endsWith("exposured"));
        // The ad is used up: the next open fails.
        step("openAd id=40 status=2");
        // 40 got status 2 on load. The second open fails, which reports false and closes it with
        // 5.
        expectTold("nativeSetAdItemStatus 40 2", "nativeOpenAdItemResult 40 false", "nativeSetAdItemStatus 40 5");
        step("openAd id=40 status=2", "loadAd id=41 status=1 adSourceAgent=standin adType=video", "openAd id=41 status=2");
        // Opening the closed 40 again and opening 41, whose load failed, add nothing beyond 41's
        // status 4.
        expectTold("nativeSetAdItemStatus 41 4");
    }

    @Test
    public void closeUnregistersTheItemClosesTheBannerAndResetsTheGameFocus() throws Exception {
        boolean[] focused = {false};
        // A lambda replaces GameActivity's focus reset so the test can see that it ran.
        AdManager.getInstance().setOnResetGameFocus(() -> focused[0] = true);
        step(SOURCE, "loadAd id=50 status=1 adSourceAgent=standin adType=banner adPlacementId=b-50", "openAd id=50 status=3");
        // The opened banner's title view is now in the activity.
        assertNotNull(game.top().findViewById(R.id.title_tv));
        step("closeAd id=50 status=3");
        expectTold("nativeSetAdItemStatus 50 2", "nativeSetAdItemStatus 50 5");
        // The close drops item 50, removes the banner view and runs the focus reset.
        assertNull(AdNative.getAdItemParam(50));
        assertNull(game.top().findViewById(R.id.title_tv));
        assertTrue(focused[0]);
    }

    @Test
    public void closeOnlyAtTheListedStatuses() throws Exception {
        // Every close is sent at status 5. 51 belongs to standin and has no placement; 52 to 54
        // name an agent that does not exist.
        step(SOURCE, "loadAd id=51 status=1 adSourceAgent=standin adType=video", "closeAd id=51 status=5",
                "loadAd id=52 status=1 adSourceAgent=nosuch adType=video", "closeAd id=52 status=5",
                "loadAd id=53 status=5 adSourceAgent=nosuch adType=video", "closeAd id=53 status=5",
                "loadAd id=54 status=9 adSourceAgent=nosuch adType=video", "closeAd id=54 status=5");
        // Only 51 and 54 are dropped. 52 and 53, loaded at statuses 1 and 5 under the missing
        // agent, remain.
        assertNull(AdNative.getAdItemParam(51));
        assertNotNull(AdNative.getAdItemParam(52));
        assertNotNull(AdNative.getAdItemParam(53));
        assertNull(AdNative.getAdItemParam(54));
    }

    @Test
    public void aMissingOrNonNumericIdFindsNoItem() {
        // A missing id and the non-numeric "x" both find no item.
        assertNull(AdNative.getAdItemParam(map()));
        assertNull(AdNative.getAdItemParam(map("id", "x")));
    }

    @Test
    public void checkReachesTheAgent() throws Exception {
        step(SOURCE, "loadAd id=60 status=1 adSourceAgent=standin adType=interstitial adPlacementId=i-60", "checkAd id=60");
        // The load and the check each tell the game status 2 for item 60.
        expectTold("nativeSetAdItemStatus 60 2", "nativeSetAdItemStatus 60 2");
    }

    @Test
    public void clicksAndRewardsReachTheGame() throws Exception {
        // 61's interstitial is tapped on its title and then closed; 62's video is opened and
        // followed by a back press.
        step(SOURCE, "loadAd id=61 status=1 adSourceAgent=standin adType=interstitial adPlacementId=i-61 title=T",
                "openAd id=61 status=2", "click tv_title", "click close",
                "loadAd id=62 status=1 adSourceAgent=standin adType=video adPlacementId=v-62", "openAd id=62 status=2", "back");
        // Each item reaches the game as status 2, then a click or a reward, then close status 5.
        expectTold("nativeSetAdItemStatus 61 2", "nativeOnAdItemClicked 61", "nativeSetAdItemStatus 61 5",
                "nativeSetAdItemStatus 62 2", "nativeOnAdItemReward 62", "nativeSetAdItemStatus 62 5");
    }

    @Test
    public void nativeAdDataIsLoadedFetchedReadReportedAndDestroyed() throws Exception {
        step(SOURCE);
        // Nothing is loaded yet, so the fetch returns -1 rather than an id.
        assertEquals(-1, AdNative.fetchNativeAdData(map("adSourceAgent", "standin", "adPlacementId", "n-70")));
        // Loading 3 queues three data for standin and n-70, each with title Feed and isApp true.
        AdNative.loadNativeAdData(map("adSourceAgent", "standin", "adPlacementId", "n-70", "title", "Feed", "isApp", "true"), 3);
        assertEquals(3, AdNative.getLoadedNativeAdDataCount(map("adSourceAgent", "standin", "adPlacementId", "n-70")));
        // The fetch takes one datum, whose values read back through getNativeAdDataValue; isApp
        // comes back as the text "true".
        int id = AdNative.fetchNativeAdData(map("adSourceAgent", "standin", "adPlacementId", "n-70"));
        assertEquals("Feed", AdNative.getNativeAdDataValue(id, "title"));
        assertEquals("true", AdNative.getNativeAdDataValue(id, "isApp"));
        // Exposure, click and destroy reach the datum in that order, as the reports check below
        // confirms.
        AdNative.nativeAdDataOnExposured(id, "");
        AdNative.nativeAdDataOnClicked(id, "");
        AdNative.destroyNativeAdData(id);
        // Once destroyed, the id is unknown and reads return null.
        assertNull(AdNative.getNativeAdDataValue(id, "title"));
        assertEquals(Arrays.asList("standin ad " + id + " exposured", "standin ad " + id + " clicked", "standin ad " + id + " destroyed"), StandinAd.reports);
        // Two data stay queued, because the fetch took only one.
        assertEquals(2, AdNative.getLoadedNativeAdDataCount(map("adSourceAgent", "standin", "adPlacementId", "n-70")));
    }

    @Test
    public void backPressReachesTheAgentsBeforeTheGame() throws Exception {
        step(SOURCE, "loadAd id=80 status=1 adSourceAgent=standin adType=interstitial adPlacementId=i-80", "openAd id=80 status=2");
        // The press reaches the agent first, and wait 0 lets the posted close run. The activity
        // keeps running, and with no ad open a second press is not consumed.
        game.top().onBackPressed();
        step("wait 0");
        expectTold("nativeSetAdItemStatus 80 2", "nativeSetAdItemStatus 80 5");
        assertFalse(game.top().isFinishing());
        assertFalse(AdManager.getInstance().onBackPressed());
    }

    @Test
    public void adParamsReadTheItemsConfigWithDefaultsAndKeepUserParams() {
        // Values are given as strings. "count" parses to 7 and isApp "TRUE" to true, while "bad"
        // and "none" fall to their defaults.
        AdParamInternal param = new AdParamInternal(new AdItemParam(map("adSourceId", "app", "adSourceKey", "key",
                "adPlacementId", "p", "count", "7", "bad", "x", "isApp", "TRUE")));
        assertEquals(Arrays.asList("app", "key", "p"), Arrays.asList(param.getAppId(), param.getAppKey(), param.getAdPlacementId()));
        assertEquals(7, param.getParamInt("count", 0));
        assertEquals(3, param.getParamInt("bad", 3));
        assertEquals(3, param.getParamInt("none", 3));
        assertTrue(param.getParamBoolean("isApp", false));
        assertTrue(param.getParamBoolean("bad", true));
        assertEquals("d", param.getParamString("none", "d"));
        assertFalse(param.hasParam("none"));
        // setUserParam with a null key does not throw. u reads back as 1, and after removal it is
        // gone.
        param.setUserParam("u", 1);
        param.setUserParam(null, 2);
        assertEquals(1, param.getUserParam("u"));
        param.removeUserParam("u");
        assertFalse(param.hasUserParam("u"));
    }
}
