/*
 * Holds one video's stored text fields plus download state kept only in memory: progress, a size
 * text and a status code. SQLiteHandler saves and reloads just the seven strings, so every
 * reloaded object starts with downloadPerSize null and progress and status at 0. Because the class
 * is Serializable, all of these fields travel with the object when it is serialized.
 */
package com.telralin.Model;

import java.io.Serializable;

public class VideoList implements Serializable {

    private String videoname;
    private String videotitle;
    private String videoid;
    private String videodate;
    private String imageurl;
    private String videocode;
    private String videourl;
    /**
     * Free text for the size shown beside the download; nothing here parses or checks it.
     */
    private String downloadPerSize ;
    /**
     * No range is enforced: setProgress stores any int, and nothing here limits it to 0 to 100.
     */
    private int progress;
    /**
     * Status codes 0 to 7 for the download state; status holds one of them, and getStatusText
     * turns it into a label.
     */
    public static final int STATUS_NOT_DOWNLOAD = 0;
    public static final int STATUS_CONNECTING  = 1;
    public static final int STATUS_CONNECT_ERROR  = 2;
    public static final int STATUS_DOWNLOADING   = 3;
    public static final int STATUS_PAUSED   = 4;
    public static final int STATUS_DOWNLOAD_ERROR  = 5;
    public static final int STATUS_COMPLETE  = 6;
    public static final int STATUS_INSTALLED  = 7;
    /**
     * Defaults to 0, STATUS_NOT_DOWNLOAD; setStatus accepts any int without checking it against
     * the constants.
     */
    private int status;


    public VideoList() {
    }

    /**
     * Arguments follow the Video table's column order, with videourl before videocode and
     * videodate, so getVideoList can pass columns 1 to 7 straight through.
     */
    public VideoList(String videoid, String videoname,String videotitle, String imageurl,String videourl, String videocode, String videodate) {
        this.videoname = videoname;
        this.videoid = videoid;
        this.videodate = videodate;
        this.imageurl = imageurl;
        this.videocode = videocode;
        this.videotitle = videotitle;
        this.videourl = videourl;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }
    public String getVideotitle() {
        return videotitle;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideodate() {
        return videodate;
    }

    public void setVideodate(String videodate) {
        this.videodate = videodate;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getVideocode() {
        return videocode;
    }

    public void setVideocode(String videocode) {
        this.videocode = videocode;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }



    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Maps status to a display label. A code outside 0 to 7, say 9 or -1, takes the default branch
     * and reads Not Download, the same as code 0.
     */
    public String getStatusText()
    {
        String text = "Not Download";

        switch (status)
        {
            case STATUS_NOT_DOWNLOAD :
                text = "Not Download";
                break;
            case STATUS_CONNECTING :
                text = "Connecting";
                break;
            case STATUS_CONNECT_ERROR :
                text = "Connect Error";
                break;
            case STATUS_DOWNLOADING :
                text = "Downloading";
                break;
            case STATUS_PAUSED :
                text = "Pause";
                break;
            case STATUS_DOWNLOAD_ERROR :
                text = "Download Error";
                break;
            case STATUS_COMPLETE :
                text = "Complete";
                break;
            case STATUS_INSTALLED :
                text = "Installed";
                break;
            default:
                text = "Not Download";
        }

        return text;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
