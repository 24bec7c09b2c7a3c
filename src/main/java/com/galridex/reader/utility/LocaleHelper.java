/*
 * Keeps the chosen language code in the default SharedPreferences. It applies a language by
 * setting the JVM default Locale and returning a Context whose configuration uses that locale and
 * its layout direction. Reads fall back to the current default locale's language when nothing is
 * saved or the context is null.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public abstract class LocaleHelper {

    public static String getLanguage(Context base) {
        return getSavedLanguage(base);
    }

    public static String getSavedLanguage(Context base) {
        String defaultLocaleLanguage = Locale.getDefault().getLanguage();
        return loadLanguage(base, defaultLocaleLanguage);
    }

    private static String loadLanguage(Context context, String defaultLanguage) {
        if(context==null) return defaultLanguage;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("Locale.Helper.Selected.Language", defaultLanguage);
    }

    /**
     * Saves the loaded value again through setLocale before applying it, so a fallback language
     * becomes the stored choice.
     */
    public static Context loadAndApplyLanguage(Context context, String defaultLanguage){
        String language = loadLanguage(context, defaultLanguage);
        return setLocale(context, language);
    }

    private static void saveLanguage(Context context, String lang) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale.Helper.Selected.Language", lang);
        editor.apply();
    }



    /**
     * Saving comes first, so the choice persists. Only the returned Context carries the new
     * configuration, so callers must use it.
     */
    public static Context setLocale(Context context, String language) {
        saveLanguage(context, language);

        return updateResources(context, language);
    }


    private static Context updateResources(Context context, String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        // This configuration object comes from the current resources and is changed in place
        // before the new Context is built from it.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
