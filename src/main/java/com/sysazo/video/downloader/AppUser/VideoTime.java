/*
 * Reads a video's duration through MediaMetadataRetriever and formats a millisecond count as
 * HH:mm:ss.
 */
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
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri_vid_path);
            // When the duration key is missing, extractMetadata returns null and parseLong throws,
            // so the method returns 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));//duration in milliseconds
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                // Release runs in finally, which frees the retriever on both the success and the
                // failure path.
                retriever.release();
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


        // Fractions of a second are dropped. For example, 3,725,000 ms is 3725 s, which splits
        // into 1 h, 2 min and 5 s and gives "01:02:05".
        long ph_totalsec = timeInmillisec / 1000;
        long ph_hourtime = ph_totalsec / 3600;
        long ph_minutetime = (ph_totalsec - ph_hourtime * 3600) / 60;
        long ph_sectime = ph_totalsec - (ph_hourtime * 3600 + ph_minutetime * 60);
        StringBuilder ph_builder = new StringBuilder();

        // Values below 10 get a leading zero. Hours never wrap, so 100 hours prints as "100".
        ph_builder.append(ph_hourtime < 10 ? "0" + Long.toString(ph_hourtime) : Long.toString(ph_hourtime)).append(":");
        ph_builder.append(ph_minutetime < 10 ? "0" + Long.toString(ph_minutetime) : Long.toString(ph_minutetime)).append(":");
        ph_builder.append(ph_sectime < 10 ? "0" + Long.toString(ph_sectime) : Long.toString(ph_sectime));

        return ph_builder.toString();
    }
}
