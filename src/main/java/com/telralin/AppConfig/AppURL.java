package com.telralin.AppConfig;

/**
 * Addresses of the studio's server and pages.
 */
public class AppURL {

    // POST passcode: the video that the code unlocks
    public static final String URL_GET_VIDEO = "http://studio-app.example/app/api/get_video";

    // POST album_id: the pictures of that album
    public static final String URL_ALBUM_IMAGES = "http://studio-app.example/app/api/album_images";

    public static final String FACEBOOK_URL = "https://www.facebook.com/telralin";
    public static final String WEBISTE_URL = "http://studio-app.example/";
}
