package com.dormero.cleaner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dormero.cleaner.activity.MainActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import cool.mob.clear.R;

@RunWith(RobolectricTestRunner.class)
public class SuperSpeedDialogTest {

    private final StringBuilder mCalls = new StringBuilder();

    /** ButterKnife's click guard is static and re-armed by a post that an earlier test may have dropped. */
    public static void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    private SuperSpeedDialog show(AppCompatActivity activity, boolean showCheckbox) throws Exception {
        enableClicks();
        SuperSpeedDialog dialog = new SuperSpeedDialog(new SuperSpeedDialog.onActionListener() {
            @Override
            public void onOk() {
                mCalls.append("ok;");
            }

            @Override
            public void onCancel() {
                mCalls.append("cancel;");
            }

            @Override
            public void onUCancel() {
                mCalls.append("ucancel;");
            }
        }, showCheckbox);
        dialog.show(activity.getSupportFragmentManager(), "super");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void okAndCancelButtonsReachTheListenerAndDismiss() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(MainActivity.class);

        SuperSpeedDialog ok = show(activity, false);
        View root = ok.getDialog().findViewById(R.id.gj).getRootView();
        assertEquals(View.GONE, root.findViewById(R.id.bp).getVisibility());
        assertFalse(ok.IsCheck());
        root.findViewById(R.id.gj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok;", mCalls.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("super"));

        SuperSpeedDialog cancel = show(activity, true);
        cancel.getDialog().findViewById(R.id.bl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok;cancel;", mCalls.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("super"));
    }

    @Test
    public void rotationWithTheDialogOpenRecreatesTheScreenWithoutIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        show(controller.get(), true);

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Restored without its listener, the dialog would answer no button.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("super"));
    }
}
