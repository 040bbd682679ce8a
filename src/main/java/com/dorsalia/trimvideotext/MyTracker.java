/*
 * Acts as the application object and caches one analytics tracker per TrackerName. Each tracker is
 * built from R.xml.app_tracker on first request. getTracker is synchronized, so two threads asking
 * at once get the same tracker.
 */
package com.dorsalia.trimvideotext;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands out the analytics trackers, each built once.
 */
public class MyTracker extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker));
        }
        return mTrackers.get(trackerId);
    }
}
