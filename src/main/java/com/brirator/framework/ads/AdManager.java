/*
 * Routes ad requests from AdNative to plugin ad agents, matching each agent by name, ignoring
 * case, in the inherited mAgentList. initAdSource must run first for a source: it initialises an
 * agent already in the list, or finds a plugin class and adds its agent once init succeeds. loadAd
 * stores one AdParamInternal per item id and wires its listener to the AdItemParam status. openAd,
 * checkAd and closeAd look up that object by the same id, and closing removes it. Agent views come
 * back through showAdView, which places them through a per-position callback or a bottom-centred
 * banner overlay for each activity.
 */
package com.brirator.framework.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirator.framework.LySdk;
import com.brirator.framework.LyThread;
import com.brirator.framework.ads.internal.AdListenerInternal;
import com.brirator.framework.ads.internal.AdParamInternal;
import com.brirator.framework.ads.internal.AdSourceParamInternal;
import com.brirator.framework.ads.internal.IAdParamInternal;
import com.brirator.framework.ads.internal.IShowSplashCallback;
import com.brirator.framework.ads.internal.SplashAdActivityLandscape;
import com.brirator.framework.ads.internal.SplashAdActivityPortrait;
import com.brirator.framework.ads.internal.SplashAdParam;
import com.brirator.framework.base.BaseManager;
import com.brirator.framework.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdManager extends BaseManager {
    public static final String AdListenerTAG = "lyadlis";
    private static AdManager mInstance;
    private static final String TAG = "AdManager";

    /**
     * Lazily creates the single instance and runs init on it once, so the plugin package path is
     * registered before any agent is looked up.
     */
    public static AdManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
        // Passes the agent plugin package and the BaseAdAgent base type to the inherited plugin
        // setup.
        initSetPluginsPackagePath("com.brirator.plugins.ads", BaseAdAgent.class);
    }

    @Override
    public void applicationOnCreate(Application application) {
        super.applicationOnCreate(application);
        // Empties the agent list on application start, so agents appear only after initAdSource
        // has found and initialised them.
        this.mAgentList.clear();
    }

    /**
     * Returns the first agent that has finished init and whose name matches ignoring case. Returns
     * null when no agent matches, and also when the matching agent has not finished init.
     */
    public BaseAdAgent getAdAgent(String adAgentName) {
        for (BaseAdAgent baseAdAgent : (List<BaseAdAgent>) (List) this.mAgentList) {
            if (baseAdAgent.isInitFinish() && baseAdAgent.getAdAgentName().equalsIgnoreCase(adAgentName)) {
                return baseAdAgent;
            }
        }
        return null;
    }

    public void onAgentInitFinish(BaseAdAgent baseAdAgent) {
    }

    /**
     * Posted via LyThread.runOnUiThread. An agent already in the list with the same name is
     * initialised if needed, then given the source id and key. On this path the result of init is
     * not checked before loadAdSource.
     */
    protected void initAdSource(final AdSourceParam adSourceParam) {
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSourceParamInternal internal = new AdSourceParamInternal(adSourceParam.getId(), adSourceParam.getKey());
                Activity activity = LySdk.getInstance().getActivity();
                String name = adSourceParam.getName();
                boolean agentFound = false;
                Iterator<BaseAdAgent> it = ((List<BaseAdAgent>) (List) AdManager.this.mAgentList).iterator();
                while (it.hasNext()) {
                    BaseAdAgent next = it.next();
                    if (next.getAdAgentName().equalsIgnoreCase(name)) {
                        agentFound = true;
                        if (!next.isInitFinish()) {
                            next.init(activity);
                        }
                        next.loadAdSource(activity, internal);
                        break;
                    }
                }
                if (!agentFound) {
                    // No loaded agent matches: look through the plugin classes for one
                    ClassLoader classLoader = LySdk.getInstance().getClassLoader();
                    // Each plugin class name is loaded with the SDK class loader and must be a
                    // BaseAdAgent subtype. Its singleton is obtained by calling the static
                    // getInstance through reflection. Any exception from loading or reflection
                    // moves on to the next name.
                    for (String className : AdManager.this.mAgentClassNameList) {
                        try {
                            Class<?> agentClass = classLoader.loadClass(className);
                            if (BaseAdAgent.class.isAssignableFrom(agentClass)) {
                                BaseAdAgent baseAdAgent = (BaseAdAgent) agentClass.getMethod("getInstance").invoke(null);
                                if (baseAdAgent != null && baseAdAgent.getAdAgentName().equalsIgnoreCase(name)) {
                                    // The agent joins mAgentList only when init returns true, so a
                                    // failed init goes through this reflective search again on the
                                    // next initAdSource for that name.
                                    if (baseAdAgent.init(activity)) {
                                        baseAdAgent.loadAdSource(activity, internal);
                                        AdManager.this.mAgentList.add(baseAdAgent);
                                    }
                                    // Stops at the first plugin whose agent name matches, whether
                                    // or not its init succeeded.
                                    return;
                                }
                            }
                            continue;
                        } catch (Exception unused) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Show callbacks keyed by ad position name. A registered callback takes over placement in
     * showAdView, and a later put for the same name replaces the earlier one.
     */
    HashMap<String, ShowAdCallback> mShowAdCallbackMap = new HashMap<>();

    public void setAdViewOnShow(String adPositionName, ShowAdCallback showAdCallback) {
        this.mShowAdCallbackMap.put(adPositionName, showAdCallback);
    }

    /**
     * The lock only covers posting the runnable. On the UI thread the agents are walked in list
     * order. Any agent that has not finished init and comes before the match sets the item to
     * load-fail, and the walk continues. The first initialised agent whose name matches gets the
     * load.
     */
    protected void loadAd(final Activity activity, final AdItemParam adItemParam) {
        synchronized (this) {
            LyThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adSourceAgent = adItemParam.getAdSourceAgent();
                    String adType = adItemParam.getAdType();
                    Iterator<BaseAdAgent> it = ((List<BaseAdAgent>) (List) AdManager.this.mAgentList).iterator();
                    while (it.hasNext()) {
                        BaseAdAgent next = it.next();
                        if (!next.isInitFinish()) {
                            adItemParam.setStatusLoadFail();
                        } else if (next.getAdAgentName().equalsIgnoreCase(adSourceAgent)) {
                            Log.d(AdManager.TAG, "loadAd, id = " + adItemParam.getId() + ", adSourceAgent = " + adSourceAgent + ", adType = " + adType);
                            // Reuses the AdParamInternal already stored under this id, so loading
                            // the same id again keeps one object while its listener is replaced.
                            AdParamInternal adParamInternal = AdManager.this.mAdParamInternalMap.get(adItemParam.getId());
                            if (adParamInternal == null) {
                                adParamInternal = new AdParamInternal(adItemParam);
                            }
                            AdManager.this.mAdParamInternalMap.put(adItemParam.getId(), adParamInternal);
                            // Maps agent events onto the item. Load results set the item status, a
                            // show failure reports openFail and then closed, onClose sets closed,
                            // and reward and click are forwarded.
                            adParamInternal.setAdListener(new AdListenerInternal() {
                                @Override
                                public void onLoadSuccess() {
                                    Log.i(AdManager.TAG, adItemParam.getAdSourceAgent() + ": " + adItemParam.getAdType() + " onLoadSuccess");
                                    adItemParam.setStatusLoadSuccess();
                                }

                                @Override
                                public void onLoadFail(AdError adError) {
                                    Log.i(AdManager.TAG, adItemParam.getAdType() + " onLoadFail: " + adError.toString());
                                    // When the item's status is 1 at load failure, closeAd runs
                                    // first and drops the stored AdParamInternal, then the item is
                                    // marked load-fail.
                                    if (adItemParam.getStatus() == 1) {
                                        AdManager.this.closeAd(activity, adItemParam);
                                        adItemParam.setStatusLoadFail();
                                        return;
                                    }
                                    adItemParam.setStatusLoadFail();
                                }

                                @Override
                                public void onShowSuccess() {
                                    Log.i(AdManager.TAG, adItemParam.getAdSourceAgent() + ": " + adItemParam.getAdType() + " onShowSuccess");
                                }

                                @Override
                                public void onShowFailed(AdError adError) {
                                    Log.i(AdManager.TAG, adItemParam.getAdType() + " onShowFailed: " + adError.toString());
                                    adItemParam.openFail();
                                    adItemParam.setStatusClosed();
                                }

                                @Override
                                public void onReward() {
                                    Log.i(AdManager.TAG, adItemParam.getAdSourceAgent() + ": " + adItemParam.getAdType() + " onReward");
                                    adItemParam.onReward();
                                }

                                @Override
                                public void onClose() {
                                    Log.i(AdManager.TAG, adItemParam.getAdSourceAgent() + ": " + adItemParam.getAdType() + " onClose");
                                    adItemParam.setStatusClosed();
                                }

                                @Override
                                public void onClicked() {
                                    Log.i(AdManager.TAG, adItemParam.getAdSourceAgent() + ": " + adItemParam.getAdType() + " onClicked");
                                    adItemParam.onClicked();
                                }
                            });
                            // Types are compared ignoring case. Any other type, such as "native",
                            // still stores the param and listener but starts no load.
                            if ("splash".equalsIgnoreCase(adType)) {
                                next.loadSplash(activity, adParamInternal);
                            } else if ("banner".equalsIgnoreCase(adType)) {
                                next.loadBanner(activity, adParamInternal);
                            } else if ("interstitial".equalsIgnoreCase(adType)) {
                                next.loadInterstitial(activity, adParamInternal);
                            } else if ("video".equalsIgnoreCase(adType)) {
                                next.loadVideo(activity, adParamInternal);
                            }
                            // Only the first initialised agent with a matching name is used.
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike its siblings, this runs on the calling thread while holding the manager lock. It
     * hands off to the first initialised agent whose name matches, and does nothing when none
     * matches.
     */
    protected void loadNativeAdData(Activity activity, NativeAdParam nativeAdParam, int count) {
        synchronized (this) {
            String adSourceAgent = nativeAdParam.getAdSourceAgent();
            Iterator<BaseAdAgent> it = ((List<BaseAdAgent>) (List) this.mAgentList).iterator();
            while (it.hasNext()) {
                BaseAdAgent next = it.next();
                if (next.isInitFinish() && next.getAdAgentName().equalsIgnoreCase(adSourceAgent)) {
                    next.loadNativeAdData(activity, nativeAdParam, count);
                    return;
                }
            }
        }
    }

    /**
     * Requires an earlier loadAd for the same id. Without a stored AdParamInternal the item is
     * reported as open-failed and set closed. Agent matching here does not check isInitFinish.
     */
    protected void openAd(final Activity activity, final AdItemParam adItemParam) {
        synchronized (this) {
            LyThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adSourceAgent = adItemParam.getAdSourceAgent();
                    String adType = adItemParam.getAdType();
                    Iterator<BaseAdAgent> it = ((List<BaseAdAgent>) (List) AdManager.this.mAgentList).iterator();
                    while (it.hasNext()) {
                        BaseAdAgent next = it.next();
                        if (next.getAdAgentName().equalsIgnoreCase(adSourceAgent)) {
                            Log.d(AdManager.TAG, "openAd, id = " + adItemParam.getId() + ", adSourceAgent = " + adSourceAgent + ", adType = " + adType);
                            AdParamInternal adParamInternal = AdManager.this.mAdParamInternalMap.get(adItemParam.getId());
                            if (adParamInternal == null) {
                                adItemParam.openFail();
                                adItemParam.setStatusClosed();
                                return;
                            }
                            if ("splash".equalsIgnoreCase(adType)) {
                                // The splash open is skipped while LySdk reports isJumpingMarket,
                                // and the item status is not changed.
                                if (!LySdk.getInstance().isJumpingMarket()) {
                                    next.openSplash(activity, adParamInternal);
                                }
                            } else if ("banner".equalsIgnoreCase(adType)) {
                                next.openBanner(activity, adParamInternal);
                            } else if ("interstitial".equalsIgnoreCase(adType)) {
                                next.openInterstitial(activity, adParamInternal);
                            } else if ("video".equalsIgnoreCase(adType)) {
                                next.openVideo(activity, adParamInternal);
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes the stored param before calling the agent, so a repeated closeAd does nothing and a
     * later openAd for the id fails. Only banner and interstitial get an agent close call. Splash
     * and video only lose their stored param.
     */
    protected void closeAd(final Activity activity, final AdItemParam adItemParam) {
        synchronized (this) {
            LyThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adSourceAgent = adItemParam.getAdSourceAgent();
                    String adType = adItemParam.getAdType();
                    Iterator<BaseAdAgent> it = ((List<BaseAdAgent>) (List) AdManager.this.mAgentList).iterator();
                    while (it.hasNext()) {
                        BaseAdAgent next = it.next();
                        if (next.getAdAgentName().equalsIgnoreCase(adSourceAgent)) {
                            Log.d(AdManager.TAG, "closeAd, id = " + adItemParam.getId() + ", adSourceAgent = " + adSourceAgent + ", adType = " + adType);
                            AdParamInternal adParamInternal = AdManager.this.mAdParamInternalMap.get(adItemParam.getId());
                            if (adParamInternal == null) {
                                return;
                            }
                            AdManager.this.mAdParamInternalMap.remove(adItemParam.getId());
                            if ("banner".equalsIgnoreCase(adType)) {
                                next.closeBanner(activity, adParamInternal);
                            } else if ("interstitial".equalsIgnoreCase(adType)) {
                                next.closeInterstitial(activity, adParamInternal);
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards to the agent's checkAd only when a param is stored for the id. Otherwise it returns
     * without any callback.
     */
    protected void checkAd(final AdItemParam adItemParam) {
        synchronized (this) {
            LyThread.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adSourceAgent = adItemParam.getAdSourceAgent();
                    String adType = adItemParam.getAdType();
                    Iterator<BaseAdAgent> it = ((List<BaseAdAgent>) (List) AdManager.this.mAgentList).iterator();
                    while (it.hasNext()) {
                        BaseAdAgent next = it.next();
                        if (next.getAdAgentName().equalsIgnoreCase(adSourceAgent)) {
                            Log.d(AdManager.TAG, "checkAd, id = " + adItemParam.getId() + ", adSourceAgent = " + adSourceAgent + ", adType = " + adType);
                            AdParamInternal adParamInternal = AdManager.this.mAdParamInternalMap.get(adItemParam.getId());
                            if (adParamInternal == null) {
                                return;
                            }
                            next.checkAd(adParamInternal);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * One AdParamInternal per item id, written by loadAd and removed by closeAd. showAdView scans
     * its values to find the id behind an agent's view.
     */
    private HashMap<Integer, AdParamInternal> mAdParamInternalMap = new HashMap<>();
    /**
     * Splash requests waiting to be claimed. showSplash and fetchSplashAdParam both lock on this
     * list.
     */
    private List<SplashAdParam> mSplashAdParamList = new ArrayList<>();

    /**
     * Removes and returns the entry with this id, so each queued splash can be fetched once. A
     * second call, or an unknown id, returns null.
     */
    public SplashAdParam fetchSplashAdParam(int id) {
        synchronized (this.mSplashAdParamList) {
            Iterator<SplashAdParam> it = this.mSplashAdParamList.iterator();
            while (it.hasNext()) {
                SplashAdParam next = it.next();
                if (next.getId() == id) {
                    it.remove();
                    return next;
                }
            }
            return null;
        }
    }

    /**
     * Queues the request, then starts the landscape or portrait splash activity based on the
     * current screen orientation. The param's id goes into the "id" extra, the value
     * fetchSplashAdParam matches. The entry is added under the same lock before startActivity, so
     * it is present by the time the id is handed on.
     */
    public void showSplash(Context context, BaseAdAgent baseAdAgent, IAdParamInternal iAdParamInternal, IShowSplashCallback iShowSplashCallback) {
        SplashAdParam splashAdParam = new SplashAdParam(baseAdAgent, iAdParamInternal, iShowSplashCallback);
        synchronized (this.mSplashAdParamList) {
            this.mSplashAdParamList.add(splashAdParam);
            Intent intent = AppUtils.isScreenLandScape(context) ? new Intent(context, SplashAdActivityLandscape.class) : new Intent(context, SplashAdActivityPortrait.class);
            intent.putExtra("id", splashAdParam.getId());
            context.startActivity(intent);
        }
    }

    /**
     * Per-activity full-screen overlay and bottom banner container, created by showAdView and
     * dropped in activityOnDestroy.
     */
    HashMap<Activity, RelativeLayout> mAdRelativeLayoutMap = new HashMap<>();
    HashMap<Activity, RelativeLayout> mBannerAdContainerMap = new HashMap<>();

    protected void showAdView(BaseAdAgent baseAdAgent, IAdParamInternal iAdParamInternal, View view) {
        // The view must be detached first, because addView throws IllegalStateException for a view
        // that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        AdItemParam adItemParam = null;
        // Finds the item id by comparing the agent's param with equals against the stored values,
        // then fetches the AdItemParam from AdNative. If that id was closed or never registered,
        // the view is not shown.
        for (Map.Entry<Integer, AdParamInternal> entry : this.mAdParamInternalMap.entrySet()) {
            if (iAdParamInternal.equals(entry.getValue())) {
                adItemParam = AdNative.getAdItemParam(entry.getKey());
                break;
            }
        }
        if (adItemParam == null) {
            return;
        }
        // A position callback takes precedence over the default banner layout. A non-banner view
        // with no callback stays detached.
        ShowAdCallback showAdCallback = this.mShowAdCallbackMap.get(adItemParam.getAdPositionName());
        if (showAdCallback != null) {
            showAdCallback.onShow(view);
        } else if ("banner".equalsIgnoreCase(adItemParam.getAdType())) {
            Activity activity = LySdk.getInstance().getActivity();
            RelativeLayout bannerAdContainer = this.mBannerAdContainerMap.get(activity);
            // The first banner for an activity adds a full-screen overlay holding a wrap-content
            // container pinned to the bottom centre. Later banners reuse that container.
            if (bannerAdContainer == null) {
                RelativeLayout adRelativeLayout = new RelativeLayout(activity);
                activity.addContentView(adRelativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                this.mAdRelativeLayoutMap.put(activity, adRelativeLayout);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerAdContainer = new RelativeLayout(activity);
                adRelativeLayout.addView(bannerAdContainer, layoutParams);
                this.mBannerAdContainerMap.put(activity, bannerAdContainer);
            }
            // Keeps the view's own size when it has layout params, so a 320 by 50 view stays 320
            // by 50. Otherwise the view wraps its content, centred at the bottom of the container.
            RelativeLayout.LayoutParams viewLayoutParams = view.getLayoutParams() != null ? new RelativeLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height) : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(viewLayoutParams);
            bannerAdContainer.addView(view);
        }
    }

    /**
     * Only detaches the view. The overlay and container stay until the activity is destroyed.
     */
    protected void removeAdView(BaseAdAgent baseAdAgent, IAdParamInternal iAdParamInternal, View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void activityOnDestroy(Activity activity) {
        super.activityOnDestroy(activity);
        // Dropping both entries releases the destroyed activity's layouts, so the next activity
        // gets a fresh overlay for its first banner.
        this.mAdRelativeLayoutMap.remove(activity);
        this.mBannerAdContainerMap.remove(activity);
    }

    /**
     * Every agent is asked. Once one consumes the press, the rest are still called but their
     * results are ignored. For example, with agents returning false, true and true, all three run
     * and the result is true.
     */
    public boolean onBackPressed() {
        boolean consumed = false;
        for (BaseAdAgent baseAdAgent : (List<BaseAdAgent>) (List) this.mAgentList) {
            if (consumed) {
                baseAdAgent.onBackPressed();
            } else {
                consumed = baseAdAgent.onBackPressed();
            }
        }
        return consumed;
    }

    /**
     * This and the next three methods send item events to native code by item id, each posted
     * through LyThread.runOnUiThread.
     */
    protected void onAdStatusChanged(final AdItemParam adItemParam, final int status) {
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdNative.nativeSetAdItemStatus(adItemParam.getId(), status);
            }
        });
    }

    protected void openAdResult(final AdItemParam adItemParam, final boolean success) {
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdNative.nativeOpenAdItemResult(adItemParam.getId(), success);
            }
        });
    }

    protected void onAdClicked(final AdItemParam adItemParam) {
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdNative.nativeOnAdItemClicked(adItemParam.getId());
            }
        });
    }

    protected void onAdReward(final AdItemParam adItemParam) {
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdNative.nativeOnAdItemReward(adItemParam.getId());
            }
        });
    }

    /**
     * The single hook run by resetGameFocus. A later setOnResetGameFocus replaces it, and null
     * turns it off.
     */
    Runnable mOnResetGameFocusRunnable = null;

    public void setOnResetGameFocus(Runnable runnable) {
        this.mOnResetGameFocusRunnable = runnable;
    }

    protected void resetGameFocus() {
        LyThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is read when the posted runnable runs, not when resetGameFocus is
                // called, so the most recently set hook is the one that runs.
                if (AdManager.this.mOnResetGameFocusRunnable != null) {
                    AdManager.this.mOnResetGameFocusRunnable.run();
                }
            }
        });
    }

    /**
     * Receives an agent's ad view for a position registered with setAdViewOnShow, in place of the
     * default banner placement.
     */
    public interface ShowAdCallback {
        void onShow(View view);
    }
}
