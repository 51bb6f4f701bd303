/*
 * Stores albums, their images and videos as rows in a local SQLite database and turns those rows
 * back into model objects. Each add method maps one model's getters onto one table's columns. The
 * matching get method rebuilds models from the rows, so the column order in the CREATE statements
 * must stay in step with the constructor argument order of AlbumList and VideoList. Images point
 * to an album only by holding the same Album_Id text, and nothing links the tables, so deleteAlbum
 * and deleteImage each clear only their own table.
 */
package com.telralin.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telralin.Model.AlbumList;
import com.telralin.Model.ImageModel;
import com.telralin.Model.VideoList;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the TelraLin database and its Album, image and Video tables. Each method opens its own
 * connection and closes it before returning, so no database stays open between calls.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    // LogCat tag
    private static final String TAG = SQLiteHandler.class.getSimpleName();

    // Database Version
    private static final int DATABASE_VERSION = 4;

    // Database Name
    private static final String DATABASE_NAME = "TelraLin";

    // Table names
    private static final String TABLE_IMAGE = "image";
    private static final String TABLE_ALBUM = "Album";
    private static final String TABLE_VIDEO = "Video";

    // Column names
    public static final String KEY_ID = "Id";
    /**
     * Album_Id is UNIQUE in the Album table but repeats in the image table, where every image of
     * one album carries that album's id.
     */
    public static final String KEY_ALBUM_ID = "Album_Id";
    public static final String KEY_ALBUM_NAME = "Album_name";
    public static final String KEY_ALBUM_DATE = "Album_date";
    public static final String KEY_COVER = "Album_cover";
    public static final String KEY_ALBUM_CODE = "Album_code";

    /**
     * image_id and video_id are UNIQUE in their tables, so SQLite rejects a second insert with the
     * same id.
     */
    public static final String KEY_IMAGE_ID = "image_id";
    public static final String KEY_IMAGE_NAME = "image_name";
    public static final String KEY_IMAGE_PATH = "image_path";

    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_VIDEO_NAME = "video_name";
    public static final String KEY_VIDEO_TITLE = "video_title";
    public static final String KEY_VIDEO_COVER = "video_cover";
    public static final String KEY_VIDEO_DATE = "videodate";
    public static final String KEY_VIDEO_CODE = "videocode";
    public static final String KEY_VIDEO_URL = "video_url";

        /**
         * getAlbumList reads these column positions by number: Id 0, Album_Id 1, name 2, date 3,
         * cover 4, code 5. IF NOT EXISTS lets onUpgrade run the same statement on a database that
         * already has the table.
         */
        String CREATE_ALBUM_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ALBUM + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ALBUM_ID + " TEXT UNIQUE,"
            + KEY_ALBUM_NAME + " TEXT," + KEY_ALBUM_DATE + " TEXT,"
            + KEY_COVER + " TEXT," + KEY_ALBUM_CODE + " TEXT" + ")";

    /**
     * getImageList looks these columns up by name, so their order can change without touching it.
     */
    String CREATE_IMAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_IMAGE + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_IMAGE_ID + " TEXT UNIQUE," + KEY_ALBUM_ID + " TEXT,"
            + KEY_IMAGE_NAME + " TEXT," + KEY_IMAGE_PATH + " TEXT" + ")";

    /**
     * getVideoList reads by position: video_id 1, name 2, title 3, cover 4, url 5, code 6, date 7,
     * matching the VideoList constructor arguments.
     */
    String CREATE_VIDEO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_VIDEO_ID + " TEXT UNIQUE,"
            + KEY_VIDEO_NAME + " TEXT," + KEY_VIDEO_TITLE + " TEXT,"
            + KEY_VIDEO_COVER + " TEXT," + KEY_VIDEO_URL+ " TEXT,"
            + KEY_VIDEO_CODE + " TEXT," + KEY_VIDEO_DATE + " TEXT" + ")";

    /**
     * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file. It calls
     * onCreate for a new file and onUpgrade when the stored version is lower.
     */
    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_ALBUM_TABLE);
        db.execSQL(CREATE_IMAGE_TABLE);
        db.execSQL(CREATE_VIDEO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through so each older version gets every later step
        switch (oldVersion){
            // Example: a version 3 database enters at case 3 and creates the Video table. It then
            // falls into case 4, which empties Album, and stops at default.
            case 1:
                db.execSQL(CREATE_ALBUM_TABLE);
            case 2 :
                db.execSQL(CREATE_IMAGE_TABLE);
            case 3 :
                db.execSQL(CREATE_IMAGE_TABLE);
                db.execSQL(CREATE_VIDEO_TABLE);
            case 4 :
                // Every older version reaches this step, so each upgrade to version 4 deletes all
                // album rows but keeps the table. A database already at version 4 enters here only
                // after DATABASE_VERSION is raised.
                db.delete(TABLE_ALBUM,null,null);
                db.execSQL(CREATE_IMAGE_TABLE);
            default:
                break;
        }
    }


    /**
     * Counts rows by selecting them all and reading the cursor size, so an empty table gives 0.
     * tableName is placed straight into the SQL, so it has to be a table name such as those above.
     */
    public int getRowCount( String tableName) {
        String countQuery = "SELECT  * FROM " + tableName ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        return rowCount;
    }

    /**
     * Writes one album row from the model's getters, with the cover URL going into Album_cover.
     * When the Album_Id already exists the insert throws, the existing row stays as it was, and
     * the new values are dropped.
     */
    public void addAlbum(AlbumList albumList) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ALBUM_ID, albumList.getAlbumid());
        values.put(KEY_ALBUM_NAME, albumList.getAlbumname());
        values.put(KEY_ALBUM_DATE, albumList.getAlbumdate());
        values.put(KEY_COVER, albumList.getImageurl());
        values.put(KEY_ALBUM_CODE, albumList.getAlbumcode());

        // Inserting Row
        try {
            long id = db.insertOrThrow(TABLE_ALBUM, null, values);
            Log.d(TAG, "New Album inserted into sqlite: " + id);
        } catch (SQLiteException e) {
            // Failed inserts, e.g. a duplicate id, are ignored
        }



        db.close(); // Closing database connection
    }

    /**
     * Follows the same pattern as addAlbum for the Video table: a video whose video_id is already
     * stored keeps its old row.
     */
    public void addVideo(VideoList videoList) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_VIDEO_ID, videoList.getVideoid());
        values.put(KEY_VIDEO_NAME, videoList.getVideoname());
        values.put(KEY_VIDEO_TITLE, videoList.getVideotitle());
        values.put(KEY_VIDEO_COVER, videoList.getImageurl());
        values.put(KEY_VIDEO_DATE, videoList.getVideodate());
        values.put(KEY_VIDEO_URL, videoList.getVideourl());
        values.put(KEY_VIDEO_CODE, videoList.getVideocode());

        // Inserting Row
        try {
            long id = db.insertOrThrow(TABLE_VIDEO, null, values);
            Log.d(TAG, "New Album inserted into sqlite: " + id);
        } catch (SQLiteException e) {
            // Failed inserts, e.g. a duplicate id, are ignored
        }



        db.close(); // Closing database connection
    }

    /**
     * Stores one image under its album's id. image_id decides duplicates, so the same image id
     * cannot be filed under two albums.
     */
    public void addImage(ImageModel imageModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ALBUM_ID, imageModel.getAlbumId());
        values.put(KEY_IMAGE_ID, imageModel.getImageId());
        values.put(KEY_IMAGE_NAME, imageModel.getImageName());
        values.put(KEY_IMAGE_PATH, imageModel.getUrl());

        // Inserting Row
        try {
            long id = db.insertOrThrow(TABLE_IMAGE, null, values);
            Log.d(TAG, "New Image inserted into sqlite: " + id);
        } catch (SQLiteException e) {
            // Failed inserts, e.g. a duplicate id, are ignored
        }



        db.close(); // Closing database connection
    }

    /**
     * Returns albums in the order the query yields them. On an empty table moveToFirst finds no
     * row and getCount is 0, so the loop is skipped and the result is an empty list.
     */
    public List<AlbumList> getAlbumList() {
        List<AlbumList> albumlist = new ArrayList<AlbumList>();
        String selectQuery = "SELECT  * FROM " + TABLE_ALBUM;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {

            // Index 0 is the Id column and is skipped; indexes 1 to 5 supply id, name, date, cover
            // and code in the constructor's order.
            AlbumList album = new AlbumList(c.getString(1), c.getString(2),c.getString(3),
                    c.getString(4),c.getString(5));
            // Adding album to list
            albumlist.add(album);
            c.moveToNext();
        }
        c.close();
        db.close();
        return albumlist;
    }

    public List<VideoList> getVideoList() {
        List<VideoList> videolist = new ArrayList<VideoList>();
        String selectQuery = "SELECT  * FROM " + TABLE_VIDEO;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {

            // Indexes 1 to 7 follow CREATE_VIDEO_TABLE's column order, which puts the URL before
            // code and date, as the constructor expects.
            VideoList video = new VideoList(c.getString(1), c.getString(2),c.getString(3),
                    c.getString(4),c.getString(5),c.getString(6),c.getString(7));
            // Adding video to list
            videolist.add(video);
            c.moveToNext();
        }
        c.close();
        db.close();
        return videolist;
    }

    public ArrayList<ImageModel> getImageList(String albumid) {
        ArrayList<ImageModel> imageList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_IMAGE+" WHERE "+KEY_ALBUM_ID+" = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as an argument rather than spliced into the SQL, so quotes in it need no
        // escaping.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(albumid)});
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {

            ImageModel image = new ImageModel();
            image.setAlbumId(c.getString(c.getColumnIndex(KEY_ALBUM_ID)));
            image.setImageId(c.getString(c.getColumnIndex(KEY_IMAGE_ID)));
            image.setImageName(c.getString(c.getColumnIndex(KEY_IMAGE_NAME)));
            image.setUrl(c.getString((c.getColumnIndex(KEY_IMAGE_PATH))));

            // Adding image to list
            imageList.add(image);
            c.moveToNext();
        }
        c.close();
        db.close();
        return imageList;
    }

    /**
     * Removes the album row only; its image rows stay until deleteImage is called with the same
     * id.
     */
    public void deleteAlbum(String albumid){
        String deleteQuery = "DELETE FROM " + TABLE_ALBUM+" WHERE "+KEY_ALBUM_ID+" = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(deleteQuery, new Object[]{albumid});
        db.close();
    }

    public void deleteVideo(String videoid){
        String deleteQuery = "DELETE FROM " + TABLE_VIDEO+" WHERE "+KEY_VIDEO_ID+" = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(deleteQuery, new Object[]{videoid});
        db.close();
    }

    /**
     * Takes an album id and removes every image row filed under that album in one statement.
     */
    public void deleteImage(String albumid){
        String deleteQuery = "DELETE FROM " + TABLE_IMAGE+" WHERE "+KEY_ALBUM_ID+" = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(deleteQuery, new Object[]{albumid});
        db.close();
    }

    /**
     * Update-or-insert on the image table. The where clause is built by string concatenation, so
     * keyValue must already be a valid SQL literal, quoted if it is text.
     */
    public void  InsertUpdateValues(ContentValues values,String idKey,String keyValue){
        SQLiteDatabase db = this.getReadableDatabase();
        int rows=0;
        try {
            // update returns how many rows matched. If it throws, rows stays 0 and the insert
            // below is tried anyway.
            rows = db.update(TABLE_IMAGE, values, idKey + "=" + keyValue, null);
            Log.d("InsertByValue","Data Updated");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
            // Insert when no existing row was updated
            if (rows==0) {
                // insert reports failure by returning -1 rather than throwing. A rejected row, for
                // example a duplicate image_id, leaves the table unchanged without an exception.
                db.insert(TABLE_IMAGE, null, values);
                Log.d("InsertByValue","Data Insert");
            }
        db.close();
    }

    /**
     * Deletes from any table using the caller's where clause and arguments; a null whereClause
     * removes every row. Errors are printed and not rethrown, so the caller gets no sign of
     * failure.
     */
    public  void delete(String table ,String whereClause, String[] whereArgs){

        SQLiteDatabase db = this.getReadableDatabase();

        try {
            db.delete(table, whereClause, whereArgs);
            Log.d("Delete","Data Deleted");
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        db.close();
    }
}
