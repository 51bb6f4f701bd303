/*
 * Runs a whole video download under Robolectric. A stored video shows as the first row of
 * MainActivity's list. A tap on that row starts DownloadService, which fetches the file from the
 * stubs/ server through the proxy that Studio sets. The tests follow progress in two ways: through
 * the local broadcasts they collect, and through the row's status and size texts, which
 * Studio.await reads while idling the main looper.
 */
package com.telralin.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.telralin.Helper.SQLiteHandler;
import com.telralin.MainActivity;
import com.telralin.Model.VideoList;
import com.telralin.R;
import com.telralin.Studio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Holds every VideoList carried by a download broadcast, in arrival order, and the tests index
     * into it by position.
     */
    private final List<VideoList> broadcasts = new ArrayList<>();
    /**
     * The download is expected to land here, under the Download folder of external storage, named
     * after the video url.
     */
    private final File video = new File(Environment.getExternalStorageDirectory(), "Download/wedding.mp4");
    private ActivityController<MainActivity> controller;
    private ListView list;

    @Before
    public void redeemedVideo() {
        // The video is stored before the activity is set up so that the list shows it as its first
        // row. Its name is null.
        new SQLiteHandler(RuntimeEnvironment.getApplication())
                .addVideo(new VideoList("7", null, "Wedding", "wedding.png", "wedding.mp4", "WEDDING24", "2026-06-14"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        list = controller.get().findViewById(R.id.recyclerview);
        // Listens on the application's LocalBroadcastManager for the action the service is
        // expected to send, reading the VideoList from the "extra_app_info" extra.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add((VideoList) intent.getSerializableExtra("extra_app_info"));
            }
        }, new IntentFilter("com.aspsine.multithreaddownload.demo:action_download_broad_cast"));
    }

    // A Video screen left resumed would go on taking download broadcasts in later tests
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aTapDownloadsTheVideoIntoTheDownloadFolder() throws Exception {
        // A delay of 0 lets the stub send the whole file without pausing.
        StudioServer server = Studio.start(0);
        tap();
        awaitStatus("Complete");

        // The first broadcast is expected to report connecting and the second downloading, and the
        // last must reach 100.
        assertEquals(VideoList.STATUS_CONNECTING, broadcasts.get(0).getStatus());
        assertEquals(VideoList.STATUS_DOWNLOADING, broadcasts.get(1).getStatus());
        assertEquals(100, broadcasts.get(broadcasts.size() - 1).getProgress());
        // Once the download is done, both sides of the size text are expected to round to 0.6 MB.
        assertEquals("0.6MB/0.6MB", row(R.id.size));
        assertTheWholeVideoIsThere();

        // A tap on a finished row is expected to show a toast instead of starting another
        // download.
        list.getChildAt(0).performClick();
        assertEquals("Video Already Downloaded", ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    @Test
    public void aTapWhileDownloadingPausesAndTheNextGoesOn() throws Exception {
        // A 50 ms pause after each 16 KB chunk slows the download enough that the second tap lands
        // midway.
        StudioServer server = Studio.start(50);
        tap();
        awaitStatus("Downloading");
        tap();
        awaitStatus("Pause");
        int pausedAt = broadcasts.get(broadcasts.size() - 2).getProgress();
        // While paused, the file must not yet exist at its final path, and the saved progress must
        // lie strictly between 0 and 100.
        assertFalse(video.exists());
        assertTrue(pausedAt > 0 && pausedAt < 100);

        // Clearing the list makes the indexes count from the resume. The broadcast at index 1
        // being already past pausedAt shows the download went on from where it stopped rather than
        // from zero.
        broadcasts.clear();
        tap();
        awaitStatus("Complete");
        assertTrue(broadcasts.get(1).getProgress() > pausedAt);
        assertTheWholeVideoIsThere();
        server.stop();
    }

    // Taps the row, then runs the service with the intent that the tap started
    private void tap() {
        list.getChildAt(0).performClick();
        // Robolectric only records started services, so the test takes the intent the tap produced
        // and runs the service's create and start command itself, with flags 0 and start id 1.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private void assertTheWholeVideoIsThere() throws Exception {
        // The downloaded file must match the stub's source file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/videos/wedding.mp4").toPath()),
                Files.readAllBytes(video.toPath()));
    }

    private void awaitStatus(String label) {
        // The looper is idled between checks so the row's status text can update. The wait fails
        // after ten seconds.
        Studio.await(() -> label.equals(row(R.id.status)));
    }

    private String row(int id) {
        // Reads a text from the list's first child view, which is the row of the one stored video.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
