/*
 * Handles the broadcast sent by a download notification's Cancel action. It looks up the download
 * by id in Webview's shared list, cancels its task, drops the entry, deletes the partial file and
 * clears the notification.
 */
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

        NotificationManager notify_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // These extras are the ones AsyncTaskDownload puts on its cancel intent.
        final int id = intent.getExtras().getInt("id");
        String ph_vidpath = intent.getExtras().getString("pathVideo");
        // Only the first entry with a matching id is handled. The break right after remove(i)
        // stops the loop from running on with shifted indexes.
        for (int i = 0; i < Webview.downloaditem_videolist.size(); i++) {
            if (Webview.downloaditem_videolist.get(i).getIdinteger() == id) {
                Webview.downloaditem_videolist.get(i).getAsynctask().cancel(true);
                Webview.downloaditem_videolist.remove(i);
                FileSupporter.DeleteFile(ph_vidpath);

                // Cancels the notification matching the ID that was passed in to notify()
                notify_manager.cancel(id);
                break;
            }
        }
    }
}
