package com.dormero.cleaner.service;

import static com.galviza.yogroup.yoads.YoAdTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dormero.cleaner.App;
import com.dormero.cleaner.download.DownloadService;
import com.dormero.cleaner.download.DownloadTask;
import com.dormero.cleaner.manager.NotificationManager;
import com.dormero.cleaner.net.HttpController;
import com.dormero.cleaner.util.SettingInfo;
import com.dormero.cleaner.manager.BoosterManagerTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.UpdateServer;

/**
 * The 12-hour update check (CommonService) against the update stand-in, and the notification tap
 * that BackService turns into the download.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private final Context context = App.getInstance();
    private HttpServer server;

    /** Starts the update stand-in and points a new HttpController at it. */
    public static HttpServer startServer() throws Exception {
        BoosterManagerTest.reset(HttpController.class, "mInstance");
        HttpServer server = UpdateServer.start(0);
        System.setProperty("cleaner.update.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/upgrade/getmax");
        return server;
    }

    @Before
    public void setUp() throws Exception {
        BoosterManagerTest.reset(NotificationManager.class, "mInstance");
        server = startServer();
    }

    @After
    public void tearDown() {
        System.clearProperty("cleaner.update.url");
        server.stop(0);
    }

    private android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs the 12-hour alarm's action and waits for the server's answer to be handled. */
    private void runUpdateCheck() throws Exception {
        SettingInfo.getInstance(context).setCheckUpdateJson("");
        Intent intent = CommonService.actionCommonServiceIntent(context, "com.dormero.cleaner.ACTION_12HOUR_ALARM", null);
        Robolectric.buildIntentService(CommonService.class, intent).create().get().onHandleIntent(intent);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !SettingInfo.getInstance(context).getCheckUpdateJson().isEmpty();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionPostsTheNotificationWhoseTapStartsTheDownload() throws Exception {
        Robolectric.buildService(BackService.class).create();
        runUpdateCheck();

        Notification update = shadowOf(notifications()).getNotification(NotificationManager.ID_UPDATE);
        shadowOf(App.getInstance()).clearStartedServices();
        update.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        ArrayList<DownloadTask> tasks = start.getParcelableArrayListExtra("task");
        assertEquals(-1, start.getIntExtra("type", 0));
        assertEquals(UpdateServer.VERSION_CODE, tasks.get(0).versionCode);
        assertEquals(context.getPackageName(), tasks.get(0).pkg);
    }

    @Test
    public void upToDateCheckClearsTheApkCache() throws Exception {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode =
                UpdateServer.VERSION_CODE;
        File dir = new File(App.getInstance().getApkCacheDir());
        for (String name : new String[]{"a.apk", "b.apk", "c.apk"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        runUpdateCheck();

        assertEquals(0, dir.list().length);
        assertEquals(null, shadowOf(notifications()).getNotification(NotificationManager.ID_UPDATE));
    }
}
