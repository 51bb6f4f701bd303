package com.telralin;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StudioServer;

/**
 * Starts the app under Robolectric, its host here, with the stand-in server from stubs/:
 * `mvn -q test -Dtest=Launch`. It prints the screen that MainActivity opens on.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        StudioServer server = Studio.start(0);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView videos = activity.findViewById(R.id.recyclerview);
        System.out.println("MainActivity started on \"" + activity.getSupportActionBar().getTitle()
                + "\" with " + videos.getAdapter().getCount() + " stored videos");
        server.stop();
    }
}
