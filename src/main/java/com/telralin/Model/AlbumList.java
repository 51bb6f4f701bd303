/*
 * Plain holder for one album's id, name, date, cover image URL and code: the values SQLiteHandler
 * writes to and reads back from the Album table.
 */
package com.telralin.Model;

public class AlbumList {

    private String albumname;
    private String albumid;
    private String albumdate;
    private String imageurl;
    private String albumcode;

    public AlbumList() {
    }

    /**
     * Takes the id first, then name, date, cover URL and code, matching the Album columns 1 to 5
     * that getAlbumList passes in that order.
     */
    public AlbumList(String albumid, String albumname, String albumdate, String imageurl,String albumcode) {
        this.albumname = albumname;
        this.albumid = albumid;
        this.albumdate = albumdate;
        this.imageurl = imageurl;
        this.albumcode = albumcode;
    }

    public String getAlbumname() {
        return albumname;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public String getAlbumdate() {
        return albumdate;
    }

    public void setAlbumdate(String albumdate) {
        this.albumdate = albumdate;
    }

    /**
     * The cover image URL, stored in the Album_cover column.
     */
    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getAlbumcode() {
        return albumcode;
    }

    public void setAlbumcode(String albumcode) {
        this.albumcode = albumcode;
    }
}
