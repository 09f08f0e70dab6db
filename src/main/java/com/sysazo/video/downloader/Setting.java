/*
 * Lets the user choose a browser homepage URL and which page opens at startup, and shows a native
 * ad and interstitial ads on this screen. The two choices live in ph_homepage and ph_pagefirstint.
 * Setting_Load fills those fields and their labels from shared preferences on every resume. The
 * two dialogs change a field and its label together, and Setting_Save writes both fields back on
 * every pause. ViewSetting must bind the labels in onCreate before the first resume writes into
 * them, and Back goes through an interstitial when one is ready.
 */
package com.sysazo.video.downloader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.sysazo.video.downloader.AppUser.Constant;
import com.sysazo.video.downloader.AppUser.UrlUseNow;

public class Setting extends AppCompatActivity {

    private LinearLayout ph_homurllin, ph_spglinaet;
    /**
     * Labels for the saved homepage and the startup choice; Setting_Load and the dialogs' OK
     * handlers keep them in step with the two fields.
     */
    public TextView ph_txthomurl, ph_spglinsetx;
    /**
     * Startup choice: 0 is blank page, 1 is homepage, 2 is last page. Loading and the dialog treat
     * any other value like 2.
     */
    public int ph_pagefirstint = 0;
    /**
     * The string "about:blank" marks that no homepage is set; the label then shows the enter-URL
     * prompt instead of a URL.
     */
    public String ph_homepage = "about:blank";
    private com.google.android.gms.ads.InterstitialAd interstitial;
    private InterstitialAd fb_interstitials;
    /**
     * The native ad now on screen, kept so that the next load can destroy it before replacing it.
     */
    private UnifiedNativeAd nativeads;


    /**
     * Binds each asset of the loaded ad to its view in the nativeads layout. The asset views are
     * registered first, because the steps below read them back through the adView getters. Each
     * optional asset that is null is hidden instead of filled.
     */
    private void Populate_Native(UnifiedNativeAd nativeads, UnifiedNativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeads.getHeadline());

        // INVISIBLE hides a missing asset but keeps its space, so the rest of the layout does not
        // shift.
        if (nativeads.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeads.getBody());
        }
        if (nativeads.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeads.getCallToAction());
        }

        // Only the icon uses GONE, so a missing icon gives up its space.
        if (nativeads.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeads.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeads.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeads.getPrice());
        }

        if (nativeads.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeads.getStore());
        }

        // getStarRating is a Double; floatValue converts it for the RatingBar.
        if (nativeads.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeads.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeads.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeads.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Call the UnifiedNativeAdView's setNativeAd method to register the
        // NativeAdObject.
        adView.setNativeAd(nativeads);
    }

    /**
     * Requests one AdMob native ad for the Constant.Native_Admob unit and, when it arrives, shows
     * it in the admob_native frame.
     */
    private void Native_Init() {
        AdLoader.Builder builder = new AdLoader.Builder(Setting.this, Constant.Native_Admob);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Frees the previous ad before the field is overwritten, so only the ad on screen
                // is held.
                if (nativeads != null) {
                    nativeads.destroy();
                }
                nativeads = unifiedNativeAd;
                FrameLayout frameLayout = findViewById(R.id.admob_native);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.nativeads, null);
                Populate_Native(unifiedNativeAd, adView);
                // Clearing the frame first leaves exactly one ad view in it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // A failed load is ignored: the frame keeps what it showed before, or stays empty.
        AdLoader d_ad_loader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        d_ad_loader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewSetting runs, or its lookups by id would return null
        // and setting the click listeners would throw.
        setContentView(R.layout.setting_activity);

        // Starts the Mobile Ads SDK; the completion callback does nothing, and the ad loads below
        // do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        Native_Init();

        //..............//..............Interstitial....................//................//

        interstitial = new com.google.android.gms.ads.InterstitialAd(Setting.this);
        // The AdMob interstitial starts loading now so it may be ready by the time Back is
        // pressed.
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
                // Back shows this ad instead of leaving, so closing the ad is what ends the
                // activity.
                finish();
            }
        });
        // The Facebook Audience Network interstitial plays the same role and is tried first on
        // Back.
        fb_interstitials = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        InterstitialAdListener d_ad_listnr = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // As with the AdMob ad, dismissing it ends the activity.
                finish();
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
        fb_interstitials.loadAd(
                fb_interstitials.buildLoadAdConfig()
                        .withAdListener(d_ad_listnr)
                        .build());


        // ViewSetting binds the labels that Setting_Load, run from onPostResume, writes into.
        Actionbar();
        ViewSetting();
    }

    private void Actionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Finds both rows and labels; tapping a row opens the homepage dialog or the startup dialog.
     */
    private void ViewSetting() {
        ph_homurllin = findViewById(R.id.ph_homurllin);
        ph_txthomurl = findViewById(R.id.ph_txthomurl);
        ph_spglinaet = findViewById(R.id.ph_spglinaet);
        ph_spglinsetx = findViewById(R.id.ph_spglinsetx);
        ph_homurllin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomepageSetting();
            }
        });
        ph_spglinaet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartDialog();
            }
        });
    }

    /**
     * Shows a one-line text box holding the current homepage. OK changes only the field and the
     * label. Nothing is stored until onPause runs Setting_Save, and Cancel leaves both unchanged.
     */
    public void HomepageSetting() {
        AlertDialog.Builder alrtbilder = new AlertDialog.Builder(this);
        alrtbilder.setTitle(getResources().getString(R.string.url_homepage));
        final EditText ph_childedit;
        LinearLayout ph_childlin = new LinearLayout(this);
        ph_childlin.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        );
        ph_childedit = new EditText(this);
        //Layout params with margin
        LinearLayout.LayoutParams ph_childparam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Margins are in pixels: 60 on the left and right, none on the top or bottom.
        ph_childparam.setMargins(60, 0, 60, 0);
        ph_childedit.setLayoutParams(ph_childparam);
        ph_childedit.setSingleLine(true);
        // Prefilled with the current value, which is "about:blank" when no homepage is set.
        ph_childedit.setText(ph_homepage);
        ph_childlin.addView(ph_childedit);
        alrtbilder.setView(ph_childlin);
        alrtbilder.setNegativeButton(
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        alrtbilder.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty or whitespace-only input resets to the "about:blank" marker and
                        // restores the prompt label. Other input is stored as returned by
                        // UrlUseNow.UrlWithScheme, not as typed.
                        if (ph_childedit.getText().toString().trim().equals("")) {
                            ph_homepage = "about:blank";
                            ph_txthomurl.setText(getResources().getString(R.string.homepage_url_enter));
                        } else {
                            ph_homepage = UrlUseNow.UrlWithScheme(ph_childedit.getText().toString());
                            ph_txthomurl.setText(ph_homepage);
                        }
                        dialog.dismiss();
                    }
                }
        );
        alrtbilder.create().show();
    }

    /**
     * Shows three radio buttons for blank page, homepage and last page, with the button for
     * ph_pagefirstint already checked. OK maps the checked button back to 0, 1 or 2 and updates
     * the label; Cancel leaves the choice as it was.
     */
    public void StartDialog() {
        AlertDialog.Builder alrtbilder = new AlertDialog.Builder(this);
        alrtbilder.setTitle(getResources().getString(R.string.type_start));
        final RadioButton ph_radio_a, ph_radio_b, ph_radio_c;
        LinearLayout ph_childlin = new LinearLayout(this);
        ph_childlin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        final RadioGroup ph_childradio = new RadioGroup(this);
        LinearLayout.LayoutParams ph_childparam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        ph_childparam.setMargins(60, 0, 60, 0);
        ph_childradio.setLayoutParams(ph_childparam);
        ph_radio_a = new RadioButton(this);
        ph_radio_a.setText(getResources().getString(R.string.blank_pages));
        // Padding of 30 pixels on every side gives each choice a larger touch area.
        ph_radio_a.setPadding(30, 30, 30, 30);
        ph_childradio.addView(ph_radio_a);
        ph_radio_b = new RadioButton(this);
        ph_radio_b.setText(getResources().getString(R.string.homepage));
        ph_radio_b.setPadding(30, 30, 30, 30);
        ph_childradio.addView(ph_radio_b);
        ph_radio_c = new RadioButton(this);
        ph_radio_c.setText(getResources().getString(R.string.last_page));
        ph_radio_c.setPadding(30, 30, 30, 30);
        ph_childradio.addView(ph_radio_c);
        // Because one button is always preselected, the OK handler's final else stands for the
        // last-page button. Example: a stored value of 5 checks the third button, and pressing OK
        // then sets 2.
        if (ph_pagefirstint == 0) {
            ph_radio_a.setChecked(true);
        } else if (ph_pagefirstint == 1) {
            ph_radio_b.setChecked(true);
        } else {
            ph_radio_c.setChecked(true);
        }
        ph_childlin.addView(ph_childradio);
        alrtbilder.setView(ph_childlin);
        alrtbilder.setNegativeButton(
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        alrtbilder.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (ph_radio_a.isChecked()) {
                            ph_pagefirstint = 0;
                            ph_spglinsetx.setText(getResources().getString(R.string.blank_pages));
                        } else if (ph_radio_b.isChecked()) {
                            ph_pagefirstint = 1;
                            ph_spglinsetx.setText(getResources().getString(R.string.homepage));
                        } else {
                            ph_pagefirstint = 2;
                            ph_spglinsetx.setText(getResources().getString(R.string.last_page));
                        }
                        dialog.dismiss();
                    }
                }
        );
        alrtbilder.create().show();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        Setting_Load();
    }

    /**
     * Reads both settings from the video_downloader_settings file. Missing keys give "about:blank"
     * and 0, so a first run shows the homepage prompt and the blank-page choice.
     */
    private void Setting_Load() {
        SharedPreferences spref = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        ph_homepage = spref.getString("settings_home_page_url", "about:blank");
        ph_pagefirstint = spref.getInt("settings_start_up_page", 0);
        if (ph_homepage.equals("about:blank")) {
            ph_txthomurl.setText(getResources().getString(R.string.homepage_url_enter));
        } else {
            ph_txthomurl.setText(ph_homepage);
        }
        // Same mapping as StartDialog: 0 and 1 have their own labels, and every other value shows
        // last page.
        if (ph_pagefirstint == 0) {
            ph_spglinsetx.setText(getResources().getString(R.string.blank_pages));
        } else if (ph_pagefirstint == 1) {
            ph_spglinsetx.setText(getResources().getString(R.string.homepage));
        } else {
            ph_spglinsetx.setText(getResources().getString(R.string.last_page));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause stores the dialog changes before the activity can be stopped or
        // finished.
        Setting_Save();
    }

    private void Setting_Save() {
        SharedPreferences spref = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        SharedPreferences.Editor seditor = spref.edit();
        // clear removes every key in this preferences file, so after the commit it holds only
        // these two entries.
        seditor.clear();
        seditor.putString("settings_home_page_url", ph_homepage);
        seditor.putInt("settings_start_up_page", ph_pagefirstint);
        // commit writes synchronously and returns only when the write is done.
        seditor.commit();
    }

    /**
     * Tries the Facebook interstitial, then the AdMob one, and finishes directly only when neither
     * has loaded. When an ad shows, its close callback finishes the activity.
     */
    @Override
    public void onBackPressed() {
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
}
