/*
 * Shows a web game page inside a WebView. onCreate turns on JavaScript, DOM and database storage,
 * cookies and media autoplay, shows a progress overlay, then openURL loads the hard-coded page.
 * MyWebViewClient keeps every followed link inside the same WebView and hides the overlay once a
 * page finishes. Back presses walk the WebView history before leaving the activity.
 */
package com.sysazo.video.downloader;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class GameZopWebactivity extends AppCompatActivity
{

    LollipopFixedWebView webview_lpop;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamezop_activity);

        webview_lpop = findViewById(R.id.webview_lpop);
        webview_lpop.setSoundEffectsEnabled(true);
        webview_lpop.getSettings().setJavaScriptEnabled(true);
        webview_lpop.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview_lpop.getSettings().setGeolocationEnabled(true);
        webview_lpop.getSettings().setUseWideViewPort(true);
        webview_lpop.getSettings().setLoadWithOverviewMode(true);
        webview_lpop.getSettings().setAllowContentAccess(true);
        webview_lpop.getSettings().setDatabaseEnabled(true);
        webview_lpop.getSettings().setLoadsImagesAutomatically(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // Alpha 1 out of 255 makes the WebView background almost fully transparent, so the layout
        // behind it shows through until the page paints.
        webview_lpop.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webview_lpop.getSettings().setDomStorageEnabled(true);
        webview_lpop.getSettings().setDatabaseEnabled(true);

        // Third-party cookies can only be set per WebView from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview_lpop, true);
        }

        // Compatibility mode lets an HTTPS page still load some plain HTTP resources such as
        // images and media instead of blocking them all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {webview_lpop.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);}
        // Lets page audio and video start without a tap, which game pages that play sound on load
        // depend on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {webview_lpop.getSettings().setMediaPlaybackRequiresUserGesture(false);}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {webview_lpop.getSettings().setAllowFileAccessFromFileURLs(false);
            webview_lpop.getSettings().setAllowUniversalAccessFromFileURLs(false);}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {WebView.setWebContentsDebuggingEnabled(false);}

        // Renders the WebView on a hardware layer from KitKat on and on a software layer on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview_lpop.setLayerType(View.LAYER_TYPE_HARDWARE, null);}
        else {webview_lpop.setLayerType(View.LAYER_TYPE_SOFTWARE, null);}

        webview_lpop.getSettings().setAllowFileAccess(true);
        webview_lpop.setHapticFeedbackEnabled(false);
        webview_lpop.setWebViewClient(new MyWebViewClient());

        // The overlay stays visible until MyWebViewClient.onPageFinished hides it; if the page
        // never finishes loading it stays on screen.
        findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);

        openURL();

    }

    private void openURL()
    {
        webview_lpop.loadUrl("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID");
        webview_lpop.requestFocus();
    }

    /**
     * Keeps navigation inside this activity and drives the progress overlay.
     */
    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true stops the system from handing links to an
            // external browser, so every link and redirect stays in this WebView and enters its
            // back history.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Only hides the overlay; nothing sets it visible again, so later navigations inside
            // the page show no progress indicator.
            findViewById(R.id.rl_progress).setVisibility(View.GONE);

        }
    }

    @Override
    public void onBackPressed()
    {
        // Steps back through pages visited in the WebView first; only when there is no history
        // does the activity close.
        if (webview_lpop != null && webview_lpop.canGoBack())
        {
            webview_lpop.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Frees the WebView's resources when the activity goes away; the field must not be used
        // after this.
        webview_lpop.destroy();
    }
}
