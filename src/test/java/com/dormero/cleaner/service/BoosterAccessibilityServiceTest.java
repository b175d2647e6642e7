package com.dormero.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BoosterAccessibilityServiceTest {

    private static AccessibilityNodeInfo node(String text, String viewId, boolean clickable) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setViewIdResourceName(viewId);
        node.setClickable(clickable);
        node.setEnabled(true);
        return node;
    }

    private static AccessibilityNodeInfo screen(AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo root = node(null, null, false);
        for (AccessibilityNodeInfo child : children) {
            shadowOf(root).addChild(child);
        }
        return root;
    }

    private static void nextApp() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("booster.action.state").putExtra("mSet", false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        BoosterAccessibilityService.setCando(null, false);
    }

    @Test
    public void pressesForceStopThenOkOnTheAppInfoPage() {
        BoosterAccessibilityService service = Robolectric.setupService(BoosterAccessibilityService.class);
        BoosterAccessibilityService.setCando(null, true);
        nextApp();

        AccessibilityNodeInfo forceStop = node("FORCE STOP", "com.android.settings:id/button2", true);
        shadowOf(service).setRootInActiveWindow(screen(node("App info", null, false),
                node("Uninstall", "com.android.settings:id/button1", true), forceStop));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());

        AccessibilityNodeInfo ok = node("OK", "android:id/button1", true);
        AccessibilityNodeInfo cancel = node("Cancel", "android:id/button2", true);
        shadowOf(service).setRootInActiveWindow(screen(node("Force stop?", null, false), cancel, ok));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        assertTrue(shadowOf(cancel).getPerformedActions().isEmpty());

        // Done with this app: further events on the page press nothing more.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));
        assertEquals(1, shadowOf(ok).getPerformedActions().size());
    }

    @Test
    public void pressesNothingWhileNotAllowed() {
        BoosterAccessibilityService service = Robolectric.setupService(BoosterAccessibilityService.class);
        nextApp();
        AccessibilityNodeInfo forceStop = node("Force stop", null, true);
        shadowOf(service).setRootInActiveWindow(screen(forceStop));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertTrue(shadowOf(forceStop).getPerformedActions().isEmpty());
    }
}
