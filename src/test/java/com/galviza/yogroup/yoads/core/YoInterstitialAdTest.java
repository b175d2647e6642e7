package com.galviza.yogroup.yoads.core;

import static com.galviza.yogroup.yoads.YoAdTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galviza.yogroup.yoads.R;
import com.galviza.yogroup.yoads.YoAdTestServer;
import com.galviza.yogroup.yoads.YoAds;
import com.galviza.yogroup.yoads.model.YoAdBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
        final YoInterstitialView view = show(intent);
        YoAdActivity activity = (YoAdActivity) view.getContext();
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
        // The page's close button calls the JavaScript bridge, on the web view's own thread; the
        // listener hears of it on the main thread.
        Thread bridge = new Thread(new Runnable() {
            public void run() {
                view.onYoAdViewCloseClick("201", 0);
            }
        });
        bridge.start();
        bridge.join();
        assertEquals("[loaded, opened]", mEvents.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, opened, close]", mEvents.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedAdRequestFailsTheLoad() throws Exception {
        YoInterstitialAd ad = new YoInterstitialAd(RuntimeEnvironment.getApplication());
        ad.setYoAdListener(YoAdTestServer.recorder(mEvents));
        ad.loadInterstitialAd();
        // The config request has gone; the ad request after it has no channel and is refused.
        YoAds.yoAdsChannel = "";
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !mEvents.isEmpty();
            }
        });
        assertEquals("[failed 103]", mEvents.toString());
    }

    @Test
    public void linksOffTheAdsHostOpenOutsideItsWebView() throws Exception {
        YoInterstitialView view = showPage();
        WebView web = (WebView) view.findViewById(R.id.id_yoads_wv_web);
        String page = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://example.com/", shadowOf((Activity) view.getContext()).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "#more");
        assertEquals(page + "#more", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowFileAccess());
    }

    @Test
    public void pageReportsOneResultPerLoad() throws Exception {
        WebView web = (WebView) showPage().findViewById(R.id.id_yoads_wv_web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = shadowOf(web).getLastLoadedUrl();
        // A missing icon does not fail the page, and a link followed inside it reports nothing more.
        client.onReceivedError(web, request(page + "/icon.png", false), null);
        client.onPageFinished(web, page);
        client.onPageFinished(web, page + "#more");
        assertEquals("[opened]", mEvents.toString());
    }

    @Test
    public void pageTheServerNoLongerHasFails() throws Exception {
        WebView web = (WebView) showPage().findViewById(R.id.id_yoads_wv_web);
        String page = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request(page, true),
                new WebResourceResponse("text/plain", "utf-8", 404, "Not Found", null, null));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertEquals("[failed 111]", mEvents.toString());
    }

    /** The stand-in's interstitial page in YoAdActivity; its callbacks reach a recorded YoInterstitialAd. */
    private YoInterstitialView showPage() {
        new YoInterstitialAd(RuntimeEnvironment.getApplication()).setYoAdListener(YoAdTestServer.recorder(mEvents));
        String base = System.getProperty("yoads.base.url");
        return show(new Intent().putExtra("yo.intent.ad.yoadbean",
                new YoAdBean("201", base + "/page/201.html", base + "/go/201", 0, "Phone Boost")));
    }

    private static YoInterstitialView show(Intent intent) {
        YoAdActivity activity = Robolectric.buildActivity(YoAdActivity.class, intent).setup().get();
        return (YoInterstitialView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<String, String>(); }
        };
    }
}
