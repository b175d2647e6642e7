package com.dormero.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.dormero.cleaner.App;
import com.dormero.cleaner.util.SettingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cool.mob.clear.R;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class SettingActivityTest {

    @Test
    public void choosingALanguageChangesTheAppAndTheScreen() {
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class).setup();
        RecyclerView languages = (RecyclerView) controller.get().findViewById(R.id.setting_languages);
        // Row 4 is "Français (Canada)", stored as "fr-rCA".
        languages.getChildAt(4).findViewById(R.id.bu).performClick();

        assertEquals("fr-rCA", SettingInfo.getInstance(App.getInstance()).getLanguage());
        assertEquals(new Locale("fr", "CA"), App.getInstance().getResources().getConfiguration().locale);
        assertEquals("Paramètres", App.getInstance().getString(R.string.setting_title));

        // The screen is built again in the new language, with the chosen row alone checked.
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity activity = controller.get();
        assertEquals("Langue", activity.getString(R.string.setting_language));
        languages = (RecyclerView) activity.findViewById(R.id.setting_languages);
        assertFalse(((RadioButton) languages.getChildAt(0).findViewById(R.id.h6)).isChecked());
        assertTrue(((RadioButton) languages.getChildAt(4).findViewById(R.id.h6)).isChecked());
    }
}
