package com.galviza.yogroup.yoads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.galviza.yogroup.yoads.core.YoAdListener;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.YoAdServer;

/**
 * Starts the Yo ad stand-in on a free port, points the SDK at it, and gives the device an
 * ANDROID_ID (every request carries one); waitFor runs the main looper until a condition holds;
 * recorder is a listener that writes each callback into a list.
 */
public class YoAdTestServer {

    public static HttpServer start() throws Exception {
        HttpServer server = YoAdServer.start(0);
        System.setProperty("yoads.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3c9a1e2b7d4c60");
        return server;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static YoAdListener recorder(final List<String> events) {
        return new YoAdListener() {
            public void onAdLoadSuccess(int adType) { events.add("loaded"); }
            public void onAdLoadFailed(int adType, int errorCode) { events.add("failed " + errorCode); }
            public void onAdOpened(int adType) { events.add("opened"); }
            public void onAdClick(int adType) { events.add("click"); }
            public void onAdClose(int adType) { events.add("close"); }
        };
    }
}
