package com.torrivex.android.ljbank;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One named store of string values, kept in the SharedPreferences file of that name.
 */
class PreferenceDb {

    private final SharedPreferences prefs;

    PreferenceDb(Activity activity, String name) {
        prefs = activity.getSharedPreferences(name, Activity.MODE_PRIVATE);
    }

    /** The value stored under key, or null when there is none. */
    String read(String key) {
        return prefs.getString(key, null);
    }

    void save(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /** Every key and value of the store (waits until the file is loaded). */
    Map loadAll() {
        return new HashMap(prefs.getAll());
    }
}
