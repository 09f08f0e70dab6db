/*
 * Runs a browser screen that watches pages for downloadable video and offers what it finds for
 * download or playback. onCreate sets up the toolbar, address field and WebView, then
 * LoadStartPage picks a start page from preferences. Every typed, saved or chosen address goes
 * through Reload_url, which refuses YouTube addresses and otherwise hands the text to AppOnline to
 * check reachability off the main thread before loading it or a search. The WebViewClient
 * callbacks keep page_url, title_files and the address field in step with the page and fill
 * available_videolist, either by probing resource headers or by extracting Dailymotion and Vimeo
 * streams. The floating button shows that list, and each download becomes an AsyncTaskDownload
 * recorded in the static downloaditem_videolist under a fresh static notificationid.
 */
package com.sysazo.video.downloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sysazo.video.downloader.AdapterAndGetterSetter.AsyncTask_Model;
import com.sysazo.video.downloader.AdapterAndGetterSetter.VideoUrl_Model;
import com.sysazo.video.downloader.AppService.AsyncTaskDownload;
import com.sysazo.video.downloader.AppService.Download_Helper;
import com.sysazo.video.downloader.AppUser.UrlUseNow;
import com.sysazo.video.downloader.AppUser.VideoExist;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vimeoextractor.OnVimeoExtractionListener;
import vimeoextractor.VimeoExtractor;
import vimeoextractor.VimeoVideo;

/**
 * Single activity holding the browser, the found-video list and the dialogs that act on it; the
 * page callbacks, network threads and dialogs all share its fields.
 */
public class Webview extends AppCompatActivity {

    /**
     * Created in the layout and configured in View_Settings; GohomeVisible, onResume and onPause
     * all use it, so View_Settings must run first.
     */
    public WebView web_main;
    /**
     * Overlay that is shown when a link navigation starts and hidden once load progress reaches
     * 100.
     */
    public FrameLayout fram_lay;
    public ProgressBar progbar_webview;

    /**
     * Log tag used for the WebView setup messages and for every resource address reported by
     * onLoadResource.
     */
    String Tag = "Logf";

    /**
     * Address bar: it shows the current page address and is read back when the user submits or
     * taps reload.
     */
    public EditText edit_url;
    /**
     * Address saved by onPause while a YouTube page is open and loaded again by onResume; an empty
     * value means there is nothing to restore.
     */
    private String temp_url = "";
    /**
     * Last Dailymotion address handed to Check_DailyMotion, so repeated history updates for the
     * same address do not run the extraction again.
     */
    public String dailymotion_url = "";

    //Options Menu
    private boolean history = true;

    /**
     * Analytics tracker taken from the application object in onCreate and used for a screen-view
     * hit on every resume.
     */
    private Tracker tracker;

    //Video
    public ArrayList<VideoUrl_Model> available_videolist = new ArrayList<>();
    /**
     * Static, so it outlives this activity instance; each started download is added here with its
     * notification id.
     */
    public static ArrayList<AsyncTask_Model> downloaditem_videolist = new ArrayList<>();

    /**
     * Incremented before each download, so the first download uses id 201 and later ones count up
     * from there.
     */
    public static int notificationid = 200;

    //Download
    private String title_files = "";
    /**
     * Current page address, written by the page callbacks, the address bar, reload and bookmark or
     * history results; onPause saves it and onLoadResource reads it to decide whether resources
     * get probed.
     */
    public String page_url = "";
    /**
     * Last Vimeo address handed to Check_Vimeo, so the same page is not extracted twice in a row.
     */
    public String vimeo_url = "";

    /**
     * Set true by GohomeVisible and false by Homehide, which Reload_url calls before every load.
     */
    public static boolean home_visible = true;

    //Overide Create Method
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_activity);

        // The cast assumes the manifest names AppTracker as the application class; any other
        // application class makes this throw at start-up.
        tracker = ((AppTracker) getApplication()).getDefaultTracker();

        //Call Methods

        //Actionbar Settings
        Actionbar_Setting();
        // Call View Settings
        View_Settings();

        //Home Page Visible
        GohomeVisible();

        // By this point edit_url and web_main have been assigned, which GohomeVisible needs;
        // without an active network nothing is loaded and only a toast is shown.
        if (Internet_Available()) {
            //Load the configured start-up page
            LoadStartPage();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_err), Toast.LENGTH_SHORT).show();
        }

    }

    //Request permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 is the only one handled; for it, a denied or empty result closes the
        // activity and a grant needs no further action.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // An empty grantResults array, which the platform can deliver when the request
                    // is cancelled, also lands here.
                    finish();
                }
                break;
            }
        }

    }

    /**
     * True when the system reports an active network at all; AppOnline later makes the stricter
     * isConnectedOrConnecting check before probing an address.
     */
    private boolean Internet_Available() {
        ConnectivityManager connection_manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active_network = connection_manager.getActiveNetworkInfo();
        return active_network != null;
    }

    //Custom ActionbAr Settings
    private void Actionbar_Setting() {
        //Action Bar Settings
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so the options menu and home button are attached to
        // it; its title is hidden below.
        setSupportActionBar(toolbar);

        ActionBar acbar = getSupportActionBar();
        if (acbar != null) {
            acbar.setDisplayShowTitleEnabled(false);
        }

        //Edit Text URL Settings
        edit_url = findViewById(R.id.edit_url);
        // The field starts unfocusable; the touch listener below turns focus on at the first touch
        // and HideKeyboard turns it off again after a submit.
        edit_url.setFocusableInTouchMode(false);
        edit_url.setFocusable(false);

        //Edit Text Listener
        edit_url.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                edit_url.setFocusableInTouchMode(true);
                edit_url.setFocusable(true);

                // Returning false lets the EditText go on handling the touch, so it still takes
                // focus and places the cursor.
                return false;
            }
        });

        //On Keyboard Search Button Listener
        edit_url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Either a hardware Enter key event or the keyboard's Done action submits the
                // address; keyEvent is null for keyboard actions, hence the null check.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || i == EditorInfo.IME_ACTION_DONE) {
                    //Hide Keyboard
                    HideKeyboard(Webview.this, edit_url);

                    //Get Url Text
                    page_url = edit_url.getText().toString();

                    //Invoke Reload Page Method
                    Reload_url(page_url);
                }
                // Returning false leaves the default editor-action handling in place after the
                // submit.
                return false;
            }
        });
    }

    /**
     * Start-up mode 0, the default, loads nothing; 1 loads the saved home page, whose default is
     * about:blank; 2 loads the last page that LastpageSave wrote.
     */
    private void LoadStartPage() {

        SharedPreferences ph_spref = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);

        //Get Shared Home page Preferences
        String spage_url = ph_spref.getString("settings_home_page_url", "about:blank");
        int spage_int = ph_spref.getInt("settings_start_up_page", 0);

        if (spage_int == 1) {

            //Reload URL
            Reload_url(spage_url);

        }

        if (spage_int == 2) {
            // The last page lives in a separate preferences file from the settings, the same one
            // LastpageSave clears and rewrites on every pause.
            SharedPreferences ph_spref_busi = getSharedPreferences("video_downloader_main", MODE_PRIVATE);

            //Reload URL
            Reload_url(ph_spref_busi.getString("settings_last_page_url", ""));

        }

    }

    //Home Page Visible
    private void GohomeVisible() {
        // home_visible is static, so the home state is shared by every instance of this activity.
        home_visible = true;
        // Halts any load in progress and empties the address field.
        web_main.stopLoading();
        edit_url.setText("");
    }

    //Home Page Hide
    private void Homehide() {

        home_visible = false;
    }

    // View Settings
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void View_Settings() {

        // The download button only opens a dialog over whatever available_videolist holds at that
        // moment; the list is filled in the background as pages load.
        FloatingActionButton fab_download = findViewById(R.id.fab_download);

        //OnClick Download Button
        fab_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Show found videos
                onClickDownloadView(available_videolist);
            }
        });

        //Web View
        web_main = findViewById(R.id.web_main);
        fram_lay = findViewById(R.id.fram_lay);
        progbar_webview = findViewById(R.id.progbar_webview);

        WebSettings wev_setup = web_main.getSettings();
        // The lint warnings for JavaScript are suppressed on the method because the pages are run
        // with scripts enabled.
        wev_setup.setJavaScriptEnabled(true);
        wev_setup.setAllowFileAccess(true);

        // Checks the SDK level, then sets the remaining HTML5 storage and cache options by name
        // through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            try {

                Log.d(Tag, "Enabling HTML5-Features");

                // Each setter is looked up and invoked in order inside one try, so if any lookup
                // fails, that setting and all the ones after it are skipped and the failure is
                // only logged.
                Method dom_storage_method = WebSettings.class.getMethod("setDomStorageEnabled", new Class[]{Boolean.TYPE});
                dom_storage_method.invoke(wev_setup, Boolean.TRUE);

                Method database_enabled_method = WebSettings.class.getMethod("setDatabaseEnabled", new Class[]{Boolean.TYPE});
                database_enabled_method.invoke(wev_setup, Boolean.TRUE);


                Method database_path_method = WebSettings.class.getMethod("setDatabasePath", new Class[]{String.class});
                // Database and cache paths are built from the package name under the app's private
                // data directory.
                database_path_method.invoke(wev_setup, "/data/data/" + getPackageName() + "/databases/");


                Method app_cache_size_method = WebSettings.class.getMethod("setAppCacheMaxSize", new Class[]{Long.TYPE});
                // 1024 * 1024 * 8 is 8,388,608 bytes, an 8 MB cap; Method.invoke widens the boxed
                // int to the long parameter.
                app_cache_size_method.invoke(wev_setup, 1024 * 1024 * 8);


                Method app_cache_path_method = WebSettings.class.getMethod("setAppCachePath", new Class[]{String.class});
                app_cache_path_method.invoke(wev_setup, "/data/data/" + getPackageName() + "/cache/");


                Method app_cache_enable_method = WebSettings.class.getMethod("setAppCacheEnabled", new Class[]{Boolean.TYPE});
                app_cache_enable_method.invoke(wev_setup, Boolean.TRUE);


                Log.d(Tag, "Enabled HTML5-Features");

            } catch (NoSuchMethodException e) {
                Log.e(Tag, "Reflection fail", e);
            } catch (InvocationTargetException e_invoke) {
                Log.e(Tag, "Reflection fail", e_invoke);
            } catch (IllegalAccessException e_access) {
                Log.e(Tag, "Reflection fail", e_access);
            }

        }

        web_main.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar is made visible on every progress report and left visible at 100; only
                // the overlay is hidden when loading completes.
                progbar_webview.setVisibility(View.VISIBLE);

                progbar_webview.setProgress(newProgress);

                if (newProgress == 100) {
                    fram_lay.setVisibility(View.GONE);
                }
            }

        });

        web_main.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Shows the overlay when a link navigation starts; returning the superclass result
                // leaves the WebView to load the address itself.
                fram_lay.setVisibility(View.VISIBLE);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                //On Load Start
                StartPage(url, view.getTitle());
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // Called once the new page's content is about to be drawn, so the address field
                // can update before loading finishes.
                super.onPageCommitVisible(view, url);

                //On Load Page
                LoadPage(url, view.getTitle());
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // History updates also fire for address changes inside a page without a full load,
                // so the site checks below run here rather than in onPageStarted.
                super.doUpdateVisitedHistory(view, url, isReload);

                //On Load Page
                LoadPage(url, view.getTitle());

                //Check Daily-Motion
                if (url.contains("dailymotion.com") && !dailymotion_url.equals(url)) {

                    //Check Daily Motion Url
                    dailymotion_url = url;
                    Check_DailyMotion(dailymotion_url);
                }

                //Check Vimeo
                if (url.contains("vimeo.com") && !vimeo_url.equals(url)) {

                    //Check Vimeo Video
                    vimeo_url = url;
                    Check_Vimeo(vimeo_url);
                }

            }

            // Keeps title and address in step once the page is fully loaded, when the title is
            // most likely to be final.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                //On Load Finish
                FinishPage(url, view.getTitle());
            }

            // Runs for every subresource the page requests, often many times per page, and each
            // call logs the address.
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d(Tag, url);

                //Check if video available
                boolean checker = (page_url.contains("youtube.com"))    || (page_url.contains("soundcloud.com"))  || (page_url.contains("dailymotion.com"))  || (page_url.contains("vimeo.com"));
                if (!checker) {
                    Video_Available(url);
                }
            }

        });

    }

    //On Page Start
    public void StartPage(String url, String title) {

        if (url.toLowerCase().contains("youtube.com")) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.dwarning_youtube))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();

            // The redirect goes through Reload_url and AppOnline like any typed address; it does
            // not contain youtube.com, so it does not loop.
            Reload_url("https://google.com");

        } else {


            //Clear Listed Video
            available_videolist.clear();

            //Set title
            title_files = title;
            // Title and address are stored for the download dialogs, which label entries with
            // title_files.
            page_url = url;

            //Set Edit text
            edit_url.setText(url);

        }
    }

    //On Page Load
    public void LoadPage(String url, String title) {

        //SetTitle
        title_files = title;
        // Only page state and the address field change here; the found-video list is left as it
        // is.
        page_url = url;

        //Set Edit text
        edit_url.setText(url);

    }

    //On Page Finish
    public void FinishPage(String url, String title) {

        title_files = title;
        // Same update as LoadPage, run once loading completes.
        page_url = url;

        edit_url.setText(url);

    }

    //Reload URL Method
    public void Reload_url(String url_strng) {

        // Applies the same case-insensitive YouTube block as StartPage, but before any request is
        // made.
        if (url_strng.toLowerCase().contains("youtube.com")) {

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.dwarning_youtube))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();

            // The recursive call passes the else branch at once, because the replacement address
            // does not contain youtube.com.
            Reload_url("https://google.com");

        } else {

            //Hide Home Page
            Homehide();

            //Call Asynctask
            new AppOnline().execute(url_strng);
        }


    }

    //When one video available capture it using onload page event
    public void Video_Available(final String url) {

        // Each resource gets its own thread because opening the connection and reading headers do
        // network I/O, which Android does not allow on the main thread.
        new Thread() {
            @Override
            public void run() {
                URLConnection url_con = null;
                try {
                    // A malformed address or open failure leaves url_con null, and the resource is
                    // then skipped.
                    url_con = new URL(url).openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (url_con != null) {
                    // Reading a header makes the request; only a Content-Type that contains
                    // "video" counts as a video.
                    String content_typ = url_con.getHeaderField("Content-Type");
                    if (content_typ != null && content_typ.contains("video")) {

                        Log.d("LogVideo", url);

                        //Size in MB, rounded down to one decimal
                        double content_lenth = url_con.getContentLength();
                        content_lenth = content_lenth / (1024 * 1024);
                        content_lenth = ((int) (content_lenth * 10));
                        content_lenth = content_lenth / 10;

                        // An unknown length (-1) works out to 0 and is dropped; since sizes are
                        // multiples of 0.1, the smallest listed size is 0.2 MB, about 209,716
                        // bytes.
                        if (content_lenth > 0.1) {

                            //Addto List
                            final VideoUrl_Model url_video = new VideoUrl_Model(url, content_lenth + " MB");
                            // Entries are only added when VideoExist.UrlExist reports no match,
                            // which keeps a video that several resources point to from being
                            // listed twice. The check and the add run on the main thread, where
                            // the list is also cleared and read.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!VideoExist.UrlExist(available_videolist, url_video)) {
                                        available_videolist.add(url_video);
                                    }
                                }
                            });

                        }
                    }
                    // Only HTTP connections are disconnected; a non-HTTP connection is left as it
                    // is.
                    if (url_con instanceof HttpURLConnection) {
                        ((HttpURLConnection) url_con).disconnect();
                    }
                }

            }

        }.start();

    }

    //Check DailyMotion
    public void Check_DailyMotion(String url) {

        //Clear Listed Video
        available_videolist.clear();

        //Replace Url
        String strng_urls = url.replaceAll(" ", "");

        //Get Check Url and run
        if (Download_Helper.getRegexBack(strng_urls, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)").isEmpty()) {
            Toast.makeText(this, "Please Check Url. if correct!", Toast.LENGTH_SHORT).show();
        } else {

            // The same extraction is run again to get the address that is actually requested.
            String strng_urls_b = Download_Helper.getRegexBack(strng_urls, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");

            AsyncHttpClient http_client = new AsyncHttpClient();
            // Every request is sent with this fixed desktop Chrome user agent string.
            http_client.setUserAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
            // The handler runs on the thread that started the request, here the main thread, so
            // the list is changed on the same thread that clears and reads it.
            http_client.get(strng_urls_b, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    if (responseString != null) {

                        // The lazy pattern captures the text after "qualities": up to the first
                        // }]}, which the match itself consumes.
                        String strng_down_html = Download_Helper.getRegexBack(responseString, "\"qualities\":((.+?))\\}\\]\\}");

                        if (!strng_down_html.isEmpty()) {
                            // Adding back the consumed }]} turns the capture into a complete JSON
                            // object; when nothing was captured, parsing "" below throws, and no
                            // quality is added.
                            strng_down_html = strng_down_html + "}]}";
                        }


                        String url_videos;
                        VideoUrl_Model url_video;

                        //360
                        try {
                            // getJSONArray throws JSONException when the key is absent, and the
                            // catch below absorbs it, so the next quality is still tried.
                            JSONObject json_object_a = new JSONObject(strng_down_html);
                            if (json_object_a.getJSONArray("360") != null) {
                                // The address is taken from the array element at index 1; an array
                                // with fewer than two entries throws JSONException and that
                                // quality is skipped.
                                url_videos = json_object_a.getJSONArray("360").getJSONObject(1).getString("url");

                                if (url_videos != null) {

                                    //Add To List
                                    url_video = new VideoUrl_Model(url_videos, "360p");

                                    // UrlExist guards against the same stream being listed twice.
                                    if (!VideoExist.UrlExist(available_videolist, url_video)) {
                                        available_videolist.add(url_video);
                                    }
                                }
                            }
                        } catch (JSONException ee) {
                        }

                        //380
                        try {
                            // Qualities are tried in the order 360, 380, 480, 720, 1080, and that
                            // is the order they appear in the chooser.
                            JSONObject json_object_b = new JSONObject(strng_down_html);
                            if (json_object_b.getJSONArray("380") != null) {
                                url_videos = json_object_b.getJSONArray("380").getJSONObject(1).getString("url");

                                if (url_videos != null) {

                                    //Add To List
                                    url_video = new VideoUrl_Model(url_videos, "380p");

                                    if (!VideoExist.UrlExist(available_videolist, url_video)) {
                                        available_videolist.add(url_video);
                                    }
                                }
                            }
                        } catch (JSONException ee) {
                        }

                        //480
                        try {
                            JSONObject json_object_c = new JSONObject(strng_down_html);
                            if (json_object_c.getJSONArray("480") != null) {
                                url_videos = json_object_c.getJSONArray("480").getJSONObject(1).getString("url");

                                if (url_videos != null) {

                                    //Add To List
                                    url_video = new VideoUrl_Model(url_videos, "480p");

                                    if (!VideoExist.UrlExist(available_videolist, url_video)) {
                                        available_videolist.add(url_video);
                                    }
                                }
                            }
                        } catch (JSONException ee) {
                        }

                        //720
                        try {
                            JSONObject json_object_d = new JSONObject(strng_down_html);
                            if (json_object_d.getJSONArray("720") != null) {
                                url_videos = json_object_d.getJSONArray("720").getJSONObject(1).getString("url");

                                if (url_videos != null) {

                                    //Add To List
                                    url_video = new VideoUrl_Model(url_videos, "720p");

                                    if (!VideoExist.UrlExist(available_videolist, url_video)) {
                                        available_videolist.add(url_video);
                                    }
                                }
                            }
                        } catch (JSONException ee) {
                        }

                        //1080
                        try {
                            JSONObject json_object_e = new JSONObject(strng_down_html);
                            if (json_object_e.getJSONArray("1080") != null) {
                                url_videos = json_object_e.getJSONArray("1080").getJSONObject(1).getString("url");

                                if (url_videos != null) {

                                    //Add To List
                                    url_video = new VideoUrl_Model(url_videos, "1080p");

                                    if (!VideoExist.UrlExist(available_videolist, url_video)) {
                                        available_videolist.add(url_video);
                                    }
                                }
                            }
                        } catch (JSONException ee) {
                        }

                    }

                }
            });
        }
    }

    //Check_Vimeo Method
    public void Check_Vimeo(String url) {

        //Clear Listed Video
        available_videolist.clear();

        // The listener result arrives asynchronously; until then the download button sees an empty
        // list.
        VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(final VimeoVideo video) {

                // The extractor calls back on its own thread. The list is filled on the main
                // thread, where it is also cleared and read.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Streams are looked up by their quality label; a label the video lacks
                        // returns null and is skipped below.
                        String stream_1080 = video.getStreams().get("1080p");
                        String stream_720 = video.getStreams().get("720p");
                        String stream_540 = video.getStreams().get("540p");
                        String stream_360 = video.getStreams().get("360p");

                        VideoUrl_Model url_video;

                        //1080p
                        if (stream_1080 != null) {

                            //Add To List
                            url_video = new VideoUrl_Model(stream_1080, "1080p");

                            // Qualities are added from 1080p down to 360p, so the highest quality
                            // comes first in the chooser.
                            if (!VideoExist.UrlExist(available_videolist, url_video)) {
                                available_videolist.add(url_video);
                            }
                        }

                        //720p
                        if (stream_720 != null) {

                            //Add To List
                            url_video = new VideoUrl_Model(stream_720, "720p");

                            if (!VideoExist.UrlExist(available_videolist, url_video)) {
                                available_videolist.add(url_video);
                            }
                        }

                        //540p
                        if (stream_540 != null) {

                            //Add To List
                            url_video = new VideoUrl_Model(stream_540, "540p");

                            if (!VideoExist.UrlExist(available_videolist, url_video)) {
                                available_videolist.add(url_video);
                            }
                        }

                        //360p
                        if (stream_360 != null) {

                            //Add To List
                            url_video = new VideoUrl_Model(stream_360, "360p");

                            if (!VideoExist.UrlExist(available_videolist, url_video)) {
                                available_videolist.add(url_video);
                            }
                        }
                    }
                });

            }

            @Override
            public void onFailure(Throwable throwable) {


            }
        });

    }

    //Custom Download Button
    public void onClickDownloadView(ArrayList<VideoUrl_Model> ph_videolist) {

        // Zero entries shows the not-found notice, exactly one goes straight to its download
        // dialog, and two or more open the chooser.
        if (ph_videolist.size() <= 0) {
            DialogVideoNotFound();
        } else if (ph_videolist.size() == 1) {
            DialogVideoOneFound(ph_videolist.get(0));
        } else {
            DialogVideoManyFound(ph_videolist);
        }

    }

    //Dialog One Video Found
    public void DialogVideoOneFound(VideoUrl_Model url_video) {

        final String strng_url = url_video.getUrlVid();
        // The label joins the page title and the entry's size or quality, for example "Clip - 5.5
        // MB" or "Clip - 720p".
        final String strng_named = title_files + " - " + url_video.getSizeVid();

        AlertDialog.Builder alrt_bildr = new AlertDialog.Builder(Webview.this);
        alrt_bildr.setTitle(getResources().getString(R.string.download_ask));
        alrt_bildr.setMessage(strng_named);
        alrt_bildr.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Download starts the background task, while the negative button hands the same
                // address to an external player.
                DownloadVIdeo(strng_url);
                dialogInterface.dismiss();
            }
        });

        alrt_bildr.setNegativeButton(getResources().getString(R.string.d_open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DownloadOpen(strng_url);
                dialogInterface.dismiss();
            }
        });

        alrt_bildr.create().show();

    }

    //Download now open
    public void DownloadOpen(String strng_url) {

        Intent play_intent = new Intent(Intent.ACTION_VIEW);
        play_intent.setDataAndType(Uri.parse(strng_url), "video/*");
        startActivity(play_intent);

    }

    //DownloadVideo
    public void DownloadVIdeo(String strng_url) {

        // Incremented first, so every task gets a fresh id; because the counter is static it keeps
        // rising across activity instances.
        notificationid++;

        AsyncTaskDownload download_video = new AsyncTaskDownload(this, notificationid, title_files, strng_url);
        // The thread pool lets several downloads run at once instead of queueing behind AppOnline
        // on the default serial executor.
        download_video.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //Add to list
        downloaditem_videolist.add(new AsyncTask_Model(download_video, notificationid));
    }

    //Dialog Many Video Found
    private void DialogVideoManyFound(final ArrayList<VideoUrl_Model> ph_videolist) {

        // Labels are built in list order, so the position clicked maps straight back to
        // ph_videolist.get(i).
        ArrayList<String> strng_video_list = new ArrayList<>();
        for (int i = 0; i < ph_videolist.size(); i++) {
            strng_video_list.add(title_files + " - " + ph_videolist.get(i).getSizeVid());
        }

        ListView video_list = new ListView(this);
        video_list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, strng_video_list));

        AlertDialog.Builder alrt_bildr = new AlertDialog.Builder(this);
        alrt_bildr.setTitle(getResources().getString(R.string.chose_video));
        alrt_bildr.setView(video_list);

        alrt_bildr.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // The dialog is created before the item listener is set, so the listener can dismiss it.
        final AlertDialog alrt_dialog = alrt_bildr.create();

        video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The single-video dialog opens on top, then the chooser is dismissed if it is
                // still showing.
                DialogVideoOneFound(ph_videolist.get(i));

                if (alrt_dialog.isShowing()) {
                    alrt_dialog.dismiss();
                }
            }
        });

        alrt_dialog.show();

    }

    //Dialog When Video Not Found
    private void DialogVideoNotFound() {


        AlertDialog.Builder alrt_bildr = new AlertDialog.Builder(this);
        alrt_bildr.setTitle(getResources().getString(R.string.notice));
        alrt_bildr.setMessage(getResources().getString(R.string.utub_notice));

        alrt_bildr.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        alrt_bildr.create().show();

    }

    //OnBack Method
    @Override
    public void onBackPressed() {
        // Goes back through the WebView history while it can, and closes the activity when it
        // cannot.
        if (web_main.canGoBack()) {
            web_main.goBack();
        } else {
            finish();
        }
    }
    //Actionbar Options Menu Methods

    //Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    //Options Menu Selected Item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every case breaks out and then falls through to the superclass call, so each selection
        // also reaches the default handling.
        switch (item.getItemId()) {

            // The home button only goes back in history; unlike the system back key, it does
            // nothing at the first page.
            case android.R.id.home: {
                if (web_main.canGoBack()) {
                    web_main.goBack();
                }
            }
            break;

            // Reload submits whatever is in the address field, so text the user edited but did not
            // submit gets loaded.
            case R.id.reload: {

                //Hide Keyboard
                HideKeyboard(Webview.this, edit_url);

                //Get Url Text
                page_url = edit_url.getText().toString();

                //Invoke Reload Page Method
                Reload_url(page_url);

            }
            break;

            case R.id.moreapp: {
                MoreApp();
            }
            break;

            case R.id.invite: {
                ShareApp();

            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    //Hide keyboard
    public void HideKeyboard(Activity activity, View view) {
        // Hides the keyboard using the view's window token, then turns focus off again so the next
        // touch has to re-enable it.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

        view.setFocusableInTouchMode(false);
        view.setFocusable(false);

    }

    //PostResume Method
    @Override
    public void onPostResume() {
        super.onPostResume();

        // Settings are read again on every resume, so changes made on another screen apply when
        // the user returns.
        LoadAllSetting();
    }

    //Load Setting Preferences
    private void LoadAllSetting() {

        SharedPreferences sprf = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);

        // A missing key defaults to 1, which means history is on.
        int shint = sprf.getInt("settings_save_history", 1);

        if (shint == 1) {
            history = true;
        } else {
            history = false;
        }

    }

    //Resume Method
    @Override
    public void onResume() {
        super.onResume();

        // Restores the page that onPause replaced while a YouTube page was open; an empty value
        // loads nothing.
        if (temp_url != null && !temp_url.equals("")) {
            web_main.loadUrl(temp_url);
        }

        //Google Tracker Api
        tracker.setScreenName("MainActivity");
        // A screen-view hit is sent on every resume, not only the first.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    //Pause Method
    @Override
    public void onPause() {
        super.onPause();

        // The current address is saved on every pause, so start-up mode 2 can reopen it later.
        LastpageSave();

        // While page_url is a YouTube page, its real address is kept in temp_url and the view
        // loads the mobile YouTube home page in its place.
        if (page_url.contains("youtube.com")) {
            temp_url = web_main.getUrl();

            web_main.loadUrl("https://m.youtube.com");


        } else {
            // Clearing here keeps onResume from reloading an address saved by an earlier pause.
            temp_url = "";
        }

    }

    //Last Page Saving Save
    private void LastpageSave() {

        SharedPreferences.Editor prefedtr = getSharedPreferences("video_downloader_main", MODE_PRIVATE).edit();
        // clear() wipes the whole file, so settings_last_page_url is the only key it ever holds.
        prefedtr.clear();
        prefedtr.putString("settings_last_page_url", page_url);
        // commit writes synchronously, so the address is on disk before the pause completes.
        prefedtr.commit();
    }

    //Share App Content
    private void ShareApp() {

        String strng_pkg = getPackageName();
        // The store link is built from this app's package name, so it points to the installed
        // app's own listing.
        String strng_uri = "https://play.google.com/store/apps/details?id=" + strng_pkg;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, strng_uri);
        sendIntent.setType("text/plain");
        // The chooser lets the user choose which app sends the plain-text link.
        startActivity(Intent.createChooser(sendIntent, "Share using..."));

    }

    //More Application
    private void MoreApp() {


        // The developer id is already in URL-encoded form, with plus signs for spaces, as the
        // query string needs.
        String accuri = "Sample+Media+Studio";

        try {
            // The market: scheme is tried first; if no app handles it, the web store address is
            // opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + accuri)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + accuri)));
        }

    }

    //On Resume Bookmarks And On Resume History
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 returns a bookmark address and 2 a history address, each under its own
        // extra key; a null extra loads nothing.
        super.onActivityResult(requestCode, resultCode, data);

        // On Bookmarks
        if (requestCode == 1 && resultCode == RESULT_OK) {

            String strng_url = data.getStringExtra("resultUrlBookmarks");
            if (strng_url != null) {
                page_url = strng_url;

                //Reload Url
                Reload_url(page_url);
            }
        }

        // On History
        if (requestCode == 2 && resultCode == RESULT_OK) {

            String strng_urls = data.getStringExtra("resultUrlHistory");
            if (strng_urls != null) {
                page_url = strng_urls;

                //Reload Url
                Reload_url(page_url);
            }
        }


    }

    //Async Task Check Url and loading
    private class AppOnline extends AsyncTask<String, Void, Boolean> {

        /**
         * The converted address, which onPostExecute loads.
         */
        private String load_url = "";
        /**
         * The raw input is kept so that, if the address check fails, the same text is used as the
         * search query.
         */
        private String query_web = "";

        @Override
        public Boolean doInBackground(String... strings) {

            //Get Main Url
            load_url = strings[0];
            // Both fields start as the raw input; only load_url is rewritten afterwards.
            query_web = strings[0];

            try {
                ConnectivityManager conman = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network_info = conman.getActiveNetworkInfo();
                // A stricter test than Internet_Available: the network must be connected or
                // connecting, otherwise the text goes to search.
                if (network_info != null && network_info.isConnectedOrConnecting()) {

                    //Url Conversion
                    load_url = UrlUseNow.UrlWithScheme(load_url);

                    //Check that the url is reachable
                    HttpURLConnection urlc = (HttpURLConnection) (new URL(load_url).openConnection());
                    // Only the connect phase is limited to one second; reading the response status
                    // has no timeout set here.
                    urlc.setConnectTimeout(1000);
                    urlc.connect();
                    if (urlc.getResponseCode() == 200) {
                        return true;

                    } else {

                        // One retry on any non-200 reply, with an "http:" scheme replaced by
                        // "https:". On success, the rewritten address is the one loaded.
                        load_url = load_url.replaceFirst("^http:", "https:");

                        // The retry uses the same one-second connect timeout and also needs a 200
                        // status.
                        HttpURLConnection urlcb = (HttpURLConnection) (new URL(load_url).openConnection());
                        urlcb.setConnectTimeout(1000);
                        urlcb.connect();
                        if (urlcb.getResponseCode() == 200) {
                            return true;

                        } else {

                            return false;
                        }


                    }

                } else {
                    // With no usable network the result is false, so onPostExecute searches for
                    // the text.
                    return false;
                }

            } catch (IOException e) {
                // A malformed address, a timeout or an unknown host ends up here, and the false
                // result below turns the input into a search.
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // True loads the converted address, possibly rewritten to https; false loads a search
            // for the original input through UrlUseNow.GoogleSearchUrl.
            if (aBoolean) {

                //Load New URL
                web_main.loadUrl(load_url);

            } else {

                //Search Url
                web_main.loadUrl(UrlUseNow.GoogleSearchUrl(query_web));

            }


        }
    }


}
