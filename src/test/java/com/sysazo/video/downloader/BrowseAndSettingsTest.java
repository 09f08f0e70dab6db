/*
 * Drives the browser screen (Webview) and the Setting screen under Robolectric against a local
 * HttpServer that serves a tiny HTML page at /page. Browser tests feed input through the address
 * bar, menu items, WebViewClient callbacks and activity results. They then wait until the WebView
 * shadow reports the expected last loaded address. Settings tests click a row, edit the
 * AlertDialog it opens and confirm it. They then check both the labels on screen and the values
 * stored in the "video_downloader_settings" preferences. The stored home page and start-up choice
 * are read back when a new Webview opens.
 */
package com.sysazo.video.downloader;

import static com.sysazo.video.downloader.TestSupport.address;
import static com.sysazo.video.downloader.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Browse and Settings. */
@RunWith(RobolectricTestRunner.class)
public class BrowseAndSettingsTest {

    /**
     * A fresh server per test, started in setUp and stopped in tearDown, so no test sees another's
     * routes.
     */
    private HttpServer server;
    private String page;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.serve(server, "/page", 200, "text/html", "<html></html>".getBytes());
        page = address(server, "/page");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Reads the address the WebView was last asked to load, as recorded by Robolectric's shadow,
     * not what any page shows.
     */
    private static String loaded(Webview webview) {
        return shadowOf(webview.web_main).getLastLoadedUrl();
    }

    /**
     * The assert after the wait reports the expected and actual addresses if the wait ends without
     * a match.
     */
    private static void waitForLoad(Webview webview, String url) throws InterruptedException {
        waitUntil(() -> url.equals(loaded(webview)));
        assertEquals(url, loaded(webview));
    }

    @Test
    public void doneInTheAddressBarLoadsAnAnsweringAddress() throws Exception {
        Webview webview = Robolectric.buildActivity(Webview.class).setup().get();
        webview.edit_url.setText(page.substring("http://".length()));
        // Acts as if the keyboard's done key was pressed, which triggers the address bar's editor
        // action listener.
        webview.edit_url.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForLoad(webview, page);
    }

    @Test
    public void wordsAreSearchedAndYoutubeIsTurnedAway() throws Exception {
        Webview webview = Robolectric.buildActivity(Webview.class).setup().get();
        // Text with spaces counts as a search: the reload item loads a Google search with spaces
        // turned into plus signs, so "cats and dogs" becomes q=cats+and+dogs.
        webview.edit_url.setText("cats and dogs");
        shadowOf(webview).clickMenuItem(R.id.reload);
        waitForLoad(webview, "https://google.com/search?q=cats+and+dogs");

        // A YouTube address brings up the warning dialog and must not be loaded.
        webview.Reload_url("https://m.youtube.com/watch?v=1");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(webview.getString(R.string.dwarning_youtube), message.getText().toString());
        // The earlier search contained "cats", so waiting for it to vanish proves a later load
        // replaced it; that load must be on Google and not YouTube.
        waitUntil(() -> !loaded(webview).contains("cats"));
        assertTrue(loaded(webview).startsWith("https://google.com"));
        assertFalse(loaded(webview).contains("youtube"));
    }

    @Test
    public void pageCallbacksKeepTheAddressBarAndBackWalksHistory() throws Exception {
        Webview webview = Robolectric.buildActivity(Webview.class).setup().get();
        // Calls the client's callbacks directly with made-up addresses; each of the three must
        // copy its address into the address bar.
        WebViewClient client = shadowOf(webview.web_main).getWebViewClient();
        client.onPageStarted(webview.web_main, page + "?1", null);
        assertEquals(page + "?1", webview.edit_url.getText().toString());
        client.onPageCommitVisible(webview.web_main, page + "?2");
        assertEquals(page + "?2", webview.edit_url.getText().toString());
        client.onPageFinished(webview.web_main, page + "?3");
        assertEquals(page + "?3", webview.edit_url.getText().toString());

        // Back goes back in the page history while there is any, once per press, and finishes the
        // screen only when there is none.
        shadowOf(webview.web_main).setCanGoBack(true);
        webview.onBackPressed();
        assertEquals(1, shadowOf(webview.web_main).getGoBackInvocations());
        assertFalse(webview.isFinishing());
        shadowOf(webview.web_main).setCanGoBack(false);
        webview.onBackPressed();
        assertTrue(webview.isFinishing());
    }

    @Test
    public void moreAppsAndInviteSendTheirIntents() {
        Webview webview = Robolectric.buildActivity(Webview.class).setup().get();
        shadowOf(webview).clickMenuItem(R.id.moreapp);
        // The share goes through a chooser, so the store link is read from the inner intent held
        // in EXTRA_INTENT.
        assertEquals("market://developer?id=Sample+Media+Studio", shadowOf(webview).getNextStartedActivity().getDataString());
        shadowOf(webview).clickMenuItem(R.id.invite);
        Intent share = shadowOf(webview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.sysazo.video.downloader",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lastPageIsSavedOnPauseAndLoadsOnOpen() throws Exception {
        ActivityController<Webview> first = Robolectric.buildActivity(Webview.class).setup();
        // Reports a finished page so that pausing has an address to save as the last page.
        shadowOf(first.get().web_main).getWebViewClient().onPageFinished(first.get().web_main, page);
        first.pause();
        // Written after the pause: start-up choice 2 means the last page, and it is read when the
        // next Webview opens.
        settings().edit().putInt("settings_start_up_page", 2).commit();

        waitForLoad(Robolectric.buildActivity(Webview.class).setup().get(), page);
    }

    @Test
    public void bookmarkAndHistoryResultsLoadTheirAddress() throws Exception {
        Webview webview = Robolectric.buildActivity(Webview.class).setup().get();
        // Request code 1 carries a bookmark in "resultUrlBookmarks" and code 2 a history entry in
        // "resultUrlHistory"; both load their address.
        webview.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("resultUrlBookmarks", page + "?b"));
        waitForLoad(webview, page + "?b");
        webview.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("resultUrlHistory", page + "?h"));
        waitForLoad(webview, page + "?h");
    }

    /**
     * The same preferences file the app writes, read through the test application.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
    }

    private static AlertDialog clickAndGetDialog(Setting setting, int row) {
        setting.findViewById(row).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling the main looper runs any work posted by the positive button before the test checks
     * the result.
     */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homePageSetInSettingsLoadsWhenTheBrowserOpens() throws Exception {
        ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
        Setting setting = controller.get();
        // With nothing saved, the rows show the home page hint and the blank page choice.
        assertEquals(setting.getString(R.string.homepage_url_enter), setting.ph_txthomurl.getText().toString());
        assertEquals(setting.getString(R.string.blank_pages), setting.ph_spglinsetx.getText().toString());

        AlertDialog dialog = clickAndGetDialog(setting, R.id.ph_homurllin);
        // The dialog's view is a LinearLayout whose first child is the text field.
        EditText input = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
        input.setText(page.substring("http://".length()));
        ok(dialog);
        assertEquals(page, setting.ph_txthomurl.getText().toString());

        dialog = clickAndGetDialog(setting, R.id.ph_spglinaet);
        RadioGroup choices = (RadioGroup) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
        ((RadioButton) choices.getChildAt(1)).setChecked(true);
        ok(dialog);
        assertEquals(setting.getString(R.string.homepage), setting.ph_spglinsetx.getText().toString());
        // The values are in preferences after pause and stop, and a new Webview then opens on the
        // saved home page.
        controller.pause().stop();

        assertEquals(page, settings().getString("settings_home_page_url", ""));
        assertEquals(1, settings().getInt("settings_start_up_page", 0));
        waitForLoad(Robolectric.buildActivity(Webview.class).setup().get(), page);

        // Coming back to the screen must show the same saved values.
        controller.start().resume().postResume();
        assertEquals(page, setting.ph_txthomurl.getText().toString());
        assertEquals(setting.getString(R.string.homepage), setting.ph_spglinsetx.getText().toString());
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void emptyHomePageGivesBlankAndLastPageIsAChoice() {
        settings().edit().putString("settings_home_page_url", "http://example.org").commit();
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertEquals("http://example.org", setting.ph_txthomurl.getText().toString());

        AlertDialog dialog = clickAndGetDialog(setting, R.id.ph_homurllin);
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText("  ");
        ok(dialog);
        assertEquals("about:blank", setting.ph_homepage);
        assertEquals(setting.getString(R.string.homepage_url_enter), setting.ph_txthomurl.getText().toString());

        dialog = clickAndGetDialog(setting, R.id.ph_spglinaet);
        RadioGroup choices = (RadioGroup) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
        ((RadioButton) choices.getChildAt(2)).setChecked(true);
        ok(dialog);
        assertEquals(2, setting.ph_pagefirstint);
        assertEquals(setting.getString(R.string.last_page), setting.ph_spglinsetx.getText().toString());
    }
}
