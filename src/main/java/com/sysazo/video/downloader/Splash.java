/*
 * Shows the splash layout and, once a network is present, starts a background wait that then opens
 * Main and closes the splash. With no network, a non-cancelable dialog covers the screen until
 * Retry finds one. The wait task is kept in ph_splashtime so that onDestroy can cancel it.
 */
package com.sysazo.video.downloader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Launch screen. It checks for a network, waits ph_splash_delay milliseconds, then opens Main.
 */
public class Splash extends AppCompatActivity {
    boolean ph_internet;
    /**
     * 2200 milliseconds, so the splash stays up about 2.2 seconds once the wait starts.
     */
    private static final int ph_splash_delay = 2200;
    private AsyncTask ph_splashtime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        
        ph_internet = networkStatus();
        if (!ph_internet) {
            final Dialog ph_diasplash = new Dialog(Splash.this);
            ph_diasplash.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ph_diasplash.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so Back or a tap outside cannot close it; Retry is the only way on.
            ph_diasplash.setCancelable(false);
            ph_diasplash.setContentView(R.layout.internet_dialog);
            ph_diasplash.show();
            final Button btn_retry = ph_diasplash.findViewById(R.id.btn_retry);
            btn_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ph_internet = networkStatus();
                    if (ph_internet) {
                        ph_diasplash.dismiss();
                        ph_splashtime = new SplashTime().execute();
                    } else {
                        // Still offline: dismissing and showing again keeps the dialog up, and the
                        // user can retry as often as needed.
                        ph_diasplash.dismiss();
                        ph_diasplash.show();
                    }
                }
            });
        } else {
            ph_splashtime = new SplashTime().execute();
        }
    }

    /**
     * Leaving the splash, by Back or a rotation that makes a new one, cancels its wait, so only
     * the splash on screen opens Main.
     */
    @Override
    protected void onDestroy() {
        if (ph_splashtime != null) {
            ph_splashtime.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * True whenever getActiveNetworkInfo returns any network info; null means the system reports
     * no active network.
     */
    private boolean networkStatus() {
        ConnectivityManager conn_manager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE
        );
        NetworkInfo networkInfo = conn_manager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    private class SplashTime extends AsyncTask {
        Intent intent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built in onPreExecute, which runs on the main thread before the wait begins.
            intent = new Intent(Splash.this, Main.class);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Sleeps off the main thread so the UI keeps drawing. A cancel interrupts the wait,
            // and then Main does not open.
            try {
                Thread.sleep(ph_splash_delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // finish removes the splash from the back stack, so Back from Main does not return
            // here.
            startActivity(intent);
            finish();
        }
    }
}
