/*
 * Loads, caches and tracks native ads for numbered placements through a mediation SDK. loadAd
 * first gates each request by placement: a daily cap and impression interval, a count-dependent
 * interval for 12 and 14, the menu-bar config for 21, and a home-news switch for 22. It then
 * either hands a valid cached ad to the caller or builds a new loader; a preload with no callback
 * stores its result in cachedAds. bindAdListener reports impressions and clicks to stats and
 * records impression bookkeeping that the gates read back. Placement ids and strategies come from
 * remote config with defaults, and unknown numbers map to "un_known".
 */
package com.selvivo.browser.juhe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.selvivo.browser.ad.prop.BaseV5AdConfig;
import com.selvivo.browser.ad.prop.JuheAdConfig;
import com.selvivo.browser.utils.DailyCounter;

import unnamed.AdPrefKeys;
import unnamed.AdError;
import unnamed.AdResponse;
import unnamed.AdSizeType;
import unnamed.AdStats;
import unnamed.NativeAdEventListener;
import unnamed.NativeAdLoadListener;
import unnamed.RemotePrefs;

public class NativeAdManager extends BaseInterstitialManager {
    public static final String TAG = "com.selvivo.browser.juhe.h";
    /**
     * Volatile for the double-checked locking in getInstance; built with the application context.
     */
    public static volatile NativeAdManager instance;
    private Context context;
    private org.lorvaria.mediation.openapi.h adLoader;
    /**
     * Loaders whose response has not yet arrived; all access is synchronized on this list, from
     * both loadAd and the load callbacks.
     */
    private final List<org.lorvaria.mediation.openapi.h> adLoaders = new ArrayList<>();
    /**
     * Lookups use getPlacementId, but preloaded ads are stored under the value nativeAd.a()
     * returns, so a cached ad is found only when the two match.
     */
    private Map<String, org.lorvaria.mediation.openapi.g> cachedAds = new HashMap<>();

    private NativeAdManager(Context context) {
        this.context = context;
    }

    public static NativeAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null)
                    instance = new NativeAdManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * The entry is removed whether or not it is still valid, so a stale ad is dropped rather than
     * kept; null means nothing usable was cached.
     */
    public org.lorvaria.mediation.openapi.g takeCachedAd(int placement) {
        String placementId = getPlacementId(placement);
        org.lorvaria.mediation.openapi.g nativeAd = null;
        if (cachedAds != null && cachedAds.containsKey(placementId)) {
            nativeAd = cachedAds.get(placementId);
            cachedAds.remove(placementId);
        }
        if (isCacheValid(nativeAd))
            return nativeAd;
        return null;
    }

    /**
     * Whether a valid preloaded ad waits for the placement; unlike takeCachedAd it stays cached.
     */
    public boolean isAdReady(int placement) {
        return isCacheValid(cachedAds.get(getPlacementId(placement)));
    }

    public void removeCachedAd(int placement) {
        String placementId = getPlacementId(placement);
        if (cachedAds != null && cachedAds.containsKey(placementId))
            cachedAds.remove(placementId);
    }

    /**
     * Menu-bar gate for placement 21. Only AdCallback receivers get the disabled or throttled
     * notices; other callbacks see a silent false.
     */
    private boolean shouldRequestAd(JuheCallback callback) {
        boolean menuBarAdEnabled = MenuBarAdConfig.getInstance(context).isEnabled();
        final AdCallback adCallback = (callback != null && callback instanceof AdCallback) ? (AdCallback) callback : null;
        if (!menuBarAdEnabled) {
            if (adCallback != null) {
                adCallback.onNoAdAvailable();
            }
            return false;
        }
        long lastShownTime = MenuBarAdConfig.getInstance(context).getLastRequestTime();
        long showInterval = MenuBarAdConfig.getInstance(context).getRequestIntervalSeconds() * 1000L;
        // With a 30 second interval and a last request 12 s ago, the gap is below 30000 ms, so
        // onLoadThrottled fires.
        boolean timeOut = System.currentTimeMillis() - lastShownTime >= showInterval;
        if (timeOut) {
            // The time is stamped when the request is allowed, before loading starts, so a load
            // that later fails still uses up the interval.
            MenuBarAdConfig.getInstance(context).setLastRequestTime(System.currentTimeMillis());
            return true;
        } else {
            if (adCallback != null) {
                adCallback.onLoadThrottled();
            }
            return false;
        }
    }

    @Override
    public void loadAd(final int placement, final JuheCallback callback, boolean isPreLoad
    ) {
        loadAd(placement, callback, isPreLoad, 0);
    }

    @Override
    public void loadAd(final int placement, final JuheCallback callback, boolean isPreLoad
            , int videoVolume) {
        final String placeName = getPlacementTag(placement);
        boolean allowed;
        // Each placement group has its own gate; any placement other than 12, 14, 21 or 22 uses
        // the daily-cap and interval check.
        if (placement == 12 || placement == 14) {
            allowed = isRequestAllowedAlt(placement);
        } else if (placement == 21) {
            allowed = shouldRequestAd(callback);
        }else if(placement == 22){
            allowed = JuheAdConfig.getInstance(context).isHomeNewsAdEnabled();
        } else {
            allowed = isRequestAllowed(placement);
        }
        // A denied request returns without calling the callback, except where shouldRequestAd has
        // already notified an AdCallback.
        if (!allowed) return;
        final String placementId = getPlacementId(placement);
        final String strategy = getStrategy(placement);
        // Show-start is logged only for real show requests, while load-start is logged for
        // preloads too.
        if (!isPreLoad) {
            AdStats.logShowStart(placeName);
        }
        AdStats.logLoadStart(placeName);
        if (!isPreLoad) {
            // A show request is served at once from a valid preloaded ad, and the ad gets its
            // impression and click listener just as a fresh one would.
            org.lorvaria.mediation.openapi.g nativeAd = takeCachedAd(placement);
            if (nativeAd != null) {
                if (callback != null) {
                    AdStats.logLoaded(placeName);
                    callback.onShown(nativeAd);
                    bindAdListener(placement, nativeAd, callback);
                }
                return;
            }
        }
        // Reached by preloads, or by show requests that found nothing usable. A valid cached ad
        // ends a preload early, and an invalid one is evicted so a new load can replace it.
        if (cachedAds != null && cachedAds.containsKey(placementId)) {
            org.lorvaria.mediation.openapi.g nativeAd = cachedAds.get(placementId);
            if (isCacheValid(nativeAd)) {
                return;
            } else {
                cachedAds.remove(placementId);
            }
        }
        org.lorvaria.mediation.openapi.i.a builder = new org.lorvaria.mediation.openapi.i.a(AdSizeType.NATIVE_TYPE_156_100)
                .a(1)
                .b(30)
                .a(true);
        // The two-argument overload passes 0, so the volume is applied only when a positive value
        // is given.
        if (videoVolume > 0) {
            builder.d(videoVolume);
        }
        org.lorvaria.mediation.openapi.i nativeAdRequestOption = builder.a();
        // adLoader is replaced on every call; loaders still loading are kept so release() reaches
        // all of them.
        final org.lorvaria.mediation.openapi.h loader = new org.lorvaria.mediation.openapi.h(
                context, placementId, strategy, nativeAdRequestOption);
        adLoader = loader;
        synchronized (adLoaders) {
            adLoaders.add(loader);
        }
        // The listener captures this call's loader, not the adLoader field, so onResponse removes
        // the right entry even if later calls have replaced the field.
        adLoader.a(new NativeAdLoadListener() {
            @Override
            public void onLoadFailed(@NonNull AdError error, @Nullable AdResponse response) {
                if (callback != null) {
                    callback.onFailed(error.message);
                }
            }

            @Override
            public void onResponse(AdResponse response) {
                synchronized (adLoaders) {
                    adLoaders.remove(loader);
                }
            }

            @Override
            public void onLoaded(org.lorvaria.mediation.openapi.g nativeAd, boolean customLayoutInflated) {
                // With a callback, the ad goes straight to the caller even for a preload. Without
                // one, only preloads keep the ad in the cache, and a non-null ad with neither is
                // dropped.
                if (callback != null) {
                    AdStats.logLoaded(placeName);
                    callback.onShown(nativeAd);
                    bindAdListener(placement, nativeAd, callback);
                } else {
                    if (nativeAd != null && isPreLoad) {
                        cachedAds.put(nativeAd.a(), nativeAd);
                    }
                }
            }
        });
        adLoader.a();
    }

    /**
     * Mirrors the gate in loadAd for 12 and 14, but sends 21 and 22 through isRequestAllowed
     * instead of their own checks.
     */
    public boolean isAdEnabled(int placement) {
        if (placement == 12 || placement == 14) {
            return isRequestAllowedAlt(placement);
        }
        return isRequestAllowed(placement);
    }

    /**
     * Impressions notify an AdCallback with nativeAd.o() and record count and time under keys
     * built from nativeAd.a() plus the same suffixes the gates read. A click is forwarded to the
     * caller as callback.onLoaded().
     */
    public void bindAdListener(final int placement, final org.lorvaria.mediation.openapi.g nativeAd, final JuheCallback callback) {
        nativeAd.a(new NativeAdEventListener() {
            @Override
            public void onImpression() {
                if (callback != null) {
                    if (callback instanceof AdCallback) {
                        String id = nativeAd.o();
                        ((AdCallback) callback).onAdShown(id);
                    }
                }
                AdStats.logShown(getPlacementTag(placement));
                DailyCounter.recordTimer(context, nativeAd.a() + AdPrefKeys.COUNT_SUFFIX, nativeAd.a() + AdPrefKeys.TIME_SUFFIX);
            }

            @Override
            public void onClick() {
                if (callback != null) {
                    callback.onLoaded();
                }
                AdStats.logClicked(getPlacementTag(placement));
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * The placement argument is not used: every loader still tracked, across all placements, is
     * handled and the list is cleared under the same lock that the load callbacks take.
     */
    @Override
    public void release(int placement) {
        synchronized (adLoaders) {
            for (org.lorvaria.mediation.openapi.h loader : adLoaders) {
                loader.a(null);
                loader.c();
            }
            adLoaders.clear();
        }
    }

    /**
     * Supported placements are 12, 13, 14, 18, 21 and 22; each reads a remote key with a built-in
     * default.
     */
    public String getStrategy(int placement) {
        String strategy;

        switch (placement) {
            case 12:
                strategy = JuheAdConfig.getInstance(context).getString("ba_la_pa_ad_strategy", "plnf:YOUR_AD_UNIT_ID,plnb:YOUR_AD_UNIT_ID");
                break;
            case 13:
                strategy = JuheAdConfig.getInstance(context).getString("ba_app_ad_strategy", "plnb:YOUR_AD_UNIT_ID");
                break;
            case 14:
                strategy = JuheAdConfig.getInstance(context).getString("abrowser-webview-btm-0004-strategy", "plnf:YOUR_AD_UNIT_ID,plnb:YOUR_AD_UNIT_ID");
                break;
            case 18:
                strategy = JuheAdConfig.getInstance(context).getString("abrowser-download-list-0023-strategy", "plnb:YOUR_AD_UNIT_ID");
                break;
            case 21:
                strategy = JuheAdConfig.getInstance(context).getString("menu_bar_ad_strategy", "plnf:YOUR_AD_UNIT_ID");
                break;
            case 22:
                strategy = JuheAdConfig.getInstance(context).getString("home_news_ad_strategy","plnf:YOUR_AD_UNIT_ID");
                break;
            default:
                strategy = "un_known";
                break;
        }
        return strategy;
    }

    /**
     * Placement ids are read the same way as strategies, and these ids are the cache keys and the
     * prefix for the impression count and time keys.
     */
    public String getPlacementId(int placement) {
        String placementId;
        switch (placement) {
            case 22:
                placementId = JuheAdConfig.getInstance(context).getString("home_news_pos_pro_k", "YOUR_HOME_NEWS_PLACEMENT_ID");
                break;
            case 21:
                placementId = JuheAdConfig.getInstance(context).getString("menu_bar_pos_pro_k", "YOUR_MENU_BAR_PLACEMENT_ID");
                break;
            case 12:
                placementId = JuheAdConfig.getInstance(context).getString("ba_la_pa_pos_pro_k", "YOUR_BACK_PAGE_PLACEMENT_ID");
                break;
            case 13:
                placementId = JuheAdConfig.getInstance(context).getString("ba_app_pos_pro_k", "YOUR_EXIT_APP_PLACEMENT_ID");
                break;
            case 14:
                placementId = JuheAdConfig.getInstance(context).getString("abrowser-webview-btm-0004", "YOUR_WEBVIEW_BOTTOM_PLACEMENT_ID");
                break;
            case 18:
                placementId = JuheAdConfig.getInstance(context).getString("abrowser-download-list-0023", "YOUR_DOWNLOAD_LIST_PLACEMENT_ID");
                break;
            default:
                placementId = "un_known";
                break;
        }
        return placementId;
    }

    /**
     * The checks run in order and stop at the first failure: a zero placement or empty tag, then
     * disabled config, a zero daily maximum, and a daily count at or above that maximum. The last
     * check is the fixed impression interval since the last recorded impression. For example, with
     * a maximum of 3 and a count of 3, the result is false before timing is even read.
     */
    private boolean isRequestAllowed(int placement) {
        String placementId = getPlacementId(placement);
        String placementTag = getPlacementTag(placement);
        if (placement == 0 || TextUtils.isEmpty(placementTag)) return false;
        BaseV5AdConfig config = BaseV5AdConfig.getInstance(context);
        boolean enabled = config.isEnabled(placement);
        if (!enabled) return false;
        int maxNum = config.getMaxShowNum(placement);
        if (maxNum == 0) return false;
        int showCount = DailyCounter.getDailyCount(context, placementId + AdPrefKeys.COUNT_SUFFIX);
        if (showCount >= maxNum) return false;
        long intervalMillis = BaseV5AdConfig.getInstance(context).getImpressInterval(placement);
        long lastImpTime = RemotePrefs.getLong(context, "bro_main_timer", placementId + AdPrefKeys.TIME_SUFFIX, 0L);
        // With an interval of 30000 ms and a last impression 10 s ago, 10000 is below 30000, so
        // the request is refused; a missing time reads as 0 and passes.
        return Math.abs(System.currentTimeMillis() - lastImpTime) >= intervalMillis;
    }

    private boolean isRequestAllowedAlt(int placement) {
        String placementTag = getPlacementTag(placement);
        String placementId = getPlacementId(placement);
        if (placement == 0 || TextUtils.isEmpty(placementTag)) return false;
        BaseV5AdConfig config = BaseV5AdConfig.getInstance(context);
        boolean enabled = config.isEnabled(placement);
        if (!enabled) return false;
        int maxNum = config.getMaxShowNum(placement);
        if (maxNum == 0) return false;
        int showCount = DailyCounter.getDailyCount(context, placementId + AdPrefKeys.COUNT_SUFFIX);
        if (showCount >= maxNum) return false;
        // The same chain as isRequestAllowed, except the interval is looked up from the current
        // daily showCount, so the wait can change as impressions accumulate.
        long intervalMillis = BaseV5AdConfig.getInstance(context).getStageIntervalMillis(placement, showCount);
        long lastImpTime = RemotePrefs.getLong(context, "bro_main_timer", placementId + AdPrefKeys.TIME_SUFFIX, 0L);
        return Math.abs(System.currentTimeMillis() - lastImpTime) >= intervalMillis;
    }

    /**
     * A non-null ad is valid only when k(), j() and h() all return false.
     */
    private boolean isCacheValid(org.lorvaria.mediation.openapi.g cachedNativeAd) {
        if (cachedNativeAd == null) {
            Log.d(TAG, "#isCacheValid---nativeAd == null");
            return false;
        }
        return !cachedNativeAd.k() && !cachedNativeAd.j()
                && !cachedNativeAd.h();
    }

    /**
     * Stat tags for each placement; an unknown number gives "un_known", which is not empty, so it
     * gets past the tag check in the gates.
     */
    public String getPlacementTag(int placement) {
        String placeName;
        switch (placement) {
            case 22:
                placeName = "Abrowser-home-news-ad-0010";
                break;
            case 21:
                placeName = "Abrowser-Menu-Upper-0008";
                break;
            case 12:
                placeName = "back-to-last-page-native-001";
                break;
            case 13:
                placeName = "exit-the-APP-native-002";
                break;
            case 14:
                placeName = "AB-Webview-Btm-Native-0004";
                break;
            case 18:
                placeName = "DMB-download-video-list-native";
                break;
            default:
                placeName = "un_known";
                break;
        }
        return placeName;
    }
}
