/*
 * Tests SQLiteHandler under Robolectric against a real SQLite database in the test application.
 * Albums, videos and images go in through the add methods. The tests then read them back through
 * the list getters, count rows by table name with getRowCount, and delete them again. The last
 * test writes an old database file by hand so that the handler's first query has to upgrade it.
 */
package com.telralin.Helper;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telralin.Model.AlbumList;
import com.telralin.Model.ImageModel;
import com.telralin.Model.VideoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHandlerTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own handler on the
     * application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SQLiteHandler db = new SQLiteHandler(context);

    @Test
    public void repeatedIdsAreDroppedAndRowsReadBackInTheirFields() {
        db.addAlbum(new AlbumList("12", "Summer", "2026-06-14", "cover.png", "CODE"));
        // This album repeats id 12 with every other field changed, and the assertions below expect
        // the first row to stay rather than be replaced.
        db.addAlbum(new AlbumList("12", "Other", "2026-01-01", "other.png", "OTHER"));
        db.addVideo(new VideoList("7", "name", "Wedding", "cover.png", "wedding.mp4", "WEDDING24", "2026-06-14"));
        // This video likewise repeats id 7, and the first video's values are the ones expected
        // back.
        db.addVideo(new VideoList("7", "other", "Other", "other.png", "other.mp4", "OTHER", "2026-01-01"));

        AlbumList album = db.getAlbumList().get(0);
        assertEquals(1, db.getRowCount("Album"));
        // Joining the fields with "|" lets a single assertion show which field came back wrong or
        // in the wrong column.
        assertEquals("Summer|2026-06-14|cover.png|CODE", album.getAlbumname() + "|" + album.getAlbumdate()
                + "|" + album.getImageurl() + "|" + album.getAlbumcode());
        VideoList video = db.getVideoList().get(0);
        assertEquals(1, db.getRowCount("Video"));
        // The expected order id, name, title, image, url, code, date matches the constructor's
        // argument order, so each argument must land in its own getter.
        assertEquals("7|name|Wedding|cover.png|wedding.mp4|WEDDING24|2026-06-14", video.getVideoid() + "|"
                + video.getVideoname() + "|" + video.getVideotitle() + "|" + video.getImageurl() + "|"
                + video.getVideourl() + "|" + video.getVideocode() + "|" + video.getVideodate());

        db.deleteAlbum("12");
        db.deleteVideo("7");
        // Both deletes take the id as a string, and a summed count of 0 means both tables are
        // empty.
        assertEquals(0, db.getRowCount("Album") + db.getRowCount("Video"));
    }

    @Test
    public void imagesAreListedAndDeletedByAlbum() {
        db.addImage(image("101", "12", "beach.png"));
        db.addImage(image("102", "12", "cake.png"));
        // Image id 102 repeated under another name is expected to be dropped, which leaves two
        // images in album 12.
        db.addImage(image("102", "12", "again.png"));
        db.addImage(image("201", "13", "dance.png"));

        assertEquals(2, db.getImageList("12").size());
        // Index 1 being cake.png means images are expected back in the order they were added.
        assertEquals("cake.png", db.getImageList("12").get(1).getImageName());
        assertEquals("http://studio-app.example/app/uploads/album/cake.png", db.getImageList("12").get(1).getUrl());
        // deleteImage takes an album id, not an image id, so it removes every image of album 12
        // and leaves album 13's image in place.
        db.deleteImage("12");
        assertEquals(0, db.getImageList("12").size());
        assertEquals("201", db.getImageList("13").get(0).getImageId());
    }

    @Test
    public void insertUpdateValuesUpdatesElseInserts() {
        ContentValues values = new ContentValues();
        values.put(SQLiteHandler.KEY_IMAGE_ID, "101");
        values.put(SQLiteHandler.KEY_ALBUM_ID, "12");
        values.put(SQLiteHandler.KEY_IMAGE_NAME, "beach.png");
        // The key value comes already wrapped in single quotes. The first call finds no row with
        // image id 101 and inserts one. The second, with only the name changed in the same
        // ContentValues, is expected to update that row, leaving one row named sea.png.
        db.InsertUpdateValues(values, SQLiteHandler.KEY_IMAGE_ID, "'101'");
        values.put(SQLiteHandler.KEY_IMAGE_NAME, "sea.png");
        db.InsertUpdateValues(values, SQLiteHandler.KEY_IMAGE_ID, "'101'");

        assertEquals(1, db.getRowCount("image"));
        assertEquals("sea.png", db.getImageList("12").get(0).getImageName());
        // The generic delete binds 101 through the "?" placeholder, so no quotes are needed here.
        db.delete("image", SQLiteHandler.KEY_IMAGE_ID + " = ?", new String[]{"101"});
        assertEquals(0, db.getRowCount("image"));
    }

    @Test
    public void anUpgradeFromVersionOneClearsAlbumsAndKeepsVideos() {
        // This builds a version-1 file named TelraLin with the handler's own CREATE statements
        // before the handler touches it, so its first query below is expected to open this file
        // and run the upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("TelraLin"), null);
        old.execSQL(db.CREATE_ALBUM_TABLE);
        old.execSQL(db.CREATE_VIDEO_TABLE);
        // Only the id and name columns are filled, and that is enough to tell whether the upgrade
        // emptied the table.
        old.execSQL("INSERT INTO Album (Album_Id, Album_name) VALUES (?, ?)", new Object[]{"12", "Summer"});
        old.execSQL("INSERT INTO Video (video_id, video_title) VALUES (?, ?)", new Object[]{"7", "Wedding"});
        old.setVersion(1);
        old.close();

        assertEquals(0, db.getAlbumList().size());
        assertEquals("Wedding", db.getVideoList().get(0).getVideotitle());
        // Adding and reading an image after the upgrade shows the image table exists and works in
        // the upgraded file.
        db.addImage(image("101", "12", "beach.png"));
        assertEquals(1, db.getImageList("12").size());
    }

    /**
     * Builds an image whose url is the fixed uploads path plus the name, which the second test
     * reads back unchanged.
     */
    private static ImageModel image(String id, String album, String name) {
        ImageModel image = new ImageModel();
        image.setImageId(id);
        image.setAlbumId(album);
        image.setImageName(name);
        image.setUrl("http://studio-app.example/app/uploads/album/" + name);
        return image;
    }
}
