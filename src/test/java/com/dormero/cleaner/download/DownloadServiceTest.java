package com.dormero.cleaner.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galviza.yogroup.yoads.YoAdTestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.dormero.cleaner.App;
import com.dormero.cleaner.db.DbProvider;
import com.dormero.cleaner.util.Util;
import com.dormero.cleaner.manager.BoosterManagerTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import stubserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private Context context;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        BoosterManagerTest.reset(DownloadTaskManager.class, "mInstance");
        BoosterManagerTest.resetDatabase();
        context = App.getInstance();
        server = UpdateServer.start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Queues the task the way the update flow does and runs the service's handling of it. */
    private void download(String url) {
        DownloadTask task = new DownloadTask();
        task.pkg = context.getPackageName();
        task.downloadUrl = url;
        DownloadService.addDownloadTask(context, -1, task);
        Intent intent = shadowOf(App.getInstance()).getNextStartedService();
        Robolectric.buildIntentService(DownloadService.class, intent).create().get().onHandleIntent(intent);
    }

    private int waitForState(String url, int... states) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Cursor c = context.getContentResolver().query(DownloadTask.CONTENT_URI, new String[]{"state"},
                    "du = ?", new String[]{url}, null);
            int state = c.moveToFirst() ? c.getInt(0) : -1;
            c.close();
            for (int s : states) {
                if (s == state) {
                    return state;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("download of " + url + " did not reach state " + states[0]);
    }

    /** A listener that does nothing; a test overrides the callbacks it watches. */
    static class Listener implements DownloadTaskListener {
        public void startConnecting(DownloadTask t, int total, int finish) {}
        public void downloadStarted(DownloadTask t, int total, int finish, long size) {}
        public void downloadProgress(DownloadTask t, int total, int finish, long curr, long size) {}
        public void downloadEnded(DownloadTask t, int total, int finish) {}
        public void endConnecting(DownloadTask t, int total, int finish, DownloadException e) {}
        public void downloadTaskDone(int total, int finish, boolean ok) {}
        public void refreshUI() {}
    }

    @Test
    public void pausedDownloadResumesWithRangeAndOpensTheInstaller() throws Exception {
        // An escape already in the URL (%2D is '-') must reach the server as it is.
        final String url = base + "/apk/cool.mob.clear%2D2.0.apk";
        byte[] apk = UpdateServer.readApk();
        // Pauses the task, as the service's "c" action does, after the first bytes are written.
        DownloadTaskManager.getInstance().addListener(new Listener() {
            boolean paused;
            public void downloadProgress(DownloadTask t, int total, int finish, long curr, long size) {
                if (!paused) {
                    paused = true;
                    DownloadTask copy = new DownloadTask();
                    copy.type = -1;
                    copy.downloadUrl = url;
                    DownloadTaskManager.getInstance().pauseDownloadTask(copy);
                }
            }
        });
        download(url);
        waitForState(url, 5, 4, 6);
        Thread.sleep(300);
        assertEquals(5, waitForState(url, 5, 4, 6));
        File partial = new File(Util.getDownloadingFilePath(url));
        assertTrue(partial.length() > 0 && partial.length() < apk.length);
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());

        DownloadTask copy = new DownloadTask();
        copy.type = -1;
        copy.downloadUrl = url;
        DownloadTaskManager.getInstance().goOnDownloadTask(copy);
        assertEquals(6, waitForState(url, 6, 4));
        // Appended after a 206 from the saved length, the file is the whole APK.
        assertArrayEquals(apk, Files.readAllBytes(new File(Util.getDownloadedFilePath(url)).toPath()));
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(App.getInstance()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("cool.mob.clear.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void nonApkDownloadFailsAndIsNotRetried() throws Exception {
        String url = base + "/upgrade/getmax?current_version=1";
        download(url);
        assertEquals(4, waitForState(url, 4, 6));
        assertFalse(new File(Util.getDownloadingFilePath(url)).exists());
        assertFalse(new File(Util.getDownloadedFilePath(url)).exists());
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
        // A failed task is not handed out again as a pending one.
        assertNull(DownloadTask.loadOneDownloaddingTask(context, 0));
    }

    @Test
    public void tasksDoneComesOnceTheDownloadHasEnded() throws Exception {
        String url = base + "/apk/cool.mob.clear-2.0.apk";
        final List<Boolean> done = new CopyOnWriteArrayList<Boolean>();
        DownloadTaskManager.getInstance().addListener(new Listener() {
            volatile boolean ended;
            public void downloadEnded(DownloadTask t, int total, int finish) { ended = true; }
            public void downloadTaskDone(int total, int finish, boolean ok) { done.add(ended); }
        });
        download(url);
        assertEquals(6, waitForState(url, 6, 4));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done.contains(true);
            }
        });
        assertEquals(Arrays.asList(true), done);
    }

    @Test
    public void queuedTaskPausedAndResumedIsDownloaded() throws Exception {
        final CountDownLatch hold = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                }
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
        slow.start();
        try {
            // The pool runs ten downloads; the eleventh waits in its queue.
            for (int i = 0; i < 11; i++) {
                DownloadTask task = new DownloadTask();
                task.type = -1;
                task.downloadUrl = "http://127.0.0.1:" + slow.getAddress().getPort() + "/" + i;
                DownloadTaskManager.getInstance().addDownloadTask(task);
            }
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return DbProvider.count(context, DownloadTask.CONTENT_URI, "state = ?", new String[]{"3"}) == 10;
                }
            });
            DownloadTask queued = DownloadTask.loadOneDownloaddingTask(context, 0);
            assertEquals(1, queued.state);
            DownloadTaskManager.getInstance().pauseDownloadTask(queued);
            DownloadTaskManager.getInstance().goOnDownloadTask(queued);
            hold.countDown();
            // Once it runs, the eleventh gets the server's 404 like the others.
            assertEquals(4, waitForState(queued.downloadUrl, 4));
        } finally {
            hold.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void openingAnUpdateThatIsNotAnApkInstallsNothing() {
        DownloadTask task = new DownloadTask();
        task.type = -1;
        task.downloadUrl = base + "/apk/missing.apk";
        DownloadTaskManager.getInstance().openDownloadFile(task);
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
    }
}
