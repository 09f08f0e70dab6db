/*
 * Walks the app's launch chain under Robolectric: starting from the launcher intent, each activity
 * is built and set up, the main looper is idled until it starts another activity or finishes, and
 * the texts it shows are printed. The intent that screen started becomes the next one to build, so
 * the walk follows whatever order the screens choose. It ends at Main or at a screen that starts
 * nothing. The proxy settings go in before the first activity is built, so any request a screen
 * makes while being set up or idled already reaches the server.
 */
package com.sysazo.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

/**
 * The README's start example, not part of the test suite: does the host's part only. It starts
 * the stand-in server, points the JVM's proxy settings at it (https through a TLS-ending proxy),
 * launches the manifest's launcher activity and prints what each screen shows until Main is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which the proxy settings below then read from
        // the server.
        HttpServer server = AppServer.start(0);
        TestSupport.proxyTo(server);
        // Both routes stay in place for the whole walk, since nothing here calls noProxy.
        TestSupport.httpsProxyTo(server, "updates.example");

        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null && intent.getComponent() != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Polls at most 50 times, 100 ms apart (about five seconds), idling the main looper
            // each time. peekNextStartedActivity only looks, so the started intent is still queued
            // for the read below.
            for (int waited = 0; waited < 5000 && shadowOf(activity).peekNextStartedActivity() == null
                    && !activity.isFinishing(); waited += 100) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
            print(activity.getWindow().getDecorView());
            // getNextStartedActivity takes the intent off the queue and gives null when the screen
            // started nothing, which ends the loop; Main ends it whatever it started.
            intent = activity instanceof Main ? null : shadowOf(activity).getNextStartedActivity();
        }
        server.stop(0);
    }

    /**
     * Depth-first over the view tree, so texts print in layout order. isShown also checks the
     * ancestors, and Buttons and EditTexts count because they extend TextView.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
