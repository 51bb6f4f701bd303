package com.telralin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.telralin.Fragments.ImageGallery;
import com.telralin.Fragments.Video;

/**
 * Hosts one fragment: an album's gallery when started with the extras id and name, else the
 * Videos screen. When recreated, the FragmentManager restores the fragment that was shown.
 */
public class MainActivity extends AppCompatActivity {

    private Bundle b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        b = getIntent().getExtras();
        if (savedInstanceState == null) {
            Fragment fragment = b != null && b.containsKey("id") && b.containsKey("name")
                    ? new ImageGallery() : new Video();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * The album extras this activity was started with.
     */
    public Bundle getB() {
        return b;
    }
}
