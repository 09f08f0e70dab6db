/*
 * Lists the MP4 files returned by FileSupporter.getVideoList, newest first, and shows a banner ad
 * and interstitial ads. Every resume starts a getDownloadedFile task. The task scans the files in
 * the background and builds one Downloaded_Model per video. On the main thread it then binds a
 * fresh VideoAdapter to listvieew_downloaded. Back goes through an interstitial when one is
 * loaded, and closing that ad finishes the activity.
 */
package com.sysazo.video.downloader;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.sysazo.video.downloader.AdapterAndGetterSetter.Downloaded_Model;
import com.sysazo.video.downloader.AdapterAndGetterSetter.VideoAdapter;
import com.sysazo.video.downloader.AppUser.Constant;
import com.sysazo.video.downloader.AppUser.FileSupporter;
import com.sysazo.video.downloader.AppUser.VideoTime;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class Videos extends AppCompatActivity {

    /**
     * AdMob interstitial, shown on Back only when the Facebook one has not loaded.
     */
    com.google.android.gms.ads.InterstitialAd interstitial;
    AdView fb_adview;
    private InterstitialAd fb_interstitials;

    /**
     * Set in onPostExecute from the task's own result. The task fills a list of its own, so a
     * second task running meanwhile can't change a list that is being bound.
     */
    public ArrayList<Downloaded_Model> list_videos;

    public ListView listvieew_downloaded;

    public VideoAdapter adpt_video;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos_activity);

        // Facebook banner 90 dp high, placed in the banner_container layout.
        fb_adview = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(fb_adview);
        fb_adview.loadAd();

        //..............//..............Interstitial....................//................//

        interstitial = new com.google.android.gms.ads.InterstitialAd(Videos.this);
        // Loading starts in onCreate so the ad may be ready by the time Back is pressed; closing
        // it finishes the activity.
        interstitial.setAdUnitId(Constant.Interstitial_Admob);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });

        fb_interstitials = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        InterstitialAdListener d_ad_listnr = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        fb_interstitials.loadAd(
                fb_interstitials.buildLoadAdConfig()
                        .withAdListener(d_ad_listnr)
                        .build());

        // Only the ListView is found here; its adapter is set each time the task finishes.
        listvieew_downloaded = findViewById(R.id.listvieew_downloaded);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so returning to this screen rescans the files and shows any added
        // or removed meanwhile.
        initView();
    }

    private void initView() {
        new getDownloadedFile().execute();
    }

    @Override
    public void onBackPressed() {
        // Facebook interstitial first, then AdMob, then a plain finish when neither has loaded.
        if (fb_interstitials.isAdLoaded()) {
            fb_interstitials.show();
        } else {
            if (interstitial.isLoaded()) {
                interstitial.show();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the Facebook banner and interstitial together with the activity.
        fb_adview.destroy();
        fb_interstitials.destroy();
        super.onDestroy();
    }

    /**
     * Scans files off the main thread, because reading each file's type, duration and date is disk
     * work. The list is handed to onPostExecute, which runs on the main thread.
     */
    private class getDownloadedFile extends AsyncTask<Void, Void, ArrayList<Downloaded_Model>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public ArrayList<Downloaded_Model> doInBackground(Void... params) {
            FileSupporter file_util = FileSupporter.getInstance(Videos.this);
            File[] file_array = file_util.getVideoList();
            // Stays null when getVideoList returns null, and that leads to the toast. An empty
            // array instead yields an empty list and an empty ListView, with no toast.
            ArrayList<Downloaded_Model> list_videos = null;
            if (file_array != null) {
                // Newest files first
                Arrays.sort(file_array, new Comparator<File>() {
                    public int compare(File ob1, File ob2) {

                        // Compares the times instead of subtracting them, since the difference of
                        // two long times may not fit the int result. Example: times 2000 and 1000
                        // give -1, so the file modified at 2000 comes first.
                        if (ob1.lastModified() > ob2.lastModified()) {
                            return -1;
                        } else if (ob1.lastModified() < ob2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                list_videos = new ArrayList<Downloaded_Model>();

                // Each entry is checked for being a file and for its type before a model is built.
                for (int int_count = 0, lenth = file_array.length; int_count < lenth; int_count++) {

                    File dwn_file = file_array[int_count];

                    // Directories and non-MP4 files are skipped with only a debug log.
                    if (!dwn_file.isDirectory()) {
                        String file_name = dwn_file.getName();
                        String file_type = FileSupporter.getFileType(file_name);
                        // Lower-casing first makes "MP4" and "mp4" match alike.
                        if (file_type.toLowerCase().equals("mp4")) {
                            String file_basename = FileSupporter.getFileName(file_name);
                            String file_path = dwn_file.getPath();
                            // The duration comes from VideoTime, read from a file URI built from
                            // the path.
                            long file_dur = VideoTime.DGet_Duration(Videos.this, Uri.fromFile(new File(file_path)));
                            Date file_modified = FileSupporter.getModifiedFile(file_path);

                            // Arguments in order: base name, type, full path, duration and
                            // modification date.
                            Downloaded_Model ph_vidfile = new Downloaded_Model(file_basename, file_type, file_path, file_dur, file_modified);
                            list_videos.add(ph_vidfile);
                        } else {
                            Log.d("VLog", "Don't add");
                        }

                    } else {
                        Log.d("VpLog", " directory?");
                    }
                }
            }
            return list_videos;
        }

        public void onPostExecute(ArrayList<Downloaded_Model> result) {
            super.onPostExecute(result);
            // A new adapter is built for each result rather than updating the old one.
            list_videos = result;
            if (list_videos != null) {
                adpt_video = new VideoAdapter(Videos.this, list_videos);
                listvieew_downloaded.setAdapter(adpt_video);

            } else {
                Toast.makeText(Videos.this, "You Did Not Download Any Video Yet!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
