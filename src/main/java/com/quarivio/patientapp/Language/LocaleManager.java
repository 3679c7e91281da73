package com.quarivio.patientapp.Language;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the app's language to a context. No language is saved by the app, so the language is
 * the device's.
 */
public class LocaleManager {

    /**
     * Returns a context whose resources resolve in the app's language. The given context is not
     * changed.
     */
    public static Context setLocale(Context context) {
        Locale locale = Locale.getDefault();

        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
