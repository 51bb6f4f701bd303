/*
 * Sets each status code 0 to 7 in turn and checks its label, then code 8, which is expected to
 * fall back to "Not Download" like 0.
 */
package com.telralin.Model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VideoListTest {

    @Test
    public void eachStatusHasItsLabelAndAnUnknownOneShowsNotDownload() {
        String[] labels = {"Not Download", "Connecting", "Connect Error", "Downloading", "Pause",
                "Download Error", "Complete", "Installed", "Not Download"};
        VideoList video = new VideoList();
        for (int status = 0; status < labels.length; status++) {
            video.setStatus(status);
            assertEquals(labels[status], video.getStatusText());
        }
    }
}
