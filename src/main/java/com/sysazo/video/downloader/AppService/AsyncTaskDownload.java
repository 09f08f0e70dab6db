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
    private Context contexts;
    private String ph_Video_folder_path = "";
    private String ph_Video_title;
    private String ph_Video_link;
    private NotificationManager notify_manager;
    private NotificationCompat.Builder builders;
    private int downloaded_id;

    //constructor parameter
    public AsyncTaskDownload(Context contexts, int downloaded_id, String ph_Video_title, String ph_Video_link) {
        this.contexts = contexts;
        this.downloaded_id = downloaded_id;
        this.ph_Video_title = ph_Video_title;
        this.ph_Video_link = ph_Video_link;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        try {
            ph_Video_folder_path = FileSupporter.getInstance(contexts).CreateFileName(ph_Video_title, ".mp4").getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        notify_manager = (NotificationManager) contexts
                .getSystemService(Context.NOTIFICATION_SERVICE);
        builders = new NotificationCompat.Builder(contexts);

        //for intent in brodcast receiver
        Intent intnt_cancel = new Intent();
        intnt_cancel.putExtra("id", downloaded_id);
        intnt_cancel.putExtra("pathVideo", ph_Video_folder_path);
        intnt_cancel.setAction("CANCEL_ACTION");

        //notification builder for cancel video downloading
        builders.setSmallIcon(R.mipmap.notifys)
                .setLargeIcon(
                        BitmapFactory.decodeResource(contexts.getResources(),
                                R.mipmap.notify)).setContentTitle(ph_Video_title)
                .setContentText(contexts.getString(R.string.download))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .addAction(R.mipmap.notifycancel, "Cancel", PendingIntent.getBroadcast(contexts,downloaded_id, intnt_cancel, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            URL d_url = new URL(ph_Video_link);
            HttpURLConnection htp_con = (HttpURLConnection) d_url.openConnection();
            htp_con.connect();

            int ph_file_lenth = htp_con.getContentLength();

            // input stream to read file - with 8k buffer
            InputStream ph_in_stream = new BufferedInputStream(htp_con.getInputStream());

            // Output stream to write file
            OutputStream ph_out_stream = new FileOutputStream(ph_Video_folder_path);

            byte[] ph_conn_data = new byte[8192];
            long ph_sec_total = 0;
            int ph_norm_int = 0;
            int ph_strm_count;
            while ((ph_strm_count = ph_in_stream.read(ph_conn_data)) != -1) {
                ph_sec_total += ph_strm_count;
                ph_norm_int++;

                if (ph_norm_int > 5) {
                    ph_norm_int = 0;

                    int ph_down_prog = (int) (ph_sec_total * 100 / ph_file_lenth);
                    builders.setProgress(100, ph_down_prog, false);

                    builders.setContentText(contexts.getString(R.string.download) + " " + ph_down_prog + "%");
                    notify_manager.notify(downloaded_id, builders.build());
                }

                // writing data to file
                ph_out_stream.write(ph_conn_data, 0, ph_strm_count);

                if (isCancelled())
                    break;
            }
            ph_out_stream.flush();
            ph_out_stream.close();
            ph_in_stream.close();

            return "OK";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);


        builders = new NotificationCompat.Builder(contexts);
        builders.setSmallIcon(R.mipmap.notifys)
                .setLargeIcon(
                        BitmapFactory.decodeResource(contexts.getResources(),
                                R.mipmap.notify)).setContentTitle(ph_Video_title)
                .setContentText(contexts.getString(R.string.download))
                .setContentIntent(PendingIntent.getActivity(contexts, 0, new Intent(contexts, Webview.class), PendingIntent.FLAG_IMMUTABLE)).setAutoCancel(true);

        if (result != null) {
            builders.setContentText(contexts.getString(R.string.download_success));

            //for finish progressbar
            builders.setProgress(0, 0, false);
            notify_manager.notify(downloaded_id, builders.build());
            Toast.makeText(contexts, ph_Video_folder_path, Toast.LENGTH_SHORT).show();

            MediaScannerConnection.scanFile(contexts, new String[]{ph_Video_folder_path}, null, null);
        } else {
            builders.setContentText(contexts.getString(R.string.download_fail));

            //for finish progressbar
            builders.setProgress(0, 0, false);
            notify_manager.notify(downloaded_id, builders.build());

            Toast.makeText(contexts, contexts.getString(R.string.download_fail),
                    Toast.LENGTH_SHORT).show();

            FileSupporter.DeleteFile(ph_Video_folder_path);
        }
    }
}
