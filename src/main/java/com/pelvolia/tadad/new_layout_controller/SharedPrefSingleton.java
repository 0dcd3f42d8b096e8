package com.pelvolia.tadad.new_layout_controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. init must run before the first getInstance call; MainActivity
 * and MyApplication both call it.
 */
public class SharedPrefSingleton {
    private static SharedPrefSingleton instance;
    private final SharedPreferences prefs;

    private SharedPrefSingleton(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("tadad_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (instance == null) instance = new SharedPrefSingleton(context);
    }

    public static SharedPrefSingleton getInstance() {
        return instance;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }
}
