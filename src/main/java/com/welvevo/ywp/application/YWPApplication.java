/*
 * Application subclass that, on process start, applies a language chosen in preferences and then
 * publishes process-wide singletons through static getters. The locale is read from the raw
 * "set_locale" key and mapped to a Locale before any singleton exists. The settings and favorites
 * objects exist only after onCreate finishes; before that the static getters return null and
 * getAppResources throws.
 */
package com.welvevo.ywp.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.welvevo.ywp.database.FavoritesDb;

import java.util.Locale;

public class YWPApplication extends Application {
    private static YWPApplication instance;
    private static AppSettings settings;
    private static FavoritesDb favorites;

    public static Context getAppContext() {
        return YWPApplication.instance;
    }

    public static AppSettings getSettings() {
        return YWPApplication.settings;
    }

    public static Resources getAppResources(){
        return instance.getResources();
    }

    public static FavoritesDb getFavorites() {return favorites;}

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty value means no override, so the system locale is left untouched.
        String locale = prefs.getString("set_locale", "");
        if (!locale.equals("")) {
            Locale myLocale;
            if(locale.equals("zh-TW")) {
                myLocale = Locale.TRADITIONAL_CHINESE;
            } else if(locale.startsWith("zh")) {
                myLocale = Locale.CHINA;
            } else if (locale.equals("pt-BR")) {
                myLocale = new Locale ("pt","BR");
            } else if (locale.equals("bn-IN") || locale.startsWith("bn")) {
                myLocale = new Locale ("bn","IN");
            } else {
                // Other tags keep only the language part: "en-US" becomes "en", while "fr" is used
                // as is.
                if (locale.contains("-")){
                    locale = locale.substring(0, locale.indexOf('-'));
                }
                myLocale = new Locale(locale);
            }
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            // Pushes the locale into this application's resources so strings loaded afterwards use
            // it.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        // The statics are assigned last and in dependency order, since AppSettings and FavoritesDb
        // both receive this instance as their context.
        instance = this;
        settings = new AppSettings(instance);
        favorites = new FavoritesDb(getAppContext());
    }


}
