package com.dormero.cleaner.fragment;

import static com.galviza.yogroup.yoads.YoAdTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dormero.cleaner.activity.MainActivity;
import com.dormero.cleaner.download.DownloadService;
import com.dormero.cleaner.download.DownloadTask;
import com.dormero.cleaner.service.UpdateCheckTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import cool.mob.clear.R;
import stubserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateDialogTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        SuperSpeedDialogTest.enableClicks();
        server = UpdateCheckTest.startServer();
    }

    @After
    public void tearDown() {
        System.clearProperty("cleaner.update.url");
        server.stop(0);
    }

    /** Shows the dialog and waits until the server's answer changes it. */
    private View showAndWait(FragmentActivity activity) throws Exception {
        CheckUpdateDialog dialog = CheckUpdateDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "update");
        activity.getSupportFragmentManager().executePendingTransactions();
        final View root = dialog.getView();
        final String checking = activity.getString(R.string.update_checking);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(R.id.fh).getVisibility() == View.VISIBLE
                        || !((TextView) root.findViewById(R.id.k3)).getText().toString().equals(checking);
            }
        });
        return root;
    }

    @Test
    public void upToDateStopsTheSpinner() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode =
                UpdateServer.VERSION_CODE;
        View root = showAndWait(activity);
        assertEquals(activity.getString(R.string.update_latest), ((TextView) root.findViewById(R.id.k3)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.update_progress).getVisibility());
    }

    @Test
    public void serverErrorStopsTheSpinner() throws Exception {
        System.setProperty("cleaner.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/missing");
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = showAndWait(activity);
        assertEquals(View.GONE, root.findViewById(R.id.update_progress).getVisibility());
    }

    @Test
    public void showsTheNewVersionAndUpdateStartsItsDownload() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = showAndWait(activity);
        assertEquals(View.GONE, root.findViewById(R.id.f2).getVisibility());
        assertTrue(((TextView) root.findViewById(R.id.k8)).getText().toString().startsWith("Version 2.0"));

        shadowOf(activity.getApplication()).clearStartedServices();
        root.findViewById(R.id.bg).performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        assertEquals("b", intent.getStringExtra("action"));
        ArrayList<DownloadTask> tasks = intent.getParcelableArrayListExtra("task");
        assertEquals(-1, tasks.get(0).type);
        assertEquals(UpdateServer.VERSION_CODE, tasks.get(0).versionCode);
        assertTrue(tasks.get(0).downloadUrl.endsWith("/apk/cool.mob.clear-2.0.apk"));
    }
}
