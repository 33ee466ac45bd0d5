/*
 * Checks where ad views end up and how the native banner, native interstitial and template
 * interstitial views behave. Banners without a position callback go into one RelativeLayout
 * container per activity, at the bottom centre, and both container maps drop the activity when it
 * is destroyed. A callback registered for a position through setAdViewOnShow receives that
 * position's views instead. The dialog tests reach the shown dialog through Robolectric's
 * ShadowDialog and switch to landscape with RuntimeEnvironment qualifiers.
 */
package com.brirator.framework.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirator.framework.R;
import com.brirator.framework.ads.internal.AdParamInternal;
import com.brirator.framework.ads.internal.NativeBanner;
import com.brirator.framework.ads.internal.NativeBannerListener;
import com.brirator.framework.ads.internal.NativeInterstitial;
import com.brirator.framework.ads.internal.NativeInterstitialListener;
import com.brirator.plugins.ads.StandinAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdViewTest extends GameCase {
    static final String SOURCE = AdNativeTest.SOURCE;

    private NativeBanner banner(View view) {
        // Walks up the parents until it meets the NativeBanner holding the view, so the view must
        // sit inside one.
        while (!(view instanceof NativeBanner)) {
            view = (View) view.getParent();
        }
        return (NativeBanner) view;
    }

    @Test
    public void bannersSitAtTheBottomCentreInOneContainerDroppedWithTheActivity() throws Exception {
        Activity activity = game.top();
        // Both banners use position p-90, which has no callback, so both take the default bottom
        // placement.
        step(SOURCE, "loadAd id=90 status=1 adSourceAgent=standin adType=banner adPlacementId=b-90", "openAd id=90 status=3 adPositionName=p-90",
                "loadAd id=91 status=1 adSourceAgent=standin adType=banner adPlacementId=b-91 title=B", "openAd id=91 status=3 adPositionName=p-90");
        NativeBanner banner = banner(activity.findViewById(R.id.title_tv));
        // getRules holds TRUE at the index of each rule that is set, here ALIGN_PARENT_BOTTOM and
        // CENTER_HORIZONTAL.
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        // Both banners share one container, which therefore has two children.
        assertEquals(2, ((RelativeLayout) banner.getParent()).getChildCount());
        // The agent and the param are null here, and the view is still detached.
        AdManager.getInstance().removeAdView(null, null, banner);
        assertNull(banner.getParent());
        // Back destroys the activity, which takes it out of both container maps.
        step("back");
        assertFalse(AdManager.getInstance().mBannerAdContainerMap.containsKey(activity));
        assertFalse(AdManager.getInstance().mAdRelativeLayoutMap.containsKey(activity));
    }

    @Test
    public void aPositionsCallbackComesFirstAndOtherTypesWithoutOneAreNotShown() throws Exception {
        List<View> shown = new ArrayList<>();
        // Views for position p-92 go to this list instead of into the activity.
        AdManager.getInstance().setAdViewOnShow("p-92", shown::add);
        step(SOURCE, "loadAd id=92 status=1 adSourceAgent=standin adType=banner adPlacementId=b-92", "openAd id=92 status=3 adPositionName=p-92",
                "loadAd id=93 status=1 adSourceAgent=standin adType=video adPlacementId=v-93");
        // The banner reaches the callback unattached, so placing it is left to the callback.
        assertTrue(shown.get(0) instanceof NativeBanner);
        assertNull(shown.get(0).getParent());
        // Reflection reads AdManager's private map of internal params to get item 93's param.
        Field field = AdManager.class.getDeclaredField("mAdParamInternalMap");
        field.setAccessible(true);
        AdParamInternal video = ((Map<Integer, AdParamInternal>) field.get(AdManager.getInstance())).get(93);
        View view = new View(app);
        // A video view with no position callback is not attached anywhere, since only banners have
        // the bottom default.
        AdManager.getInstance().showAdView(null, video, view);
        assertNull(view.getParent());
    }

    @Test
    public void nativeBannerShowsTapsAndClosesWithTheActionButtonForApps() throws Exception {
        // isApp=true gives the banner an action button.
        step(SOURCE, "loadAd id=94 status=1 adSourceAgent=standin adType=banner adPlacementId=b-94 isApp=true", "openAd id=94 status=3");
        NativeBanner banner = banner(game.top().findViewById(R.id.action_bn));
        // Tapping the action button reports a click. Close reports status 5 and leaves the banner
        // empty.
        step("click action_bn", "click close");
        expectTold("nativeSetAdItemStatus 94 2", "nativeOnAdItemClicked 94", "nativeSetAdItemStatus 94 5");
        assertEquals(0, banner.getChildCount());
        // A banner built directly from fakes has no action button.
        NativeBanner other = new NativeBanner(game.top(), fake(INativeAd.class), fake(NativeBannerListener.class));
        assertNull(other.findViewById(R.id.action_bn));
        // setAdLogo sizes the logo to the width and height passed, 30 by 20.
        other.setAdLogo(android.R.drawable.star_on, 30, 20);
        View logo = other.findViewById(R.id.logo_iv);
        assertEquals(Arrays.asList(30, 20), Arrays.asList(logo.getLayoutParams().width, logo.getLayoutParams().height));
    }

    @Test
    public void nativeInterstitialShowsThePosterForAnImageIsTappedAndClosed() throws Exception {
        // An imgUrl makes the interstitial show a poster.
        step(SOURCE, "loadAd id=95 status=1 adSourceAgent=standin adType=interstitial adPlacementId=i-95 imgUrl=file:///p.png", "openAd id=95 status=2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.img_poster));
        // A tap on the description counts as a click. Close dismisses the dialog, and the
        // plug-in's ad is destroyed.
        step("click tv_desc", "click close");
        expectTold("nativeSetAdItemStatus 95 2", "nativeOnAdItemClicked 95", "nativeSetAdItemStatus 95 5");
        assertFalse(dialog.isShowing());
        assertTrue(StandinAd.reports.get(2).endsWith("destroyed"));
    }

    @Test
    public void nativeInterstitialWithoutAnImageIsSizedFromTheScreen() throws Exception {
        // Without an image, the icon and its frame are sized from the screen: 86 and 230 in
        // portrait, 76 and 204 after switching to landscape.
        assertIconLayout(86, 230);
        RuntimeEnvironment.setQualifiers("+land");
        NativeInterstitial dialog = assertIconLayout(76, 204);
        dialog.setAdLogo(android.R.drawable.star_on, 30, 20);
        assertEquals(30, dialog.findViewById(R.id.ly_interstitial_logo).getLayoutParams().width);
        // Showing and then destroying the dialog makes onShowSuccess, onClose and destroy the last
        // three recorded calls.
        dialog.show();
        dialog.destroy();
        step("wait 0");
        assertEquals(Arrays.asList("onShowSuccess", "onClose", "destroy"), calls.subList(calls.size() - 3, calls.size()));
    }

    private NativeInterstitial assertIconLayout(int icon, int frame) {
        // Built from fakes, so no imgUrl is given, and the poster is expected to be absent. The
        // frame checked is the icon's grandparent.
        NativeInterstitial dialog = new NativeInterstitial(app, fake(INativeAd.class), fake(NativeInterstitialListener.class));
        View view = dialog.findViewById(R.id.img_icon);
        assertNull(dialog.findViewById(R.id.img_poster));
        assertEquals(icon, view.getLayoutParams().width);
        assertEquals(frame, ((View) view.getParent().getParent()).getLayoutParams().width);
        return dialog;
    }

    @Test
    public void templateInterstitialShowsTheAdsOwnViewAndItsDismissClosesAndDestroys() throws Exception {
        // The video opens in a dialog whose title view shows the ad's title, Video.
        step(SOURCE, "loadAd id=96 status=1 adSourceAgent=standin adType=video adPlacementId=v-96 title=Video", "openAd id=96 status=2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Video", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        // Dismissing the dialog rewards and closes 96 and destroys the plug-in's ad.
        dialog.dismiss();
        step("wait 0");
        expectTold("nativeSetAdItemStatus 96 2", "nativeOnAdItemReward 96", "nativeSetAdItemStatus 96 5");
        assertTrue(StandinAd.reports.get(1).endsWith("destroyed"));
    }
}
