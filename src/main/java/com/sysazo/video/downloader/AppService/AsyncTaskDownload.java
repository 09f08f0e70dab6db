/*
 * Downloads one video from a link into a file in the app's storage folder on a background thread,
 * and shows progress in a notification that has a Cancel action. onPreExecute picks the target
 * file and builds the notification, doInBackground streams bytes into that file, and onPostExecute
 * replaces the notification with a success or failure message. The path, builder and
 * notify_manager fields are set in onPreExecute and read by the later steps, so the steps depend
 * on AsyncTask's fixed order. The Cancel broadcast carries the same id and path, which lets the
 * receiver find and undo this download.
 */
package com.sysazo.video.downloader.AppService;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.sysazo.video.downloader.AppUser.FileSupporter;
import com.sysazo.video.downloader.R;
import com.sysazo.video.downloader.Webview;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncTaskDownload extends AsyncTask<Void, Void, String> {
    private Context context;
    /**
     * Starts empty so that the later steps still hold a string if creating the file throws.
     */
    private String ph_Video_path = "";
    private String ph_Video_title;
    private String ph_Video_link;
    private NotificationManager notify_manager;
    private NotificationCompat.Builder builder;
    /**
     * Serves as both the notification id and the PendingIntent request code, so each download
     * keeps its own notification and its own cancel intent.
     */
    private int downloaded_id;

    //constructor parameter
    public AsyncTaskDownload(Context context, int downloaded_id, String ph_Video_title, String ph_Video_link) {
        this.context = context;
        this.downloaded_id = downloaded_id;
        this.ph_Video_title = ph_Video_title;
        this.ph_Video_link = ph_Video_link;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        try {
            // The path is read back from the created file because CreateFileName may add a
            // timestamp when the cleaned title already exists.
            ph_Video_path = FileSupporter.getInstance(context).CreateFileName(ph_Video_title, ".mp4").getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        notify_manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);

        //for intent in brodcast receiver
        Intent intnt_cancel = new Intent();
        intnt_cancel.putExtra("id", downloaded_id);
        intnt_cancel.putExtra("pathVideo", ph_Video_path);
        intnt_cancel.setAction("CANCEL_ACTION");

        //notification builder for cancel video downloading
        builder.setSmallIcon(R.mipmap.notifys)
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.notify)).setContentTitle(ph_Video_title)
                .setContentText(context.getString(R.string.download))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .addAction(R.mipmap.notifycancel, "Cancel", PendingIntent.getBroadcast(context,downloaded_id, intnt_cancel, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            URL d_url = new URL(ph_Video_link);
            HttpURLConnection htp_con = (HttpURLConnection) d_url.openConnection();
            htp_con.connect();

            // This is the denominator for the percentage below and comes straight from the
            // server's reported length.
            int ph_file_lenth = htp_con.getContentLength();

            // input stream to read file - with 8k buffer
            InputStream ph_in_stream = new BufferedInputStream(htp_con.getInputStream());

            // Output stream to write file
            OutputStream ph_out_stream = new FileOutputStream(ph_Video_path);

            byte[] ph_conn_data = new byte[8192];
            long ph_total_bytes = 0;
            int ph_chunk_count = 0;
            int ph_strm_count;
            while ((ph_strm_count = ph_in_stream.read(ph_conn_data)) != -1) {
                ph_total_bytes += ph_strm_count;
                ph_chunk_count++;

                // The counter resets to 0, so the notification is reposted once every six reads
                // rather than on each read. For example, 1,500,000 of 3,000,000 bytes gives 50 and
                // the text "… 50%".
                if (ph_chunk_count > 5) {
                    ph_chunk_count = 0;

                    int ph_down_prog = (int) (ph_total_bytes * 100 / ph_file_lenth);
                    builder.setProgress(100, ph_down_prog, false);

                    builder.setContentText(context.getString(R.string.download) + " " + ph_down_prog + "%");
                    notify_manager.notify(downloaded_id, builder.build());
                }

                // writing data to file
                ph_out_stream.write(ph_conn_data, 0, ph_strm_count);

                // Cancellation is checked after each chunk is written. After a cancel the loop
                // ends and the streams are closed, and AsyncTask then calls onCancelled instead of
                // onPostExecute.
                if (isCancelled())
                    break;
            }
            ph_out_stream.flush();
            ph_out_stream.close();
            ph_in_stream.close();

            // Any non-null result counts as success in onPostExecute; the value itself is never
            // inspected.
            return "OK";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception while connecting, reading or writing ends here, and the null result makes
        // onPostExecute take the failure branch.
        return null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);


        // A fresh builder means the Cancel action and progress from onPreExecute are not carried
        // over. Tapping the final notification opens Webview.
        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.notifys)
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.notify)).setContentTitle(ph_Video_title)
                .setContentText(context.getString(R.string.download))
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, Webview.class), PendingIntent.FLAG_IMMUTABLE)).setAutoCancel(true);

        if (result != null) {
            builder.setContentText(context.getString(R.string.download_success));

            //for finish progressbar
            builder.setProgress(0, 0, false);
            notify_manager.notify(downloaded_id, builder.build());
            Toast.makeText(context, ph_Video_path, Toast.LENGTH_SHORT).show();

            // Scanning registers the finished file with the media store, so gallery and player
            // apps can list it.
            MediaScannerConnection.scanFile(context, new String[]{ph_Video_path}, null, null);
        } else {
            builder.setContentText(context.getString(R.string.download_fail));

            //for finish progressbar
            builder.setProgress(0, 0, false);
            notify_manager.notify(downloaded_id, builder.build());

            Toast.makeText(context, context.getString(R.string.download_fail),
                    Toast.LENGTH_SHORT).show();

            // The partly written file is removed after a failed download.
            FileSupporter.DeleteFile(ph_Video_path);
        }
    }
}
