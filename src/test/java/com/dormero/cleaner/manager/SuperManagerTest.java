package com.dormero.cleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dormero.cleaner.activity.MainActivity;
import com.dormero.cleaner.bean.BatteryInfo;
import com.dormero.cleaner.bean.MemoryBoostAppInfo;
import com.dormero.cleaner.datacenter.DataCenter;
import com.dormero.cleaner.datacenter.IDataObserver;
import com.dormero.cleaner.view.FloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cool.mob.clear.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperManagerTest {

    private final List<Object> mEvent4 = new ArrayList<>();
    private final IDataObserver mObserver = new IDataObserver() {
        @Override
        public void OnDataChange(int type, long val, Object info) {
            if (type == 4) {
                mEvent4.add(new ArrayList<Object>((List<?>) info));
            }
        }
    };
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        // FloatManager keeps its window manager and views in static state across tests.
        BoosterManagerTest.reset(FloatManager.class, "mManager", "mWindowManager");
        DataCenter.RegisterObserver(mObserver);
        mActivity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        DataCenter.unRegisterObserver(mObserver);
    }

    private static FloatView overlay() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        FloatView overlay = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatView) {
                overlay = (FloatView) view;
            }
        }
        return overlay;
    }

    private void assertAppInfoOpened(String pkg) {
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:" + pkg, started.intent.getDataString());
        assertEquals(1024, started.requestCode);
    }

    private static MemoryBoostAppInfo app(String pkg, boolean selected) {
        MemoryBoostAppInfo info = new MemoryBoostAppInfo();
        info.pkg = pkg;
        info.icon = new ColorDrawable(Color.RED);
        info.selected = selected;
        return info;
    }

    @Test
    public void memoryRunOverTwoAppsEndsWithEvent4ListingBoth() {
        ArrayList<MemoryBoostAppInfo> apps = new ArrayList<>();
        apps.add(app("com.example.one", true));
        apps.add(app("com.example.skipped", false));
        apps.add(app("com.example.two", true));
        SuperManager manager = new SuperManager(mActivity, apps, SuperManager.TYPE.memory);
        manager.init();
        FloatView overlay = overlay();
        manager.doBoost();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        assertEquals("/2", ((TextView) overlay.findViewById(R.id.h2)).getText().toString());
        // The first icon lands inside the laid-out gauge.
        ViewGroup gauge = overlay.findViewById(R.id.ar);
        ViewGroup.MarginLayoutParams icon = (ViewGroup.MarginLayoutParams)
                gauge.getChildAt(gauge.getChildCount() - 1).getLayoutParams();
        assertTrue(icon.leftMargin >= 0 && icon.topMargin >= 0);
        // The label under the percent gets the label size over exactly its own text.
        Spanned percent = (Spanned) ((TextView) overlay.findViewById(R.id.gp)).getText();
        AbsoluteSizeSpan[] spans = percent.getSpans(0, percent.length(), AbsoluteSizeSpan.class);
        String label = mActivity.getString(R.string.b6);
        assertEquals(percent.length() - label.length(), percent.getSpanStart(spans[1]));

        // Latest first.
        assertAppInfoOpened("com.example.two");
        assertAppInfoOpened("com.example.one");
        List<?> stopped = (List<?>) mEvent4.get(0);
        assertEquals(2, stopped.size());
        assertEquals("com.example.one", ((MemoryBoostAppInfo) stopped.get(0)).pkg);
        assertEquals("com.example.two", ((MemoryBoostAppInfo) stopped.get(1)).pkg);
    }

    @Test
    public void batteryRunShowsAnOverlayAndEndsWithEvent4ListingBoth() {
        ArrayList<BatteryInfo> apps = new ArrayList<>();
        apps.add(new BatteryInfo("com.example.one"));
        apps.add(new BatteryInfo("com.example.two"));
        SuperManager manager = new SuperManager(mActivity, apps, SuperManager.TYPE.battery);
        manager.init();
        FloatView overlay = overlay();
        ViewPager pager = overlay.findViewById(R.id.aq);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        assertEquals(2, pager.getAdapter().getCount());
        manager.doBoost();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pager.getCurrentItem());
        // Latest first.
        assertAppInfoOpened("com.example.two");
        assertAppInfoOpened("com.example.one");
        assertEquals(apps, mEvent4.get(0));
    }

    @Test
    public void batteryOverlayShownAgainReplacesTheFirstWindow() {
        ArrayList<BatteryInfo> apps = new ArrayList<>();
        apps.add(new BatteryInfo("com.example.one"));
        SuperManager manager = new SuperManager(mActivity, apps, SuperManager.TYPE.battery);
        manager.init();
        FloatView first = overlay();
        manager.init();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(first));
    }
}
