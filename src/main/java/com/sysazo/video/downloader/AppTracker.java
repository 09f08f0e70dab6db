/*
 * Application subclass that lazily creates one Google Analytics tracker on first request and hands
 * back that same instance afterwards; synchronized so concurrent callers never create two.
 */
package com.sysazo.video.downloader;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AppTracker extends Application {
    private Tracker tracker;
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        }
        return tracker;
    }
}
