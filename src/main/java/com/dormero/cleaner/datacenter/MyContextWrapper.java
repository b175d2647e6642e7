package com.dormero.cleaner.datacenter;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a Context the language saved in the settings, read the way LanguageAdapter reads it.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        Locale locale;
        if (language.equals("auto")) {
            locale = Locale.getDefault();
        } else if (language.contains("-")) {
            // "zh-rCN": language "zh", country "CN"
            String[] array = language.replace("-r", "-").split("-");
            locale = new Locale(array[0], array[1], "");
        } else {
            locale = new Locale(language, language, "");
        }
        config.setLocale(locale);
        return new MyContextWrapper(context.createConfigurationContext(config));
    }
}
