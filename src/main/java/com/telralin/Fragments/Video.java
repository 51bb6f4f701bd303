/*
 * Lists videos that were unlocked with a passcode and downloads them to the Download folder on
 * external storage when tapped. Videos come from the local SQLite store. The add button opens a
 * dialog whose code LoadVideo posts to the server, and after a reply refreshVideos reloads the
 * list from the database. A tap hands the video to DownloadService to start, or pauses it while it
 * is connecting or downloading, using the full video URL as the tag in both cases. Progress comes
 * back as local broadcasts that DownloadReceiver applies to the matching videoList entry. The
 * receiver is registered only between onResume and onPause.
 */
package com.telralin.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.telralin.Adapter.VideoListAdapter;
import com.telralin.AppConfig.AppController;
import com.telralin.AppConfig.AppURL;
import com.telralin.Helper.SQLiteHandler;
import com.telralin.Model.VideoList;
import com.telralin.R;
import com.telralin.utils.DownloadService;
import com.telralin.utils.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Video extends Fragment implements OnItemClickListener<VideoList> {

    private ListView listView;
    /**
     * DownloadReceiver indexes this list by position, and refreshVideos refills it in place from
     * the database.
     */
    private List<VideoList> videoList;
    private SQLiteHandler db;
    private VideoListAdapter mAdapter;
    private FloatingActionMenu fab;
    private FloatingActionButton add, fb, website;
    private ProgressDialog pDialog;
    /**
     * Set by register; unRegister does nothing while it is still null.
     */
    private DownloadReceiver mReceiver;
    /**
     * Download folder on external storage, read by the STATUS_COMPLETE branch of the receiver.
     */
    private File mDownloadDir;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View V = inflater.inflate(R.layout.fragment_video, container, false);
        mDownloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Videos");
        pDialog = new ProgressDialog(getActivity());

        // Not cancelable, so the user waits for LoadVideo's reply or error; both of them dismiss
        // it.
        pDialog.setCancelable(false);

        db = new SQLiteHandler(getActivity());
        listView = (ListView) V.findViewById(R.id.recyclerview);
        // Videos unlocked earlier are shown straight from the database, without a network call.
        videoList = db.getVideoList();
        if (videoList.size() > 0) {
            mAdapter = new VideoListAdapter(getActivity(), videoList);
        } else {
            // An empty database result is replaced with a list created here, so LoadVideo's add
            // and refreshVideos' clear act on this fragment's own list.
            videoList = new ArrayList<>();
            mAdapter = new VideoListAdapter(getActivity(), videoList);
        }
        // Row taps come back to onItemClick with the row position and its VideoList.
        mAdapter.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);


        fab = (FloatingActionMenu) V.findViewById(R.id.menu);

        add = (FloatingActionButton) V.findViewById(R.id.add_item);
        fb = (FloatingActionButton) V.findViewById(R.id.fb_item);
        website = (FloatingActionButton) V.findViewById(R.id.web_item);


        // The Facebook and website buttons hand their configured link to whatever app handles
        // ACTION_VIEW, then close the menu with animation.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse(AppURL.FACEBOOK_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                fab.close(true);
            }
        });

        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse(AppURL.WEBISTE_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                fab.close(true);
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_video);
                final EditText qty = (EditText) dialog.findViewById(R.id.qtyfield);
                qty.requestFocus();
                Button addtocart = (Button) dialog.findViewById(R.id.addtocart);

                addtocart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String code = qty.getText().toString();
                        // Empty or whitespace-only input keeps the dialog open with a toast. A
                        // valid code is passed as typed, and LoadVideo trims it only for the POST.
                        if (code.trim().length() > 0) {
                            LoadVideo(code);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Check your code", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                dialog.show();
            }
        });

        return V;
    }

    public void LoadVideo(final String passcode) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        pDialog.setMessage("Loading ...");
        showDialog();

        // POSTs the trimmed passcode from getParams, queued under the "req_login" tag.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppURL.URL_GET_VIDEO, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(AppController.TAG, "Login Response: " + response);
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // Status 200 carries one video object under "message", 201 means the code was
                    // not accepted, and any other value shows a general failure toast.
                    int status = Integer.parseInt(jObj.getString("status"));

                    // Check the status code in json
                    if (status == 200) {

                        try {
                            JSONObject videoDetail = jObj.getJSONObject("message");
                            VideoList video = new VideoList();

                            video.setVideotitle(videoDetail.getString("title"));
                            video.setVideodate(videoDetail.getString("date"));
                            video.setVideoid(videoDetail.getString("video_id"));
                            // The cover URL is the fixed upload path plus cover_img_url. The
                            // stored code is the passcode as typed, not the trimmed one that was
                            // posted.
                            video.setImageurl("http://studio-app.example/app/uploads/videocover/" + videoDetail.getString("cover_img_url"));
                            video.setVideocode(passcode);
                            video.setVideourl(videoDetail.getString("video_url"));
                            // refreshVideos below clears videoList and refills it from the
                            // database, so the list ends up showing what the database returns
                            // rather than this in-memory add.
                            videoList.add(video);
                            db.addVideo(video);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    } else if (status == 201) {
                        Toast.makeText(getActivity(), "Your code is invalid", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "oops! Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "oops! Something went wrong", Toast.LENGTH_SHORT).show();
                }
                // Runs after a success, a rejected code and an unparsable reply alike, but not
                // after a network error.
                refreshVideos();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(AppController.TAG, "Login Error: " + error.getMessage());
                Toast.makeText(getActivity(), "Please check your connection", Toast.LENGTH_SHORT).show();
                // On a network error the dialog closes with a connection toast, and the list is
                // left as it was.
                hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to the video url
                Map<String, String> params = new HashMap<String, String>();
                params.put("passcode", passcode.trim());

                return params;
            }

        };


        // The timeout is 250,000 ms, about 4.2 minutes, with 0 retries, so the request makes a
        // single attempt.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                250000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Rebuilds videoList from the database so broadcast positions index the same order the adapter
     * shows.
     */
    public void refreshVideos() {
        videoList.clear();
        videoList.addAll(db.getVideoList());
        // The adapter receives a second list read from the database, not videoList itself.
        mAdapter.updateData(db.getVideoList());
    }

    private void showDialog() {
        // Guarded so that a second LoadVideo call while loading does not show the dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Guarded so that a reply arriving when the dialog is already closed does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public void onItemClick(View v, int position, VideoList appInfo) {
        Log.e("DOWNLAOD", "DOWNLAODING");
        File mDownloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
        // The local file name is the video_url value, so a video counts as downloaded when
        // Download/<video_url> exists as a regular file.
        File videoFile = new File(mDownloadDir, appInfo.getVideourl());
        if (videoFile.isFile() && videoFile.exists()) {
            Toast.makeText(getActivity(), "Video Already Downloaded", Toast.LENGTH_SHORT).show();
        } else {
            // A running or pending download gets paused
            if (appInfo.getStatus() == VideoList.STATUS_DOWNLOADING || appInfo.getStatus() == VideoList.STATUS_CONNECTING) {
                // Pause and download build the same URL string, because that string is the tag
                // passed to DownloadService.
                pause("http://studio-app.example/app/uploads/videos/" + appInfo.getVideourl());
                Log.e("DOWNLAOD", "DOWNLAODING");
            } else {
                // Any other status, such as not downloaded, paused or error, requests a download.
                // The row position is passed along and comes back in the progress broadcasts.
                download(position, "http://studio-app.example/app/uploads/videos/" + appInfo.getVideourl(), appInfo);
                Log.e("DOWNLAOD", "PAUSE");
            }
        }
    }


    private void register() {
        mReceiver = new DownloadReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action reach the receiver, and onReceive checks the action
        // again.
        intentFilter.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app are
        // received.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    }

    private void unRegister() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
    }

    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")) {
                // -1 is the fallback when the extra is missing. That case, like a missing
                // VideoList extra, is ignored.
                int position = intent.getIntExtra("extra_position", -1);
                VideoList tmpInfo = (VideoList) intent.getSerializableExtra("extra_app_info");
                if (tmpInfo != null && position != -1) {
                    // The position is the list index captured at click time. It is valid only
                    // while videoList keeps that order and length.
                    VideoList appInfo = videoList.get(position);
                    // The status in the broadcast is copied onto the list's own entry, which the
                    // adapter draws. NOT_DOWNLOAD, DOWNLOADING and COMPLETE also copy progress and
                    // the per-size text; CONNECTING and PAUSED copy only the status.
                    switch (tmpInfo.getStatus()) {
                        case VideoList.STATUS_NOT_DOWNLOAD:
                            appInfo.setStatus(VideoList.STATUS_NOT_DOWNLOAD);
                            appInfo.setProgress(tmpInfo.getProgress());
                            appInfo.setDownloadPerSize(tmpInfo.getDownloadPerSize());
                            break;
                        case VideoList.STATUS_CONNECTING:
                            appInfo.setStatus(VideoList.STATUS_CONNECTING);
                            break;
                        case VideoList.STATUS_DOWNLOADING:
                            appInfo.setStatus(VideoList.STATUS_DOWNLOADING);
                            appInfo.setProgress(tmpInfo.getProgress());
                            appInfo.setDownloadPerSize(tmpInfo.getDownloadPerSize());
                            break;
                        case VideoList.STATUS_PAUSED:
                            appInfo.setStatus(VideoList.STATUS_PAUSED);
                            break;
                        case VideoList.STATUS_DOWNLOAD_ERROR: {
                            // Remove the partly downloaded file
                            appInfo.setStatus(VideoList.STATUS_DOWNLOAD_ERROR);
                            // The per-size text is cleared, and delete returns false when no file
                            // exists; the result is only logged.
                            appInfo.setDownloadPerSize("");
                            File mDownloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
                            File f = new File(mDownloadDir, appInfo.getVideourl());
                            boolean deleted = f.delete();
                            Log.e("FILE", "DELETED " + deleted);
                            break;
                        }
                        case VideoList.STATUS_COMPLETE: {
                            appInfo.setStatus(VideoList.STATUS_COMPLETE);
                            appInfo.setProgress(tmpInfo.getProgress());
                            appInfo.setDownloadPerSize(tmpInfo.getDownloadPerSize());
                            // Uses the field mDownloadDir. The file check here only logs and
                            // changes no state.
                            File videoFile = new File(mDownloadDir, appInfo.getVideourl());
                            if (videoFile.isFile() && videoFile.exists()) {
                                Log.e("DOWNLAOD COMPLETE", "DONE");
                            }
                            break;
                        }
                    }
                    // Redraws every row, also for statuses the switch does not list, which leave
                    // appInfo unchanged.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void download(int position, String tag, VideoList info) {
        DownloadService.intentDownload(getActivity(), position, tag, info);
    }


    private void pause(String tag) {
        DownloadService.intentPause(getActivity(), tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so broadcasts sent while the fragment is
        // paused are not applied to the list.
        register();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegister();
    }

}
