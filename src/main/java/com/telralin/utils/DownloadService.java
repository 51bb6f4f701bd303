/*
 * Runs video downloads requested by intentDownload and stops them on intentPause. onStartCommand
 * keeps one Task per tag in the static TASKS map and starts it on a new thread. The task fetches
 * the tag as a URL into the Download folder and reports through local broadcasts that carry the
 * row position and a VideoList with only status, progress and size text. A pause sets a flag that
 * the task checks between reads, and a later download of the same tag resumes from the kept part.
 */
package com.telralin.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.telralin.Model.VideoList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a video into the external Download folder on a thread of its own, one download a tag,
 * and reports its VideoList status through the local broadcast that Video listens to. Until it
 * completes, the data is kept as <name>.part; a paused download goes on from there with a Range
 * request.
 */
public class DownloadService extends Service {

    private static final String ACTION_DOWNLOAD_BROAD_CAST = "com.aspsine.multithreaddownload.demo:action_download_broad_cast";
    private static final String ACTION_DOWNLOAD = "com.telralin.action_download";
    private static final String ACTION_PAUSE = "com.telralin.action_pause";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_TAG = "extra_tag";
    private static final String EXTRA_APP_INFO = "extra_app_info";

    // Running downloads by tag
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

    /**
     * The position is sent back with each broadcast so the receiver can tell which row to update.
     * The tag is both the map key and the address that is downloaded.
     */
    public static void intentDownload(Context context, int position, String tag, VideoList info) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_APP_INFO, info);
        context.startService(intent);
    }

    public static void intentPause(Context context, String tag) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String tag = intent.getStringExtra(EXTRA_TAG);
            // A second download intent for a tag that is already running is ignored, and the tag
            // leaves TASKS only when its task ends.
            if (ACTION_DOWNLOAD.equals(intent.getAction()) && !TASKS.containsKey(tag)) {
                VideoList info = (VideoList) intent.getSerializableExtra(EXTRA_APP_INFO);
                // A missing position extra becomes -1. The video's URL value becomes the file name
                // in the Download folder.
                Task task = new Task(intent.getIntExtra(EXTRA_POSITION, -1), tag, info.getVideourl());
                TASKS.put(tag, task);
                new Thread(task).start();
            } else if (ACTION_PAUSE.equals(intent.getAction())) {
                Task task = TASKS.get(tag);
                if (task != null) {
                    // This only sets the flag; the task thread sees it before its next read, since
                    // the field is volatile.
                    task.paused = true;
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static String size(long bytes) {
        // Converts bytes to megabytes with one decimal: 5,242,880 bytes gives "5.0MB".
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }

    private class Task implements Runnable {
        final int position;
        final String tag;
        final String name;
        volatile boolean paused;

        Task(int position, String tag, String name) {
            this.position = position;
            this.tag = tag;
            this.name = name;
        }

        @Override
        public void run() {
            send(VideoList.STATUS_CONNECTING, 0, null);
            File dir = new File(Environment.getExternalStorageDirectory(), "Download");
            dir.mkdirs();
            File part = new File(dir, name + ".part");
            // Stays an error unless the task is paused, or the download completes and the rename
            // works.
            int status = VideoList.STATUS_DOWNLOAD_ERROR;
            int progress = 0;
            String downloadPerSize = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(tag).openConnection();
                long done = part.length();
                if (done > 0) {
                    // Resume request: with 3000 bytes already in the .part file, this asks for
                    // bytes=3000-.
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // A 200 means the server sent the whole file despite the range, so the count
                    // restarts at 0 and the file is opened without append below.
                    done = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                // The response length covers only what is still to come, so the bytes already kept
                // are added: 3000 + 7000 gives a total of 10000.
                long total = done + connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(part, done > 0)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!paused && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // a broadcast for each percent, not for each buffer
                        if (done * 100 / total != progress || downloadPerSize == null) {
                            // Worked example: with a total of 1,000,000, the first 8192-byte
                            // buffer gives 0 percent but is still sent because the size text is
                            // null; the next buffer gives 1 percent and sends again.
                            progress = (int) (done * 100 / total);
                            downloadPerSize = size(done) + "/" + size(total);
                            send(VideoList.STATUS_DOWNLOADING, progress, downloadPerSize);
                        }
                    }
                }
                if (paused) {
                    status = VideoList.STATUS_PAUSED;
                } else if (part.renameTo(new File(dir, name))) {
                    status = VideoList.STATUS_COMPLETE;
                }
            } catch (IOException e) {
                Logger.Error("Download of " + tag + " failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Removed before the final broadcast so a new download of this tag can start as soon
            // as the screen learns of the end.
            TASKS.remove(tag);
            send(status, progress, downloadPerSize);
        }

        private void send(int status, int progress, String downloadPerSize) {
            // A fresh VideoList with only these three fields set; the receiver matches it to a row
            // by the position extra.
            VideoList info = new VideoList();
            info.setStatus(status);
            info.setProgress(progress);
            info.setDownloadPerSize(downloadPerSize);
            Intent intent = new Intent(ACTION_DOWNLOAD_BROAD_CAST);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_APP_INFO, info);
            LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
        }
    }
}
