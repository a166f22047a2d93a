package org.lorvaria.mediation.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.component.FeedNativeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AdError;
import unnamed.AdResponse;
import unnamed.AdSizeType;
import unnamed.NativeAdEventListener;
import unnamed.NativeAdLoadListener;

/**
 * The mediation picks the adapter that a strategy's source names (sources with no adapter are
 * passed over, one that does not answer in time too), and keeps what a load brings after its
 * request ended for the next request.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    private final List<g> loaded = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Test
    public void strategyPicksTheNamedAdapterAndTheCacheKeepsALateAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String strategy = "pln1:1,bdne:777";

        h first = request(activity, strategy);
        first.c();
        ShadowLooper.idleMainLooper();
        assertTrue(loaded.isEmpty());

        request(activity, strategy);
        assertEquals(1, loaded.size());
        g ad = loaded.get(0);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.a(new NativeAdEventListener() {
            @Override
            public void onImpression() {
                events.add("impression");
            }

            @Override
            public void onClick() {
                events.add("click");
            }

            @Override
            public void onDismiss() {
            }
        });
        ad.a(new j.a(container).a());
        FeedNativeView feed = (FeedNativeView) container.getChildAt(0);
        assertEquals("Ad 777", ((TextView) feed.getChildAt(0)).getText().toString());
        feed.performClick();
        assertEquals("[impression, click]", events.toString());
        assertTrue(ad.i());
    }

    @Test
    public void aSourceThatCannotLoadGivesWayToTheNextAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Kuaishou adapter fails a placement id that is no number.
        request(activity, "kw:not-a-number,bdne:9");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Ad 9", loaded.get(0).b());
    }

    private h request(Activity activity, String strategy) {
        h loader = new h(activity, "unit-" + strategy, strategy, new i.a(AdSizeType.NATIVE_TYPE_156_100).a());
        loader.a(new NativeAdLoadListener() {
            @Override
            public void onLoadFailed(AdError error, AdResponse response) {
            }

            @Override
            public void onResponse(AdResponse response) {
            }

            @Override
            public void onLoaded(g ad, boolean customLayoutInflated) {
                loaded.add(ad);
            }
        });
        loader.a();
        return loader;
    }
}
