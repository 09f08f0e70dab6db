/*
 * Tests the app's entry path under Robolectric: the splash screen, the main menu and the update
 * check. They also cover the exit screen and its ads list. Where a server is needed, the AppServer
 * stub starts on a free port and the app's HTTP or HTTPS traffic is sent to it. tearDown always
 * removes that routing, clears the data property and stops any server. Network state, started
 * intents and shown dialogs are read through Robolectric shadows.
 */
package com.sysazo.video.downloader;

import static com.sysazo.video.downloader.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.AppServer;

/** Start, Main menu, Update check, Exit. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // Undoes the routing from either start method so later tests reach the network as before.
        TestSupport.noProxy();
        System.clearProperty("stubserver.data");
        if (server != null) {
            server.stop(0);
        }
    }

    private void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = AppServer.start(0);
        TestSupport.proxyTo(server);
    }

    /** The update check asks over https only, so the server is reached only through TLS. */
    private void startUpdateServer() throws Exception {
        server = AppServer.start(0);
        TestSupport.httpsProxyTo(server, "updates.example");
    }

    @Test
    public void splashWithNetworkOpensMainAndFinishes() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Nothing is started at once; Main opens later, and the splash finishes when it does.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        waitUntil(() -> splash.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithoutNetworkRetriesUntilThereIsOne() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the test can put the network back after showing the offline case.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network is treated as offline, so the splash shows its retry dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button retry = dialog.findViewById(R.id.btn_retry);

        retry.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Retrying while still offline keeps the dialog up and starts nothing.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        // Once online, a retry hides the dialog at once and Main follows.
        assertFalse(dialog.isShowing());
        waitUntil(() -> splash.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainMenuOpensEachScreen() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Parallel arrays: clicking images[i] must start screens[i], and each started screen is
        // then built with its intent to check that it opens.
        int[] images = {R.id.ph_browser, R.id.ph_video, R.id.ph_setting, R.id.ph_gamezope};
        Class<?>[] screens = {Webview.class, Videos.class, Setting.class, GameZopWebactivity.class};
        for (int i = 0; i < images.length; i++) {
            main.findViewById(images[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
        }
        main.findViewById(R.id.ph_privacy).performClick();
        assertEquals("https://privacy.example/policy", shadowOf(main).getNextStartedActivity().getDataString());
        // The privacy button opens the policy page, and Main asks for two permissions in one
        // request.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebStore() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.ph_rate).performClick();
        assertEquals("market://details?id=com.sysazo.video.downloader",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Makes a start fail unless some activity handles the intent; only the web store address
        // is given a handler, so Main must fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sysazo.video.downloader"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        main.findViewById(R.id.ph_rate).performClick();
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateDialogShowsWhenTheServerNamesAnotherPackage() throws Exception {
        File data = Files.createTempDirectory("stubserver").toFile();
        // Lists the app's package with a different name, so the check finds another package and
        // offers an update to it.
        Files.write(new File(data, "updates.txt").toPath(),
                "com.sysazo.video.downloader com.sysazo.video.renamed\n".getBytes());
        System.setProperty("stubserver.data", data.getPath());
        startUpdateServer();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        TextView update = ShadowDialog.getLatestDialog().findViewById(R.id.updat_txt);
        update.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.sysazo.video.renamed",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void noUpdateDialogForTheSamePackageOrNoServer() throws Exception {
        startUpdateServer();
        Robolectric.buildActivity(Main.class).setup();
        // A reply naming the same package shows no dialog, and with the server stopped a failed
        // check shows none either.
        TestSupport.settle();
        assertNull(ShadowDialog.getLatestDialog());

        server.stop(0);
        // Set to null so tearDown does not stop the same server again.
        server = null;
        Robolectric.buildActivity(Main.class).setup();
        TestSupport.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnMainOpensExitWhichListsTheAds() throws Exception {
        startServer();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.onBackPressed();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Exit.class.getName(), started.getComponent().getClassName());

        Exit exit = Robolectric.buildActivity(Exit.class, started).setup().get();
        RecyclerView list = exit.findViewById(R.id.ph_recy_ads);
        // Waits for the ads fetch, then measures and lays out the list so that RecyclerView
        // creates row views; three rows are expected at 480 by 800.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Music Player", ((TextView) row.findViewById(R.id.ph_txt_ads)).getText().toString());
        // Each row's button opens the store page for that row's package.
        row.findViewById(R.id.ph_btn_ads).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.musicplayer",
                shadowOf(exit).getNextStartedActivity().getDataString());

        exit.findViewById(R.id.ph_btn_exit).performClick();
        // The exit button finishes this screen as well as those below it.
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitWithoutServerShowsAnEmptyList() throws Exception {
        // No server is started, so the fetch fails and the list stays empty while the exit button
        // is still shown.
        Exit exit = Robolectric.buildActivity(Exit.class).setup().get();
        TestSupport.settle();
        assertEquals(0, ((RecyclerView) exit.findViewById(R.id.ph_recy_ads)).getAdapter().getItemCount());
        assertNotNull(exit.findViewById(R.id.ph_btn_exit));
    }
}
