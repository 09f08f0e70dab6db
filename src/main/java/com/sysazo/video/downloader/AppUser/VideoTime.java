package com.sysazo.video.downloader.AppUser;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class VideoTime {

    /**
     * @param context : this class context.
     * @param uri_vid_path : this is video path uri.
     * @return long
     * */
    public static long DGet_Duration(Context context,Uri uri_vid_path)  {
        MediaMetadataRetriever metdata_recvr = new MediaMetadataRetriever();
        try {
            metdata_recvr.setDataSource(context, uri_vid_path);
            return Long. parseLong(metdata_recvr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));//duration in milliseconds
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                metdata_recvr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * @param timeInmillisec : The time in milliseconds, converted to HH:mm:ss format.
     * @return String
     * */
    public static String DGet_Duration_Sec(long timeInmillisec) {


        long ph_dertime = timeInmillisec / 1000;
        long ph_hourtime = ph_dertime / 3600;
        long ph_minutetime = (ph_dertime - ph_hourtime * 3600) / 60;
        long ph_sectime = ph_dertime - (ph_hourtime * 3600 + ph_minutetime * 60);
        StringBuilder ph_sbilder_p = new StringBuilder();

        ph_sbilder_p.append(ph_hourtime < 10 ? "0" + Long.toString(ph_hourtime) : Long.toString(ph_hourtime)).append(":");
        ph_sbilder_p.append(ph_minutetime < 10 ? "0" + Long.toString(ph_minutetime) : Long.toString(ph_minutetime)).append(":");
        ph_sbilder_p.append(ph_sectime < 10 ? "0" + Long.toString(ph_sectime) : Long.toString(ph_sectime));

        return ph_sbilder_p.toString();
    }
}
