package com.selvivo.browser.juhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selvivo.browser.utils.DailyCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvaria.mediation.openapi.InterstitialAdActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdPrefKeys;
import unnamed.RemotePrefs;

/**
 * The web-page interstitial (type 10) that page-ad pacing loads and shows: its impression is
 * counted for the day, a new one waits out the staged interval, and none passes the daily cap.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialGateTest {
    private static final String COUNT = 10 + AdPrefKeys.COUNT_SUFFIX;
    private static final String TIME = 10 + AdPrefKeys.TIME_SUFFIX;

    @Test
    public void webPageInterstitialIsSpacedAndCappedPerDay() {
        Application app = RuntimeEnvironment.getApplication();
        JuheInterstitialManager.instance = null;
        RemotePrefs.commitInt(app, "bro_main_timer", COUNT, 0);
        RemotePrefs.commitLong(app, "bro_main_timer", TIME, 0L);

        Intent shown = loadAndShow(app);
        assertNotNull(shown);
        Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup();
        assertEquals(1, DailyCounter.getDailyCount(app, COUNT));

        // Shown a moment ago: the first ten shows of a day are 60 s apart.
        assertNull(loadAndShow(app));

        // An hour later, but ten shown today: the daily cap holds; with nine, one more shows.
        RemotePrefs.commitLong(app, "bro_main_timer", TIME, System.currentTimeMillis() - 3600000L);
        RemotePrefs.commitInt(app, "bro_main_timer", COUNT, 10);
        assertNull(loadAndShow(app));
        RemotePrefs.commitInt(app, "bro_main_timer", COUNT, 9);
        assertNotNull(loadAndShow(app));
    }

    private static Intent loadAndShow(Application app) {
        JuheInterstitialManager ads = JuheInterstitialManager.getInstance(app);
        ads.loadAd(10, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        ads.showAd(10);
        return shadowOf(app).getNextStartedActivity();
    }
}
