package com.dormero.cleaner.datacenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyContextWrapperTest {

    private Locale localeOf(String language) {
        Context context = MyContextWrapper.wrap(RuntimeEnvironment.getApplication(), language);
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void givesTheChosenLocale() {
        assertEquals(Locale.getDefault(), localeOf("auto"));
        assertEquals(new Locale("zh", "CN"), localeOf("zh-rCN"));
        assertEquals(new Locale("fr", "fr"), localeOf("fr"));
    }
}
