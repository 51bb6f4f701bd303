/*
 * Robolectric tests of the Videos screen that MainActivity shows when started without album
 * extras. They cover stored videos listed on start, a code typed into the add popup turning into a
 * stored video, the toasts for blank, unknown and unreachable codes, and the floating menu's two
 * links. Each test must call start so that close has a controller to shut down.
 */
package com.telralin.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.telralin.AppConfig.AppURL;
import com.telralin.Helper.SQLiteHandler;
import com.telralin.MainActivity;
import com.telralin.Model.VideoList;
import com.telralin.R;
import com.telralin.Studio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private ActivityController<MainActivity> controller;

    // A Video screen left resumed would go on taking download broadcasts in later tests
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startShowsTheStoredVideos() {
        // Stored before the screen starts so the screen reads the row on creation.
        new SQLiteHandler(RuntimeEnvironment.getApplication())
                .addVideo(new VideoList("7", null, "Wedding", "cover.png", "wedding.mp4", "CODE", "2026-06-14"));
        MainActivity activity = start();
        // Idling lets the list lay out its rows so getChildAt(0) is not null.
        ShadowLooper.idleMainLooper();

        assertEquals("Videos", activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Wedding", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // A video that was never downloaded shows this status text.
        assertEquals("Not Download", ((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void aKnownCodeAddsItsVideo() throws Exception {
        StudioServer server = Studio.start(0);
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.recyclerview);

        // The trailing space checks that the code is trimmed before it is sent.
        submit(openPopup(activity), "WEDDING24 ");
        Studio.await(() -> list.getAdapter().getCount() == 1);

        VideoList video = (VideoList) list.getAdapter().getItem(0);
        assertEquals("Anna and Tom's wedding", video.getVideotitle());
        assertEquals("wedding.mp4", video.getVideourl());
        assertEquals("http://studio-app.example/app/uploads/videocover/wedding.png", video.getImageurl());
        // The added video is also stored, under the id the server gave.
        assertEquals("7", new SQLiteHandler(activity).getVideoList().get(0).getVideoid());
        server.stop();
    }

    @Test
    public void blankAndUnknownCodesAndNoServerAreToldApart() throws Exception {
        StudioServer server = Studio.start(0);
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.recyclerview);

        Dialog popup = openPopup(activity);
        submit(popup, "   ");
        assertEquals("Please Check your code", ShadowToast.getTextOfLatestToast());
        // A blank code keeps the popup open so it can be typed again.
        assertTrue(popup.isShowing());

        submit(popup, "NOSUCHCODE");
        // A code that is not blank closes the popup at once, before the server answers.
        assertFalse(popup.isShowing());
        Studio.await(() -> "Your code is invalid".equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        submit(openPopup(activity), "WEDDING24");
        Studio.await(() -> "Please check your connection".equals(ShadowToast.getTextOfLatestToast()));
        // A failed request leaves both the list and the Video table empty.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new SQLiteHandler(activity).getRowCount("Video"));
    }

    @Test
    public void menuOpensTheFacebookPageAndTheWebsite() {
        MainActivity activity = start();
        ((FloatingActionMenu) activity.findViewById(R.id.menu)).open(false);

        activity.findViewById(R.id.fb_item).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.web_item).performClick();
        // Each click starts one activity, so reading right after each click pairs the intent with
        // its item.
        Intent website = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse(AppURL.FACEBOOK_URL), facebook.getData());
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse(AppURL.WEBISTE_URL), website.getData());
    }

    private MainActivity start() {
        // Kept in the field so close can tear the screen down after the test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static Dialog openPopup(MainActivity activity) {
        ((FloatingActionMenu) activity.findViewById(R.id.menu)).open(false);
        // The menu is opened first, without animation, so its add item can be clicked right away.
        activity.findViewById(R.id.add_item).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void submit(Dialog popup, String code) {
        ((EditText) popup.findViewById(R.id.qtyfield)).setText(code);
        // qtyfield and addtocart are the popup's code field and submit button.
        popup.findViewById(R.id.addtocart).performClick();
    }
}
