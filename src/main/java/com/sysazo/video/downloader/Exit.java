/*
 * Shows the exit screen and fills its list of apps from the ad service. onCreate binds a
 * LocalAdsAdapter to ph_adslist, wires the exit button, then starts Get_Ads. Get_Ads fetches
 * Constant.Ads_Url off the main thread and parses the reply into Ads_Model items. onPostExecute
 * then appends them to ph_adslist and tells the adapter to redraw. The list is written only in
 * onPostExecute, on the main thread, so the adapter never sees it change from another thread.
 */
package com.sysazo.video.downloader;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.video.downloader.AdapterAndGetterSetter.Ads_Model;
import com.sysazo.video.downloader.AdapterAndGetterSetter.LocalAdsAdapter;
import com.sysazo.video.downloader.AppService.Http_Connection;
import com.sysazo.video.downloader.AppUser.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Exit screen: lists the apps from the ads list, each with a button to its store page, and a
 * button that leaves the app. Back returns to Main.
 */
public class Exit extends AppCompatActivity {

    /**
     * Starts empty, so the screen first shows no rows; onPostExecute is the only code here that
     * adds to it.
     */
    public ArrayList<Ads_Model> ph_adslist = new ArrayList<>();
    public LocalAdsAdapter ph_adsadapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_activity);

        RecyclerView ph_recy_ads = findViewById(R.id.ph_recy_ads);
        ph_recy_ads.setLayoutManager(new LinearLayoutManager(this));
        // The rows come from ph_adslist, which onPostExecute fills after the fetch before
        // notifying this adapter.
        ph_adsadapter = new LocalAdsAdapter(this, ph_adslist, getResources().getDisplayMetrics().widthPixels);
        ph_recy_ads.setAdapter(ph_adsadapter);

        findViewById(R.id.ph_btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen and Main below it, which leaves the app.
                finishAffinity();
            }
        });

        // Runs after the adapter is set, so the notify in onPostExecute always has an adapter to
        // update; every onCreate fetches the list again.
        new Get_Ads().execute();
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread with its result.
     */
    private class Get_Ads extends AsyncTask<Void, Void, ArrayList<Ads_Model>> {
        @Override
        protected ArrayList<Ads_Model> doInBackground(Void... arg0) {
            ArrayList<Ads_Model> d_list_ads = new ArrayList<>();
            String d_str_json = new Http_Connection().makeServiceCall(Constant.Ads_Url);

            // No answer or bad JSON leaves the list empty.
            if (d_str_json != null) {
                try {
                    // Expects a reply shaped as {"data":[{"name":…,"icon":…,"package":…}, …]}; a
                    // missing key makes getString throw JSONException.
                    JSONArray d_array_json = new JSONObject(d_str_json).getJSONArray("data");
                    for (int i = 0; i < d_array_json.length(); i++) {
                        JSONObject d_object_json = d_array_json.getJSONObject(i);
                        d_list_ads.add(new Ads_Model(d_object_json.getString("name"),
                                d_object_json.getString("icon"), d_object_json.getString("package")));
                    }
                } catch (JSONException e) {
                    // Drops entries parsed before the bad one, so a reply either yields every item
                    // or none.
                    d_list_ads.clear();
                }
            }
            return d_list_ads;
        }

        @Override
        protected void onPostExecute(ArrayList<Ads_Model> result) {
            super.onPostExecute(result);
            // Appends, not replaces; an empty result leaves the rows as they were.
            ph_adslist.addAll(result);
            ph_adsadapter.notifyDataSetChanged();
        }
    }
}
