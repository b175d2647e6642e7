package com.galviza.yogroup.yoads.core;

import static com.galviza.yogroup.yoads.YoAdTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galviza.yogroup.yoads.R;
import com.galviza.yogroup.yoads.YoAdTestServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.YoAdServer;

@RunWith(RobolectricTestRunner.class)
public class YoInterstitialAdTest {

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
    public void interstitialLoadsAndShowsInYoAdActivity() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final YoInterstitialAd ad = new YoInterstitialAd(host);
        ad.setYoAdLocation(3);
        ad.setYoAdListener(YoAdTestServer.recorder(mEvents));
        ad.loadInterstitialAd();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ad.isLoaded();
            }
        });

        ad.show();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(YoAdActivity.class.getName(), intent.getComponent().getClassName());
        YoAdActivity activity = Robolectric.buildActivity(YoAdActivity.class, intent).setup().get();
        YoInterstitialView view = (YoInterstitialView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) view.findViewById(R.id.id_yoads_wv_web);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.endsWith("/page/201.html"));

        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return YoAdServer.logs("show").size() == 1;
            }
        });
        assertTrue(YoAdServer.logs("show").get(0).contains("\"adsName\":\"Phone Boost\""));
        // The page's close button calls the JavaScript bridge.
        view.onYoAdViewCloseClick("201", 0);
        assertEquals("[loaded, opened, close]", mEvents.toString());
        assertTrue(activity.isFinishing());
    }
}
