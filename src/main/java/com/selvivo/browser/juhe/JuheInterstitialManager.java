/*
 * Keeps one pool of preloaded interstitial ads per position id and shows them on demand for
 * integer ad types. loadAd and showAd both first pass a gate chosen by type: 10 checks the daily
 * count with a count-dependent interval, 20 asks InterstitialPrefs, and every other type checks
 * the daily count with a fixed interval. getPositionId, getStrategy and getAbTestKey map each type
 * to its config values and stats key. A load returns early while the pool holds a usable ad;
 * otherwise it requests a new one and adds it when onAdLoaded fires. Each shown ad leaves the
 * pool, and its impression records the count and time that the gates read.
 */
package com.selvivo.browser.juhe;

import android.content.Context;
import android.text.TextUtils;

import com.selvivo.browser.ad.prop.BaseV5AdConfig;
import com.selvivo.browser.ad.prop.JuheAdConfig;
import com.selvivo.browser.utils.DailyCounter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AdError;
import unnamed.AdEventListener;
import unnamed.AdLoadListener;
import unnamed.AdPrefKeys;
import unnamed.AdResponse;
import unnamed.AdSizeType;
import unnamed.AdStats;
import unnamed.RemotePrefs;

public class JuheInterstitialManager extends BaseInterstitialManager {
    public static final String TAG = "com.selvivo.browser.juhe.c";

    public static volatile JuheInterstitialManager instance;
    private JuheInterstitialManager(Context context) {
        this.context = context;
        loadedAds = new HashMap<>();
    }

    /**
     * Double-checked locking on the volatile field builds one instance that holds the application
     * context, so keeping it does not retain an activity.
     */
    public static JuheInterstitialManager getInstance(Context context) {
        if (instance == null) {
            synchronized (JuheInterstitialManager.class) {
                if (instance == null) {
                    instance = new JuheInterstitialManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }
    private Context context;
    /**
     * 已加载的广告
     * key: positionId
     * value: 广告列表
     */
    private HashMap<String, List<org.lorvaria.mediation.openapi.e>> loadedAds;

    @Override
    public void loadAd(final int type, final JuheCallback callback, boolean shouldReleaseOnFail) {
        final String abTestKey = getAbTestKey(type);
        final String positionId = getPositionId(type);

        // A rejected gate skips both the stats log and the request.
        if (type == 10) {
            if (!shouldShowByCount(type)) {
                return;
            }
        } else if (type == 20) {
            if (!InterstitialPrefs.getInstance(context).recordNewsClick()) {
                return;
            }
        } else {
            if (!shouldShowByTime(type)) {
                return;
            }
        }

        AdStats.logLoadStart(abTestKey);

        List<org.lorvaria.mediation.openapi.e> interstitialAds = loadedAds.get(positionId);
        // Entries that fail isAdAvailable are pruned during the scan. The scan stops at the first
        // usable ad, so no request is made and later entries stay unchecked.
        if (interstitialAds != null && !loadedAds.isEmpty()) {
            boolean availableAdExist = false;
            Iterator<org.lorvaria.mediation.openapi.e> iterator = interstitialAds.iterator();
            while (iterator.hasNext()) {
                org.lorvaria.mediation.openapi.e next = iterator.next();
                if (next == null) {
                    continue;
                }

                if (isAdAvailable(next)) {
                    availableAdExist = true;
                    break;
                } else {
                    // clear ad useless
                    iterator.remove();
                }


            }
            loadedAds.put(positionId, interstitialAds);

            if (availableAdExist) {
                return;
            }
        }

        final String strategy = getStrategy(type);
        // Request options use the INTERSTITIAL_TYPE_2_3 size, and the ad is built with the
        // position id and the strategy string from getStrategy.
        org.lorvaria.mediation.openapi.f adRequestOptions = new org.lorvaria.mediation.openapi.f.a(AdSizeType.INTERSTITIAL_TYPE_2_3).a(true).a();
        org.lorvaria.mediation.openapi.e interstitialAd = new org.lorvaria.mediation.openapi.e(context, positionId, strategy, adRequestOptions);
        interstitialAd.a(new AdLoadListener(){
            @Override
            public void onAdLoaded(org.lorvaria.mediation.openapi.e hulkAd, boolean success) {
                // The list is looked up again at callback time instead of being captured, so
                // entries added or removed meanwhile are kept, and a missing list is created.
                List<org.lorvaria.mediation.openapi.e> interstitialAds = loadedAds.get(positionId);
                if (interstitialAds == null) {
                    interstitialAds = new ArrayList<>();
                }
                interstitialAds.add(hulkAd);
                loadedAds.put(positionId, interstitialAds);

                AdStats.logLoaded(abTestKey);
            }

            @Override
            public void onAdFailed(AdError adError, AdResponse adResponse) {
            }

            @Override
            public void onAdResponse(AdResponse adResponse) {
            }
        });
        interstitialAd.g();
    }

    @Override
    public void showAd(final int type) {
        final String abTestKey = getAbTestKey(type);
        String positionId = getPositionId(type);
        if (loadedAds == null) {
            return;
        }

        if (type == 10) {
            if (!shouldShowByCount(type)) {
                return;
            }
        } else if (type == 20) {
            // For type 20 the show gate is tryShowInterstitial, which differs from the
            // recordNewsClick call used when loading.
            if (!InterstitialPrefs.getInstance(context).tryShowInterstitial()) {
                return;
            }
        } else {
            if (!shouldShowByTime(type)) {
                return;
            }
        }

        // The show attempt is logged before the pool is checked, so it is counted even when the
        // pool is empty.
        AdStats.logShowStart(getAbTestKey(type));
        String positionId2 = getPositionId(type);
        List<org.lorvaria.mediation.openapi.e> ads = loadedAds.get(positionId2);
        if ((ads == null || ads.isEmpty())) {
            return;
        }

        // Walks the pool and removes entries as it goes. Unusable entries have both listeners
        // detached and i() called; the first usable entry is shown with j() and ends the loop,
        // which leaves the rest for later calls.
        Iterator<org.lorvaria.mediation.openapi.e> iterator = ads.iterator();
        while (iterator.hasNext()) {
            final org.lorvaria.mediation.openapi.e next = iterator.next();
            iterator.remove();   // 每个广告只用一次
            if (next == null) {
                continue;
            }

            if (isAdAvailable(next)) {
                next.a(new AdEventListener() {
                    @Override
                    public void onAdClosed() {
                        // On close the ad gets both listeners cleared and i() called, the same
                        // treatment as an unusable entry.
                        next.a((AdLoadListener) null);
                        next.a((AdEventListener) null);
                        next.i();
                    }

                    @Override
                    public void onAdImpression() {
                        AdStats.logShown(abTestKey);
                        if (type == 20) {
                            // 首页Feed展示插屏
                            InterstitialPrefs.getInstance(context).markInterShown();
                        }

                        // Writes the per-type keys built from type plus COUNT_SUFFIX and
                        // TIME_SUFFIX, the same key names the gates read, so the cap and interval
                        // follow real impressions rather than show attempts.
                        DailyCounter.recordTimer(context, type + AdPrefKeys.COUNT_SUFFIX, type + AdPrefKeys.TIME_SUFFIX);
                    }

                    @Override
                    public void onAdClicked() {
                        AdStats.logClicked(abTestKey);
                    }
                });
                next.j();
                break;
            } else {
                next.a((AdLoadListener) null);
                next.a((AdEventListener) null);
                next.i();
            }

        }

        // Puts the same list back, now without every entry the loop visited.
        loadedAds.put(getPositionId(type), ads);
    }

    /**
     * Types 5 and 8 share one config key and so one pool, which means an ad preloaded for either
     * can be shown for the other; unknown types map to un_known.
     */
    public String getPositionId(int type) {
        switch (type) {
            case 5:
            case 8:
                return JuheAdConfig.getInstance(context).getString("ba_ho_pos_pro_k", "YOUR_POSITION_ID");

            case 20:
                return JuheAdConfig.getInstance(context).getString("news_ba_ho_pos_pro_k", "YOUR_POSITION_ID");

            case 24:
                return JuheAdConfig.getInstance(context).getString("exit_interst_pos_pro_k", "YOUR_POSITION_ID");

            case 10:
                return JuheAdConfig.getInstance(context).getString("web_interstitial_005_pos_pro_k", "YOUR_POSITION_ID");
            case 11:
                return JuheAdConfig.getInstance(context).getString("dl_in_pos_pro_k", "YOUR_POSITION_ID");

            default:
                return "un_known";
        }
    }

    /**
     * Strategy strings follow the same type grouping as getPositionId, and each has its own
     * default.
     */
    public String getStrategy(int type) {
        switch (type) {
            case 5:
            case 8:
                return JuheAdConfig.getInstance(context).getString("ba_ho_ad_strategy", "pln1:YOUR_PLACEMENT_ID");

            case 20:
                return JuheAdConfig.getInstance(context).getString("news_ba_ho_ad_strategy", "plnf:YOUR_PLACEMENT_ID");

            case 24:
                return JuheAdConfig.getInstance(context).getString("exit_interst_ad_strategy", "plnf:YOUR_PLACEMENT_ID,tx1:YOUR_PLACEMENT_ID");

            case 10:
                return JuheAdConfig.getInstance(context).getString("web_interstitial_005__ad_strategy", "pln1:YOUR_PLACEMENT_ID");
            case 11:
                return JuheAdConfig.getInstance(context).getString("dl_in_pos_pro_k_strategy", "pln1:YOUR_PLACEMENT_ID");

            default:
                return "un_known";
        }
    }

    /**
     * An ad counts as usable only when b(), c() and a() all return false.
     */
    private boolean isAdAvailable(org.lorvaria.mediation.openapi.e ad) {
        if (ad.b() || ad.c() || ad.a()) {
            return false;
        }
        return true;
    }

    @Override
    public void loadAd(int type, JuheCallback callback, boolean shouldReleaseOnFail, int number) {
        return;
    }

    private boolean shouldShowByTime(int type) {
        final String abTestKey = getAbTestKey(type);

        // Type 0 is refused outright, as is an empty stats key.
        if (type == 0 || TextUtils.isEmpty(abTestKey)) {
            return false;
        }

        // For type 24, the exit config supplies the switch, cap and interval in place of the
        // BaseV5AdConfig values, though BaseV5AdConfig.isEnabled must also pass.
        if (24 == type) {
            // 退出插屏广告
            if (!ExitInterstitialConfig.getInstance(context).isEnabled()) {
                return false;
            }
        }


        // 下发配置(开关)
        BaseV5AdConfig adConfig = BaseV5AdConfig.getInstance(context);
        if (!adConfig.isEnabled(type)) {
            return false;
        }

        int maxCount;
        if (24 == type) {
            // 退出插屏广告
            maxCount = ExitInterstitialConfig.getInstance(context).getMaxCount();
        } else {
            maxCount = adConfig.getMaxShowNumDefault(type);
        }

        // A cap of 0 turns the type off.
        if (maxCount == 0) {
            return false;
        }

        if (DailyCounter.getDailyCount(context, type + AdPrefKeys.COUNT_SUFFIX) >= maxCount) {
            return false;
        }

        long delay;
        if (24 == type) {
            // 退出插屏广告
            delay = ExitInterstitialConfig.getInstance(context).getIntervalMillis();
        } else {
            delay = adConfig.getImpressIntervalDefault(type);
        }

        // A missing time reads as 0, so the first show passes any interval.
        long lastShowTime = RemotePrefs.getLong(context, "bro_main_timer", (type + AdPrefKeys.TIME_SUFFIX), 0L);
        // Math.abs also blocks when the stored time lies ahead of the clock. Example for type 24
        // with defaults: a 5000 ms delay and a show 3000 ms ago give 3000 < 5000, so the show is
        // refused; after 6000 ms it passes.
        if (Math.abs(System.currentTimeMillis() - lastShowTime) < delay) {
            return false;
        }

        return true;
    }

    /**
     * 根据每日展示次数来决定是否加载广告
     * @param type 广告类型
     * @return 加载与否
     */
    private boolean shouldShowByCount(int type) {
        final String abTestKey = getAbTestKey(type);

        if (type == 0 || TextUtils.isEmpty(abTestKey)) {
            return false;
        }

        // 下发配置(开关)
        BaseV5AdConfig adConfig = BaseV5AdConfig.getInstance(context);
        if (!adConfig.isEnabled(type)) {
            return false;
        }

        int maxCount = adConfig.getMaxShowNumDefault(type);
        if (maxCount == 0) {
            return false;
        }

        int currentDailyCount = DailyCounter.getDailyCount(context, type + AdPrefKeys.COUNT_SUFFIX);
        if (currentDailyCount >= maxCount) {
            return false;
        }

        // The required gap is looked up with currentDailyCount, so it can change as more ads are
        // shown that day.
        long delay = BaseV5AdConfig.getInstance(context).getStageIntervalMillisAlt(type, currentDailyCount);
        long lastShowTime = RemotePrefs.getLong(context, "bro_main_timer", (type + AdPrefKeys.TIME_SUFFIX), 0L);
        if (Math.abs(System.currentTimeMillis() - lastShowTime) < delay) {
            return false;
        }

        return true;
    }

    /**
     * These strings are also the AdStats keys; unknown types give un_known.
     */
    public String getAbTestKey(int type) {
        switch (type) {
            case 5:
                return "AB-back-to-homepage-interstitial-001";

            case 8:
                return "AB-back-to-homepage-interstitial-004";

            case 20:
                return "AB-back-to-homepage-interstitial-020";

            case 24:
                return "exit-the-APP-interst-024";

            case 10:
                return "AB-web-interstitial-005";
            case 11:
                return "AB-download-interstitial-0511-0527";
            default:
                return "un_known";
        }
    }
}
