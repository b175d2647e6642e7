package com.dormero.cleaner.fragment;

import static com.galviza.yogroup.yoads.YoAdTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dormero.cleaner.activity.MainActivity;
import com.dormero.cleaner.view.giftad.TreasureBoxAdLoadingView;
import com.galviza.yogroup.yoads.YoAdTestServer;
import com.galviza.yogroup.yoads.core.YoBannerAd;
import com.galviza.yogroup.yoads.core.YoBannerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

import cool.mob.clear.R;

@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest {

    private HttpServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = YoAdTestServer.start();
        SuperSpeedDialogTest.enableClicks();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void giftFromHomeScreenLoadsAnAdAndExplodesOnClose() throws Exception {
        AppCompatActivity home = Robolectric.setupActivity(MainActivity.class);
        ViewGroup entries = (ViewGroup) home.findViewById(R.id.home_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (entry.getText().toString().equals(home.getString(R.string.gift_entry))) {
                entry.performClick();
            }
        }
        home.getSupportFragmentManager().executePendingTransactions();
        final GiftDialog dialog = (GiftDialog) home.getSupportFragmentManager().findFragmentByTag("gift");
        TreasureBoxAdLoadingView loading = (TreasureBoxAdLoadingView) dialog.mContentLayout.findViewById(R.id.gift_loading);
        assertTrue(loading.running && loading.mBallMakerView.running);

        // AdMob and Facebook fill nothing; 10 s on the Yo banner fills the ad area (the running
        // animation moves the clock on).
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog.adLayout.getChildCount() > 0;
            }
        });
        YoBannerView banner = (YoBannerView) ((YoBannerAd) dialog.adLayout.getChildAt(0)).getChildAt(0);
        final ImageView image = (ImageView) banner.findViewById(com.galviza.yogroup.yoads.R.id.id_yoads_iv_pic);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        assertEquals(View.VISIBLE, dialog.adLayout.getVisibility());
        assertEquals(View.GONE, dialog.mFailedLayout.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        dialog.mContentLayout.findViewById(R.id.bx).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("gift"));
        // The banner's refresh timer ends with the dialog.
        assertNull(banner.getMCountDownTimer());
    }

    @Test
    public void homeClosedRightAfterTheGiftBoxIsClosed() throws Exception {
        // A frame only per step of the clock: the box's endless animations would keep idle() going.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        new GiftDialog().show(controller.get().getSupportFragmentManager(), "gift");
        controller.get().getSupportFragmentManager().executePendingTransactions();
        GiftDialog dialog = (GiftDialog) controller.get().getSupportFragmentManager().findFragmentByTag("gift");

        dialog.mContentLayout.findViewById(R.id.bx).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
