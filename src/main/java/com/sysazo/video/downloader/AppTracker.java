package com.sysazo.video.downloader;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AppTracker extends Application {
    private Tracker tracker;
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            GoogleAnalytics g_ANTCS = GoogleAnalytics.getInstance(this);
            tracker = g_ANTCS.newTracker("UA-XXXXXXXX-X");
        }
        return tracker;
    }
}
