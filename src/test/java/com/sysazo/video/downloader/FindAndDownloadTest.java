/*
 * Tests how the browser screen finds videos, offers them and downloads them, against a local
 * HttpServer. The server serves a random video, a small file, an HTML page, a 500 error and a
 * route that stalls mid-body. setUp opens a Webview and creates the download folder through
 * FileSupporter. It then reports a finished page from a WebView whose title is fixed as "Test
 * clip", and that title names the files and the dialog texts. Tests feed resources and visited
 * addresses to the WebViewClient. They wait for available_videolist to fill, then press the
 * download button and check the dialogs, files, notifications and toasts.
 */
package com.sysazo.video.downloader;

import static com.sysazo.video.downloader.TestSupport.address;
import static com.sysazo.video.downloader.TestSupport.serve;
import static com.sysazo.video.downloader.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.video.downloader.AdapterAndGetterSetter.AsyncTask_Model;
import com.sysazo.video.downloader.AppUser.FileSupporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Find videos, Download, Cancel a download. */
@RunWith(RobolectricTestRunner.class)
public class FindAndDownloadTest {

    /**
     * Filled from a fixed seed in setUp, so a saved file can be compared byte for byte with what
     * the server sent.
     */
    private final byte[] video = new byte[300 * 1024];
    /**
     * Keeps the stall handler from finishing until tearDown counts it down, or ten seconds pass.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private Webview webview;
    private WebViewClient client;
    private WebView titled;
    private File folder;

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(video);
        server = TestSupport.server();
        serve(server, "/video.mp4", 200, "video/mp4", video);
        serve(server, "/small.mp4", 200, "video/mp4", new byte[50 * 1024]);
        serve(server, "/page", 200, "text/html", new byte[300 * 1024]);
        // An error status with an empty body, for the failed download test.
        serve(server, "/error.mp4", 500, "text/plain", new byte[0]);
        // Announces 1000000 bytes but sends only 200000, then waits, so a download stays in
        // progress with a partial file that can be cancelled.
        server.createContext("/stall.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 1000000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[200000]);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the server thread after the wait is cut short.
                Thread.currentThread().interrupt();
            }
        });
        // Reports external storage as mounted before the activity starts and the folder is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        webview = Robolectric.buildActivity(Webview.class).setup().get();
        folder = FileSupporter.getInstance(webview).Directory_Create("Xhot_Video_Downloader");
        client = shadowOf(webview.web_main).getWebViewClient();
        // Its fixed title, given through onPageFinished, names downloads and dialog texts, for
        // example "Test clip.mp4" and "Test clip - 0.2 MB".
        titled = new WebView(webview) {
            @Override
            public String getTitle() {
                return "Test clip";
            }
        };
        client.onPageFinished(titled, address(server, "/page"));
    }

    @After
    public void tearDown() {
        release.countDown();
        // Set only by the Vimeo test; cleared so it cannot redirect config requests in later
        // tests.
        System.clearProperty("vimeo.config.url");
        server.stop(0);
    }

    private AlertDialog clickDownloadButton() {
        webview.findViewById(R.id.fab_download).performClick();
        // Lets the work posted by the click run so that the dialog exists when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private Notification notification(int id) {
        // Looks up the posted notification by id through the shadow manager; it is null once that
        // notification is cancelled.
        return shadowOf((NotificationManager) webview.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void aLoadedVideoIsListedOnceWithItsSizeAndOffered() throws Exception {
        // Before any video is found, the button shows a notice instead of offering a download.
        assertEquals(webview.getString(R.string.utub_notice), message(clickDownloadButton()));

        String url = address(server, "/video.mp4");
        // The video is loaded twice, with a 50 KiB file and an HTML page among the loads, and only
        // one entry is expected.
        for (String resource : new String[]{url, address(server, "/small.mp4"), address(server, "/page"), url}) {
            client.onLoadResource(webview.web_main, resource);
        }
        waitUntil(() -> webview.available_videolist.size() > 0);
        // Gives late checks time to finish, so a second entry added afterwards would still be
        // counted.
        TestSupport.settle();
        assertEquals(1, webview.available_videolist.size());
        // The test expects 300 KiB, 307200 bytes or about 0.29 MB, to be shown as "0.2 MB".
        assertEquals("0.2 MB", webview.available_videolist.get(0).getSizeVid());

        AlertDialog question = clickDownloadButton();
        assertEquals("Test clip - 0.2 MB", message(question));
        click(question, DialogInterface.BUTTON_NEGATIVE);
        Intent open = shadowOf(webview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());
        assertEquals("video/*", open.getType());
    }

    @Test
    public void dailymotionQualitiesAreReadFromThePage() throws Exception {
        // Each quality lists an m3u8 stream and then an mp4; the list must keep only the mp4 and
        // label it with the quality and "p", such as "720p".
        serve(server, "/dailymotion.com/video/x1", 200, "text/html", ("<script>var config = {\"metadata\":{\"qualities\":{"
                + "\"360\":[{\"url\":\"http://cdn/360.m3u8\"},{\"url\":\"http://cdn/360.mp4\"}],"
                + "\"720\":[{\"url\":\"http://cdn/720.m3u8\"},{\"url\":\"http://cdn/720.mp4\"}]}}};</script>").getBytes());
        // A visited address containing dailymotion.com/video/ makes the app fetch that page and
        // read the qualities from it.
        client.doUpdateVisitedHistory(webview.web_main, address(server, "/dailymotion.com/video/x1"), false);
        waitUntil(() -> webview.available_videolist.size() == 2);
        assertEquals("http://cdn/360.mp4", webview.available_videolist.get(0).getUrlVid());
        assertEquals("720p", webview.available_videolist.get(1).getSizeVid());
        assertEquals("http://cdn/720.mp4", webview.available_videolist.get(1).getUrlVid());
    }

    @Test
    public void vimeoStreamsAreListedHighestFirstAndChosenFrom() throws Exception {
        // The streams come in the order 360p, 1080p, 720p, and the list must hold them highest
        // first.
        serve(server, "/video/76979871/config", 200, "application/json", ("{\"request\":{\"files\":{\"progressive\":["
                + "{\"quality\":\"360p\",\"url\":\"http://cdn/360.mp4\"},{\"quality\":\"1080p\",\"url\":\"http://cdn/1080.mp4\"},"
                + "{\"quality\":\"720p\",\"url\":\"http://cdn/720.mp4\"}]}}}").getBytes());
        // Sends the config request to the local server; %s takes the video id from the address,
        // here 76979871.
        System.setProperty("vimeo.config.url", address(server, "/video/%s/config"));
        client.doUpdateVisitedHistory(titled, "https://vimeo.com/76979871", false);
        waitUntil(() -> webview.available_videolist.size() == 3);
        assertEquals("1080p", webview.available_videolist.get(0).getSizeVid());
        assertEquals("720p", webview.available_videolist.get(1).getSizeVid());
        assertEquals("360p", webview.available_videolist.get(2).getSizeVid());

        // With several entries the button shows a chooser list; picking index 1, the 720p entry,
        // asks about that stream alone.
        ViewGroup custom = clickDownloadButton().findViewById(androidx.appcompat.R.id.custom);
        ListView chooser = (ListView) custom.getChildAt(0);
        shadowOf(chooser).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Test clip - 720p", message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void downloadSavesTheFileUnderThePageTitle() throws Exception {
        client.onLoadResource(webview.web_main, address(server, "/video.mp4"));
        waitUntil(() -> webview.available_videolist.size() > 0);
        // The positive button starts the download, and a toast shows the saved path when it ends.
        click(clickDownloadButton(), DialogInterface.BUTTON_POSITIVE);
        File saved = new File(folder, "Test clip.mp4");
        waitUntil(() -> saved.getPath().equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        assertEquals(webview.getString(R.string.download_success), text(notification(Webview.notificationid)));

        // A second download with the same title must not overwrite the first; the checks allow a
        // name with an underscore and digits added.
        webview.DownloadVIdeo(address(server, "/video.mp4"));
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, folder.list().length);
        assertTrue(folder.list()[0].matches("Test clip(_\\d+)?\\.mp4") && folder.list()[1].matches("Test clip(_\\d+)?\\.mp4"));

        // The title "Part 1/2: <live>?" must give "Part 12 live.mp4": the slash, colon, angle
        // brackets and question mark are dropped and the spaces kept.
        client.onPageFinished(new WebView(webview) {
            @Override
            public String getTitle() {
                return "Part 1/2: <live>?";
            }
        }, address(server, "/page"));
        webview.DownloadVIdeo(address(server, "/video.mp4"));
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertArrayEquals(video, Files.readAllBytes(new File(folder, "Part 12 live.mp4").toPath()));
    }

    @Test
    public void aFailedDownloadLeavesNoFile() throws Exception {
        // Covers a server error and an address where no server is expected to listen; both must
        // end in the fail notification and toast.
        for (String url : new String[]{address(server, "/error.mp4"), "http://127.0.0.1:1/closed.mp4"}) {
            webview.DownloadVIdeo(url);
            // Read right after the call, so it holds the id of the download just started.
            int id = Webview.notificationid;
            waitUntil(() -> notification(id) != null);
            assertEquals(webview.getString(R.string.download_fail), text(notification(id)));
            assertEquals(webview.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
            // Checked on each pass, so neither failure may leave a file, partial or empty.
            assertEquals(0, folder.list().length);
        }
    }

    @Test
    public void cancelInTheNotificationStopsThatDownload() throws Exception {
        webview.DownloadVIdeo(address(server, "/stall.mp4"));
        int id = Webview.notificationid;
        // The file exists while the stalled download is in progress.
        File partial = new File(folder, "Test clip.mp4");
        waitUntil(() -> notification(id) != null);
        assertTrue(partial.exists());
        // A second download of the same address runs alongside with its own notification id.
        webview.DownloadVIdeo(address(server, "/stall.mp4"));
        int other = Webview.notificationid;
        waitUntil(() -> notification(other) != null);

        // The first notification action cancels: it must remove that notification, delete the
        // partial file and drop the task from downloaditem_videolist.
        notification(id).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification(id));
        assertFalse(partial.exists());
        // The file left is the second download's, which is still the last task in the list.
        assertEquals(1, folder.list().length);
        assertEquals(other, Webview.downloaditem_videolist.get(Webview.downloaditem_videolist.size() - 1).getIdinteger());
        for (AsyncTask_Model task : Webview.downloaditem_videolist) {
            assertFalse(task.getIdinteger() == id);
        }

        // Cancelling the second one as well leaves the folder empty.
        notification(other).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification(other));
        assertEquals(0, folder.list().length);
    }
}
