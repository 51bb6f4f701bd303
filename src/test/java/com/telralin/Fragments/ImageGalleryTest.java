/*
 * Robolectric tests of the album gallery, opened through MainActivity with album extras, against a
 * local stub studio server started through Studio. They check that pictures load into a two-column
 * grid and are stored in SQLite, and that a tap opens the slideshow at that picture. They also
 * check that a screen turn restores the list from saved state alone, and that an unknown album, no
 * network and late answers toast as expected. Waits go through Studio.await on visible state,
 * except in the late-answer check.
 */
package com.telralin.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telralin.Helper.SQLiteHandler;
import com.telralin.MainActivity;
import com.telralin.R;
import com.telralin.Studio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

    /**
     * Album 12 with its name, for which the tests expect the stub server to answer with three
     * pictures.
     */
    private final Intent album = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
            .putExtra("id", "12").putExtra("name", "Summer wedding");

    @Test
    public void anAlbumShowsItsPicturesAndKeepsThemInSQLite() throws Exception {
        StudioServer server = Studio.start(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, album).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        Studio.await(() -> grid.getAdapter().getItemCount() == 3);

        assertEquals("Summer wedding", activity.getSupportActionBar().getTitle());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Index 1 is the second picture, the same one the slideshow test finds at position 1.
        assertEquals("cake.png", new SQLiteHandler(activity).getImageList("12").get(1).getImageName());

        server.stop();
        // A second start with the server stopped can only fill the grid from SQLite.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, album).setup().get();
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aTapOpensTheSlideshowAtThatPicture() throws Exception {
        StudioServer server = Studio.start(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, album).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // Waits for laid-out children, not just the count, because tap needs real view bounds.
        Studio.await(() -> grid.getChildCount() == 3);

        View slideshow = tap(activity, 1);
        assertEquals("2 of 3", text(slideshow, R.id.lbl_count));
        assertEquals("cake.png", text(slideshow, R.id.title));
        ((ViewPager) slideshow.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Paging alone must update the labels through onPageSelected.
        assertEquals("3 of 3", text(slideshow, R.id.lbl_count));
        assertEquals("dance.png", text(slideshow, R.id.title));
        server.stop();
    }

    @Test
    public void turningTheScreenKeepsTheListWithoutReadingOrPosting() throws Exception {
        StudioServer server = Studio.start(0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, album).setup();
        Studio.await(() -> ((RecyclerView) controller.get().findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 3);
        server.stop();
        // With the server stopped and the stored rows deleted, only the saved instance state can
        // supply the list.
        new SQLiteHandler(controller.get()).deleteImage("12");

        // the saved state goes through a Parcel, as it does when the system keeps it
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // MainActivity's class loader lets the bundle find the app's ImageModel class when
        // unparcelling.
        Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());

        MainActivity turned = Robolectric.buildActivity(MainActivity.class, album).setup(restored).get();
        assertEquals("Summer wedding", turned.getSupportActionBar().getTitle());
        Studio.await(() -> ((RecyclerView) turned.findViewById(R.id.recyclerview)).getChildCount() == 3);
        // Position 0 is the first picture, which shows that the restored list kept its order.
        assertEquals("beach.png", text(tap(turned, 0), R.id.title));
    }

    @Test
    public void anUnknownAlbumAndNoNetworkToastOnTheOpenScreenAndATurnTriesAgain() throws Exception {
        StudioServer server = Studio.start(0);
        // Copies the album intent and replaces only the id, so the name stays.
        Intent unknown = new Intent(album).putExtra("id", "99");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, unknown).setup().get();
        Studio.await(() -> "Something Went wrong try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network makes the connectivity check fail, so the screen toasts instead of
        // posting.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class, album).setup();
        assertEquals(activity.getString(R.string.v_internet), ShadowToast.getTextOfLatestToast());

        // with the network back, turning the screen loads the album that could not load before
        shadowOf(cm).setActiveNetworkInfo(network);
        Bundle saved = new Bundle();
        offline.pause().stop().saveInstanceState(saved).destroy();
        // Starts from the offline screen's saved state, not from a fresh start.
        MainActivity turned = Robolectric.buildActivity(MainActivity.class, album).setup(saved).get();
        Studio.await(() -> ((RecyclerView) turned.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 3);
        server.stop();

        // an answer that comes after the screen is closed finds no screen to show it on
        ShadowToast.reset();
        StudioServer slow = Studio.start(500);
        // The screen is destroyed before the slow server answers.
        Robolectric.buildActivity(MainActivity.class, unknown).setup().pause().stop().destroy();
        Thread.sleep(1500);
        // Sleeping past the answer and then idling the main looper runs any late callback before
        // the toast count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
        slow.stop();
    }

    // Taps a thumbnail and returns the slideshow that it opens
    private static View tap(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        View thumbnail = grid.getChildAt(position);
        // The centre of the thumbnail in the grid's coordinates, where findChildViewUnder will
        // find it.
        float x = thumbnail.getLeft() + thumbnail.getWidth() / 2f, y = thumbnail.getTop() + thumbnail.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP 50 ms after the DOWN completes a single tap for the gesture detector; idling then
        // lets the click's fragment transaction run.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentByTag("slideshow").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
