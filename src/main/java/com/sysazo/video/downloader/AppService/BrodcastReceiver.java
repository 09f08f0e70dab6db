package com.sysazo.video.downloader.AppService;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sysazo.video.downloader.AppUser.FileSupporter;
import com.sysazo.video.downloader.Webview;

public class BrodcastReceiver extends BroadcastReceiver {

    //called when a download is cancelled from its notification
    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notyfi_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final int ids = intent.getExtras().getInt("id");
        String ph_vidpath = intent.getExtras().getString("pathVideo");
        for (int i = 0; i < Webview.downloaditem_videolist.size(); i++) {
            if (Webview.downloaditem_videolist.get(i).getIdinteger() == ids) {
                Webview.downloaditem_videolist.get(i).getAsynctask().cancel(true);
                Webview.downloaditem_videolist.remove(i);
                FileSupporter.DeleteFile(ph_vidpath);

                // Cancels the notification matching the ID that was passed in to notify()
                notyfi_manager.cancel(ids);
                break;
            }
        }
    }
}
