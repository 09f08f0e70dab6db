/*
 * Home screen with buttons for the browser, video list, settings, rating, game page and privacy
 * page, where three of those buttons and the back key sit behind interstitial ads. A gated tap
 * stores its target in next_screen, then shows the first loaded interstitial, Facebook Audience
 * Network first and AdMob second. The ad's close callback reads next_screen to start the matching
 * activity; when no ad is ready the tap starts that activity at once. Back follows the same
 * pattern with a second pair of interstitials that always lead to Exit. Meanwhile an AsyncTask
 * asks an update endpoint about this package and may show a non-cancellable update dialog.
 */
package com.sysazo.video.downloader;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.sysazo.video.downloader.AppService.Http_Connection;
import com.sysazo.video.downloader.AppUser.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main extends AppCompatActivity {

    ImageView ph_browser;
    ImageView ph_video;
    ImageView ph_rate;
    ImageView  ph_gamezope;
    ImageView  ph_privacy;
    ImageView  ph_setting;
    Intent intent;
    com.facebook.ads.AdView fb_adview;
    /**
     * fb_interstitial_a with interstitial_a serve the browser, videos and settings buttons;
     * fb_interstitials with interstitial serve the back key and always lead to Exit.
     */
    private InterstitialAd fb_interstitial_a;
    private InterstitialAd fb_interstitials;
    private AdView banner;
    // Screen to open after an interstitial closes: 1 browser, 3 videos, 4 settings, 5 exit
    int next_screen;
    /**
     * Both AdMob interstitials use the same ad unit id from Constant.Interstitial_Admob.
     */
    private com.google.android.gms.ads.InterstitialAd interstitial_a,interstitial;
    /**
     * Written by Update_App in the background from the JSON response; app_updater_package also
     * builds the store link in the update dialog.
     */
    String app_main_package,app_updater_package;
    // 1 = up to date, 2 = update available
    int app_updater=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        // Runtime permission prompts exist only from API 23; older releases grant the storage
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Permission();
        }
        // Runs the update check off the UI thread; its dialog appears in onPostExecute whenever
        // the request returns, independent of the ad setup that follows.
        new Update_App().execute();
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner is added to banner_container and loaded at once; onDestroy destroys it.
        fb_adview = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(fb_adview);
        fb_adview.loadAd();
        this.fb_interstitial_a = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        InterstitialAdListener d_ad_listnr1 = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Maps the value stored by the tapped button to the screen to open once the ad is
                // dismissed, e.g. tapping videos stores 3, so Videos starts.
                if(next_screen==1){
                    intent = new Intent(Main.this,Webview.class);
                }
                else if(next_screen==3){
                    intent = new Intent(Main.this,Videos.class);
                }
                else if(next_screen==4){
                    intent = new Intent(Main.this,Setting.class);
                }
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // fb_interstitial_a is loaded only here, in onCreate; once it has been shown, later taps
        // fall through to the AdMob ad or to a direct start.
        fb_interstitial_a.loadAd(fb_interstitial_a.buildLoadAdConfig().withAdListener(d_ad_listnr1).build());
        interstitial_a=new com.google.android.gms.ads.InterstitialAd(this);
        interstitial_a.setAdUnitId(Constant.Interstitial_Admob);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial_a.loadAd(adRequest1);
        interstitial_a.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                // Besides choosing the screen, each branch requests a fresh AdMob ad so the next
                // gated tap can show one again.
                if(next_screen==1){
                    intent = new Intent(Main.this,Webview.class);
                    AdRequest adRequest1 = new AdRequest.Builder().build();
                    interstitial_a.loadAd(adRequest1);
                }
                else if(next_screen==3){
                    intent = new Intent(Main.this,Videos.class);
                    AdRequest adRequest1 = new AdRequest.Builder().build();
                    interstitial_a.loadAd(adRequest1);
                }
                else if(next_screen==4){
                    intent = new Intent(Main.this,Setting.class);
                    AdRequest adRequest1 = new AdRequest.Builder().build();
                    interstitial_a.loadAd(adRequest1);
                }
                startActivity(intent);
            }
        });

        // A second AdMob interstitial used only by onBackPressed; its close always opens Exit.
        interstitial=new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId(Constant.Interstitial_Admob);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                // Ignores next_screen: closing this ad always leads to Exit.
                Intent d_intnt_bck = new Intent(Main.this,Exit.class);
                startActivity(d_intnt_bck);
            }
        });

        this.fb_interstitials = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        InterstitialAdListener d_ad_listnr = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Same as the AdMob back ad: dismissing it always opens Exit.
                Intent d_intnt_bck = new Intent(Main.this,Exit.class);
                startActivity(d_intnt_bck);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        fb_interstitials.loadAd(fb_interstitials.buildLoadAdConfig().withAdListener(d_ad_listnr).build());

        ph_browser= findViewById(R.id.ph_browser);
        ph_video= findViewById(R.id.ph_video);
        ph_setting= findViewById(R.id.ph_setting);
        ph_rate= findViewById(R.id.ph_rate);
        ph_gamezope= findViewById(R.id.ph_gamezope);
        ph_privacy= findViewById(R.id.ph_privacy);

        ph_browser.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // next_screen must be set before show(), because the ad's dismiss or close
                // callback reads it later to pick the screen.
                next_screen=1;
                // Priority order is the Facebook ad, then the AdMob ad, then opening the screen
                // directly, so a tap always leads somewhere even with no ad loaded.
                if(fb_interstitial_a.isAdLoaded())
                {
                    fb_interstitial_a.show();
                }
                else if(interstitial_a.isLoaded())
                {
                    interstitial_a.show();
                }
                else {
                    Intent d_intnt_nxt = new Intent(Main.this,Webview.class);
                    startActivity(d_intnt_nxt);
                }
            }
        });
        ph_video.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Same ad-gated flow as the browser button, with 3 leading to Videos.
                next_screen=3;
                if(fb_interstitial_a.isAdLoaded())
                {
                    fb_interstitial_a.show();
                }
                else if(interstitial_a.isLoaded())
                {
                    interstitial_a.show();
                }
                else {
                    Intent d_intnt_nxt = new Intent(Main.this,Videos.class);
                    startActivity(d_intnt_nxt);
                }
            }
        });

        ph_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same ad-gated flow, with 4 leading to Setting.
                next_screen=4;
                if(fb_interstitial_a.isAdLoaded())
                {
                    fb_interstitial_a.show();
                }
                else if(interstitial_a.isLoaded())
                {
                    interstitial_a.show();
                }
                else
                {
                    Intent d_intnt_nxt = new Intent(Main.this,Setting.class);
                    startActivity(d_intnt_nxt);
                }
            }
        });
        ph_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packagename=getPackageName();
                // Tries the Play Store app through the market scheme first; if no app handles it,
                // ActivityNotFoundException falls back to the store web page in a browser.
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
                }
            }
        });


        ph_gamezope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                        // The game page opens directly, with no interstitial in front of it.
                        Intent d_intnt_nxt = new Intent(Main.this,GameZopWebactivity.class);
                        startActivity(d_intnt_nxt);
            }
        });
        ph_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri privacy = Uri.parse("https://privacy.example/policy");
                // Opens the privacy page in whatever external app handles ACTION_VIEW for that
                // URI, not inside this app.
                Intent dintnt_prvcy = new Intent(Intent.ACTION_VIEW, privacy);
                startActivity(dintnt_prvcy);
            }
        });




    }

    /**
     * Collects the storage permissions not yet granted. It returns true without prompting when
     * both are granted; otherwise it asks for the missing ones and returns false. The user's
     * answer arrives later, so false only means a request was made, not that it was refused.
     */
    private boolean Permission() {
        int read_data = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write_data = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> lst_perm = new ArrayList<>();
        if (write_data != PackageManager.PERMISSION_GRANTED)
        { lst_perm.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);}
        if (read_data != PackageManager.PERMISSION_GRANTED)
        {lst_perm.add(Manifest.permission.READ_EXTERNAL_STORAGE);}
        if (lst_perm.isEmpty())
        {
            return true;
        }
        // Request code 1 identifies this request in the permission result callback.
        ActivityCompat.requestPermissions(this, lst_perm.toArray(new String[lst_perm.size()]), 1);
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity itself: it shows an exit interstitial when one is
        // loaded, and Exit starts from that ad's close callback or right away.
        next_screen=5;
        if(fb_interstitials.isAdLoaded())
        {
            fb_interstitials.show();
        }
        else if(interstitial.isLoaded())
        {
            interstitial.show();
        }
        else{
            Intent d_intnt_bck = new Intent(Main.this,Exit.class);
            startActivity(d_intnt_bck);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook ad objects before the activity is torn down.
        fb_adview.destroy();
        fb_interstitial_a.destroy();
        fb_interstitials.destroy();
        super.onDestroy();
    }

    /**
     * Fetches update information on a background thread, and on the UI thread shows a blocking
     * dialog when the server names a different package.
     */
    private class Update_App extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            Http_Connection d_http_cnctr = new Http_Connection();
            // The query carries this app's package name; a null response skips parsing, leaves
            // app_updater at 0 and shows no dialog.
            String d_str_json = d_http_cnctr.makeServiceCall("https://updates.example/appupdate.php?pkg="+getApplicationContext().getPackageName());

            if (d_str_json != null) {
                try {
                    JSONObject d_obj_json = new JSONObject(d_str_json);
                    JSONArray d_array_json = d_obj_json.getJSONArray("data");

                    // Each entry overwrites the same fields, so only the last entry decides. For
                    // example, a first entry that matches and a second that differs end with
                    // app_updater = 2.
                    for (int i = 0; i < d_array_json.length(); i++) {
                        JSONObject d_object_json = d_array_json.getJSONObject(i);
                        // The value is discarded, but getInt still throws JSONException when "id"
                        // is missing or not numeric, which ends the loop early.
                        d_object_json.getInt("id");
                        app_main_package = d_object_json.getString("packagename");
                        app_updater_package = d_object_json.getString("updatepackage");
                        Log.d("mabj",app_main_package+app_updater_package);
                        // Equal names mean the app is current. Names like "a.b" and "a.c" differ,
                        // so app_updater becomes 2 and the dialog links to "a.c".
                        if(app_main_package.equals(app_updater_package))
                        {
                            app_updater=1;
                        }else{app_updater=2;}
                    }

                } catch (final JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground returns, so the fields it wrote are
            // visible here.
            if(app_updater==2){
                Dialog d_dia = new Dialog(Main.this);
                d_dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back and outside taps cannot close the dialog, and nothing in this code
                // dismisses it, so it stays over the home screen.
                d_dia.setCancelable(false);
                d_dia.setContentView(R.layout.popup_add_money);
                d_dia.show();
                // Looked up after setContentView and show, because the view exists only inside the
                // dialog's content.
                TextView d_txt_update = d_dia.findViewById(R.id.updat_txt);
                d_txt_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the store page of the package the server named, which may differ
                        // from this app's own package.
                        Intent updt = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_updater_package));
                        startActivity(updt);

                    }
                });

            }

        }

    }
}
