/*
 * Feeds a RecyclerView from a list of Ads_Model entries, with one items_localads row for each
 * entry. Binding a row shows the entry's name and loads its icon through Glide from a fixed host
 * prefix joined to getIcon(). It also sets the row's button to open a store page for the entry's
 * package string with an ACTION_VIEW intent. The adapter keeps the caller's list by reference, so
 * getItemCount reports whatever that list holds at the moment it is called.
 */
package com.sysazo.video.downloader.AdapterAndGetterSetter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sysazo.video.downloader.R;

import java.util.List;

public class LocalAdsAdapter extends RecyclerView.Adapter<LocalAdsAdapter.ViewHolder>{

    private List<Ads_Model> ph_adslist;
    private Context ph_contxt;
    private int ph_w;


    public LocalAdsAdapter(Context contxt, List<Ads_Model> adslist, int w){
        ph_contxt=contxt;
        ph_w=w;
        ph_adslist=adslist;
    }


    @NonNull
    @Override
    public LocalAdsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // so that the row's layout params are resolved against it.
        View d_view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_localads,viewGroup,false);
        return new ViewHolder(d_view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LocalAdsAdapter.ViewHolder viewHolder, final int i) {
        final Ads_Model ph_dataads =ph_adslist.get(i);

        viewHolder.ph_txt_ads.setText(ph_dataads.getName());

        // thumbnail(0.2f) makes Glide first show a copy at a fifth of the full size while the full
        // image is still loading.
        Glide.with(ph_contxt).load("http://ads.example/"+ph_dataads.getIcon())
                .thumbnail(0.2f)
                .into(viewHolder.ph_img_ads);
        viewHolder.ph_btn_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is read when the button is clicked, from the entry captured for this
                // bind. When a recycled holder is bound again, the listener is replaced with one
                // for the new entry.
                String d_strg_pkg = ph_dataads.getPakkage();

                Intent d_intnt_view = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + d_strg_pkg));
                ph_contxt.startActivity(d_intnt_view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ph_adslist.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ph_img_ads;
        private TextView ph_txt_ads;
        private Button ph_btn_ads;


        public ViewHolder(View view) {
            super(view);

            ph_img_ads=view.findViewById(R.id.ph_img_ads);
            ph_txt_ads=view.findViewById(R.id.ph_txt_ads);
            ph_btn_ads=view.findViewById(R.id.ph_btn_ads);

        }
    }
}
