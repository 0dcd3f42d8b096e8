package com.pelvolia.tadad;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelvolia.tadad.new_layout_controller.SharedPrefSingleton;

import java.util.HashMap;

/**
 * The app's Application. It readies the preferences before any component runs, which the daily
 * alarm needs when the process starts only for it, and keeps one analytics tracker per name.
 */
public class MyApplication extends Application {
    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefSingleton.init(this);
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.app_tracking_id)));
        }
        return mTrackers.get(trackerId);
    }
}
