/*
 * Drives the Videos screen and GameZopWebactivity under Robolectric. openWithFiles fills the
 * download folder with two .mp4 files that have distinct modification times, plus a subfolder and
 * a text file, gives the newer file a duration through the metadata shadow, and waits for the
 * activity's adapter. The helpers then build rows straight from that adapter, open a row's options
 * list and fill in the rename dialog. The tests check the list's content, order and formatting,
 * the empty case, the play and share intents, rename and delete, and the games web view's loading
 * overlay and back handling.
 */
package com.sysazo.video.downloader;

import static com.sysazo.video.downloader.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/** Downloaded videos and Games. */
@RunWith(RobolectricTestRunner.class)
public class VideosAndGamesTest {

    /**
     * 44 characters, so the row shows only its first 30: "A holiday by the sea with frie".
     */
    private static final String LONG_NAME = "A holiday by the sea with friends and family";
    private File folder;
    private File newest;
    private File older;

    @Before
    public void setUp() {
        // noFolderShowsTheToast relies on this folder not existing at the start of a test; only
        // openWithFiles creates it.
        folder = new File(Environment.getExternalStorageDirectory(), "Xhot_Video_Downloader");
    }

    private Videos openWithFiles() throws Exception {
        // mkdirs also creates the folder itself. The subfolder and notes.txt are entries the list
        // must skip, which the count of 2 in listsTheMp4FilesNewestFirst checks.
        assertTrue(new File(folder, "sub").mkdirs());
        assertTrue(new File(folder, "notes.txt").createNewFile());
        older = new File(folder, "Older.mp4");
        newest = new File(folder, LONG_NAME + ".mp4");
        assertTrue(older.createNewFile() && newest.createNewFile());
        // The two times are 100,000 ms (100 s) apart, so the file with the long name sorts first.
        older.setLastModified(1_700_000_000_000L);
        newest.setLastModified(1_700_000_100_000L);
        // 3,723,000 ms is 3,723 s = 1 h 2 min 3 s, shown as "01:02:03". Older gets no duration and
        // shows "00:00:00".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(newest)), MediaMetadataRetriever.METADATA_KEY_DURATION, "3723000");
        Videos videos = Robolectric.buildActivity(Videos.class).setup().get();
        // The adapter is only set once the folder has been scanned; waitUntil keeps idling the
        // main looper until it appears.
        waitUntil(() -> videos.adpt_video != null);
        return videos;
    }

    private static View row(Videos videos, int position) {
        // A null convertView builds a fresh row each time, so the texts read always reflect the
        // adapter's current data.
        return videos.adpt_video.getView(position, null, videos.listvieew_downloaded);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The tests use choice 0 to rename and choice 1 to delete. After the click, the latest dialog
     * is whatever that choice opened, such as the rename dialog.
     */
    private static AlertDialog options(Videos videos, int position, int choice) {
        row(videos, position).findViewById(R.id.ph_shrmr_vid).performClick();
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        shadowOf(list).performItemClick(choice);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void rename(AlertDialog dialog, String name) {
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, such as the toast and the row refresh,
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheMp4FilesNewestFirst() throws Exception {
        Videos videos = openWithFiles();
        assertEquals(2, videos.adpt_video.getCount());
        View first = row(videos, 0);
        assertEquals(LONG_NAME.substring(0, 30), text(first, R.id.ph_txt_vid));
        assertEquals("01:02:03", text(first, R.id.ph_dr_vid));
        assertEquals(DateFormat.getDateInstance().format(new Date(newest.lastModified())), text(first, R.id.ph_time_vid));
        assertEquals("Older", text(row(videos, 1), R.id.ph_txt_vid));
        assertEquals("00:00:00", text(row(videos, 1), R.id.ph_dr_vid));
    }

    @Test
    public void noFolderShowsTheToast() throws Exception {
        Videos videos = Robolectric.buildActivity(Videos.class).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You Did Not Download Any Video Yet!", ShadowToast.getTextOfLatestToast());
        assertNull(videos.adpt_video);
    }

    @Test
    public void rowsPlayAndShareTheirFile() throws Exception {
        Videos videos = openWithFiles();
        for (int view : new int[]{R.id.ph_img_vid, R.id.ph_laylin_vid}) {
            row(videos, 1).findViewById(view).performClick();
            Intent play = shadowOf(videos).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals(Uri.fromFile(older), play.getData());
            assertEquals("video/*", play.getType());
        }
        row(videos, 1).findViewById(R.id.ph_shr_vid).performClick();
        // Sharing goes through a chooser, so the file travels in the chooser's wrapped
        // EXTRA_INTENT rather than in the started intent itself.
        Intent share = shadowOf(videos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(older), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // With checkActivities on, startActivity throws when nothing resolves the intent; the
        // screen turns that failure into the no_open toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(videos, 1).findViewById(R.id.ph_img_vid).performClick();
        assertEquals(videos.getString(R.string.no_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameAndDeleteChangeTheFileAndItsRow() throws Exception {
        Videos videos = openWithFiles();
        // A name of only spaces is refused with a warning, and the file is left as it was.
        rename(options(videos, 1, 0), "  ");
        assertEquals(videos.getString(R.string.warning_renameinsert), ShadowToast.getTextOfLatestToast());
        assertTrue(older.exists());

        // Renaming onto the name of an existing file fails with a message naming both, and neither
        // file changes.
        rename(options(videos, 1, 0), LONG_NAME);
        assertEquals(videos.getString(R.string.no_rename) + " Older to " + LONG_NAME, ShadowToast.getTextOfLatestToast());
        assertTrue(older.exists() && newest.exists());

        rename(options(videos, 1, 0), "Renamed");
        assertFalse(older.exists());
        assertTrue(new File(folder, "Renamed.mp4").exists());
        // The renamed file keeps its place as row 1 and shows the new name.
        assertEquals("Renamed", text(row(videos, 1), R.id.ph_txt_vid));

        // Choice 1 deletes at once: the file and its row are gone with no confirmation step.
        options(videos, 0, 1);
        assertFalse(newest.exists());
        assertEquals(1, videos.adpt_video.getCount());
        assertEquals("Renamed", text(row(videos, 0), R.id.ph_txt_vid));
    }

    @Test
    public void gamesPageLoadsBehindTheProgressOverlay() {
        GameZopWebactivity games = Robolectric.buildActivity(GameZopWebactivity.class).setup().get();
        View progress = games.findViewById(R.id.rl_progress);
        // The progress overlay shows from setup until the first page reports finished.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID", shadowOf(games.webview_lpop).getLastLoadedUrl());

        WebViewClient client = shadowOf(games.webview_lpop).getWebViewClient();
        // Returning true means the client took the load itself, loading the URL into the same web
        // view, as the next line checks.
        assertTrue(client.shouldOverrideUrlLoading(games.webview_lpop, "https://www.gamezop.com/game/1"));
        assertEquals("https://www.gamezop.com/game/1", shadowOf(games.webview_lpop).getLastLoadedUrl());
        client.onPageFinished(games.webview_lpop, "https://www.gamezop.com/game/1");
        assertEquals(View.GONE, progress.getVisibility());

        // Back goes back in the web history while there is one and finishes the screen otherwise.
        shadowOf(games.webview_lpop).setCanGoBack(true);
        games.onBackPressed();
        assertEquals(1, shadowOf(games.webview_lpop).getGoBackInvocations());
        shadowOf(games.webview_lpop).setCanGoBack(false);
        games.onBackPressed();
        assertTrue(games.isFinishing());
    }
}
