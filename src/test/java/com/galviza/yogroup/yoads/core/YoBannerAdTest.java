package com.galviza.yogroup.yoads.core;

import static com.galviza.yogroup.yoads.YoAdTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galviza.yogroup.yoads.YoAdTestServer;
import com.galviza.yogroup.yoads.R;
import com.galviza.yogroup.yoads.model.YoAdBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.YoAdServer;

@RunWith(RobolectricTestRunner.class)
public class YoBannerAdTest {

    private HttpServer mServer;
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = YoAdTestServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void bannerLoadsShowsLogsClickAndRefreshes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YoBannerAd banner = new YoBannerAd(activity);
        activity.setContentView(banner);
        banner.setYoBannerLocation(1);
        banner.setYoAdListener(YoAdTestServer.recorder(mEvents));
        banner.loadBannerAd();

        waitFor(logged("show", 1));
        assertEquals("[loaded, opened]", mEvents.toString());
        View image = banner.findViewById(R.id.id_yoads_iv_pic);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The loaded ad's name goes with the logs.
        assertTrue(YoAdServer.logs("request").get(0).contains("\"adsName\":\"Cleaner Pro\""));
        assertTrue(YoAdServer.logs("show").get(0).contains("\"adsName\":\"Cleaner Pro\""));

        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertTrue(jump.getDataString().endsWith("/go/101"));
        waitFor(logged("click", 1));
        assertTrue(YoAdServer.logs("click").get(0).contains("\"adsName\":\"Cleaner Pro\""));

        // 70 s later the banner loads the next ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        waitFor(logged("show", 2));
        assertTrue(YoAdServer.logs("show").get(1).contains("\"adsName\":\"Battery Plus\""));
    }

    @Test
    public void failedLoadWithAnotherPlatformLeftReachesTheListener() throws Exception {
        YoBannerAd banner = new YoBannerAd(Robolectric.buildActivity(Activity.class).setup().get());
        banner.setYoAdListener(YoAdTestServer.recorder(mEvents));
        // The config lists a platform after Yo, so this load is not the last; its image is gone.
        YoBannerView view = (YoBannerView) banner.getChildAt(0);
        view.setIsFinalLoad(false);
        view.setYoAdBean(new YoAdBean("999", System.getProperty("yoads.base.url") + "/img/999.png", null, 1, "Gone"));
        view.loadAd();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !mEvents.isEmpty();
            }
        });
        assertEquals("[failed 103]", mEvents.toString());
    }

    private static Callable<Boolean> logged(final String kind, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return YoAdServer.logs(kind).size() >= count;
            }
        };
    }
}
