package com.dormero.cleaner.manager;

import static com.galviza.yogroup.yoads.YoAdTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.facebook.ads.AdSettings;
import com.galviza.yogroup.yoads.YoAdTestServer;
import com.galviza.yogroup.yoads.core.YoBannerAd;
import com.galviza.yogroup.yoads.core.YoInterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private HttpServer mServer;
    private Activity mActivity;
    private final List<Object> mLoaded = new ArrayList<>();
    private final AdManager.Listener mListener = new AdManager.Listener() {
        @Override
        public void OnLoad(Object ad) {
            mLoaded.add(ad);
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = YoAdTestServer.start();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdSettings.setTestFill(false);
        mServer.stop(0);
    }

    @Test
    public void nativeSlotFallsThroughAdMobAndFacebookToYo() throws Exception {
        final FrameLayout slot = new FrameLayout(mActivity);
        AdManager.getInstance().LoadNativeAd(new WeakReference<>(mActivity), slot,
                AdManager.ADMOB_UNIT_ID, mListener, 1, AdManager.FACEBOOK_PLACEMENT_ID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, slot.getChildCount());
        assertEquals("No fill", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !mLoaded.isEmpty();
            }
        });
        assertTrue(mLoaded.get(0) instanceof YoBannerAd);
        assertSame(mLoaded.get(0), slot.getChildAt(0));
    }

    @Test
    public void interstitialStopsAtFacebookWhenItFills() throws Exception {
        AdSettings.setTestFill(true);
        YoInterstitialAd.Companion.setMYoInterstitialAdListener(null);
        AdManager.getInstance().LoadInterAd(new WeakReference<>(mActivity), AdManager.ADMOB_UNIT_ID,
                mListener, AdManager.FACEBOOK_PLACEMENT_ID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mLoaded.size());
        assertTrue(mLoaded.get(0) instanceof com.facebook.ads.InterstitialAd);

        // The Yo stage sees the loaded Facebook ad and makes no Yo interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(YoInterstitialAd.Companion.getMYoInterstitialAdListener());
        assertEquals(1, mLoaded.size());
    }
}
