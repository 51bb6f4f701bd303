/*
 * Shows the images of one album in a two-column grid and opens a slideshow dialog at the tapped
 * image. The album id and title come from the hosting MainActivity's bundle on first creation, or
 * from saved state after recreation. onCreateView first reads the album's images from the local
 * SQLite store. Only when that is empty and the network is up does LoadAlbumImages post the album
 * id to the server, parse the reply, save each image locally and rebuild the adapter through
 * setImageAdapter. The images field is shared by all these steps and is what the slideshow
 * receives.
 */
package com.telralin.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telralin.Adapter.GalleryAdapter;
import com.telralin.AppConfig.AppController;
import com.telralin.AppConfig.AppURL;
import com.telralin.Helper.SQLiteHandler;
import com.telralin.MainActivity;
import com.telralin.Model.ImageModel;
import com.telralin.R;
import com.telralin.utils.Logger;
import com.telralin.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageGallery extends Fragment {

    private String TAG = ImageGallery.class.getSimpleName();
    private RecyclerView recyclerView;
    private GalleryAdapter mAdapter;
    /**
     * The list behind the grid: replaced by the database result in onCreateView, filled in place
     * by LoadAlbumImages, written out in onSaveInstanceState and passed whole to the slideshow.
     */
    private ArrayList<ImageModel> images;
    private static final String STATE_LIST = "State Adapter Data";
    private ProgressBar pb;
    private SQLiteHandler db;
    MainActivity mainActivity;
    /**
     * These defaults hold only until onCreate overwrites them from saved state or from the
     * activity bundle.
     */
    private String itemId = "0";
    private String itemName = "Album";
    private boolean restore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state with a loaded list sets the restore flag, which makes onCreateView skip
        // both the database read and the network call.
        if (savedInstanceState != null) {
            images = savedInstanceState.getParcelableArrayList(STATE_LIST);
            mAdapter = new GalleryAdapter(getActivity(), images);
            restore = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getString("itemId");
            itemName = savedInstanceState.getString("itemName");
        } else {
            images = new ArrayList<>();
            mAdapter = new GalleryAdapter(getActivity(), images);
            restore = false;
            MainActivity mainActivity = (MainActivity) getActivity();
            // The host must be a MainActivity whose bundle already holds "id" and "name" when this
            // fragment is first created.
            Bundle b = mainActivity.getB();
            itemId = b.getString("id");
            itemName=b.getString("name");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network check and the offline toast in onCreateView; the cast makes
        // MainActivity the only allowed host.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View V = inflater.inflate(R.layout.fragment_image_gallery, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(itemName);
        recyclerView = (RecyclerView) V.findViewById(R.id.recyclerview);
        db = new SQLiteHandler(getActivity());
        recyclerView.setAdapter(mAdapter);
        pb = (ProgressBar) V.findViewById(R.id.pb1);

        // Two columns, so images fill the grid in pairs: the third image starts the second row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(mAdapter);

        // A tap passes the current images list and the tapped index, so position 3 opens the
        // slideshow at the fourth image. Long presses do nothing.
        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getActivity(), recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", images);
                bundle.putInt("position", position);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                newFragment.setArguments(bundle);
                newFragment.show(ft, "slideshow");

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        if (!restore) {

            images.clear();
            // The database list replaces the field, so images added later by LoadAlbumImages land
            // in this list and in the adapter built from it.
            images = db.getImageList(itemId);
            if (images.size() > 0) {
                recyclerView.setAdapter(null);
                setImageAdapter(images);

            }else {
                // Nothing is stored for this album: fetch it from the server when online,
                // otherwise show the no-internet toast and leave the grid empty.
                if (Utils.isNetworkConnected(mainActivity)) {
                    LoadAlbumImages(itemId);
                } else {
                    Toast.makeText(mainActivity, getResources().getString(R.string.v_internet), Toast.LENGTH_SHORT).show();
                }
            }


        }


        return V;
    }

    public void LoadAlbumImages(final String albumId) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // Visible until a reply or an error arrives; both listeners hide it again.
        pb.setVisibility(View.VISIBLE);
        // POSTs the album id supplied by getParams, queued under the "req_login" tag that
        // onDestroy cancels.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppURL.URL_ALBUM_IMAGES, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response);
                pb.setVisibility(View.GONE);

                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = Integer.parseInt(jObj.getString("status"));
                    // Check the status code in json
                    if (status == 200) {
                        JSONArray data = jObj.getJSONArray("message");
                        for (int i = 0; i < data.length(); i++) {

                            JSONObject imageObject = data.getJSONObject(i);
                            ImageModel image = new ImageModel();
                            // image_name is required: getString throws and ends the loop, keeping
                            // the images already added. image_id and the stored name fall back to
                            // empty strings through optString.
                            String url = "http://studio-app.example/app/uploads/album/" + imageObject.getString("image_name");
                            String imageId = imageObject.optString("image_id");
                            String imageName = imageObject.optString("image_name");
                            image.setUrl(url);
                            image.setAlbumId(albumId);
                            image.setEncodedImage("");
                            image.setImageName(imageName);
                            image.setImageId(imageId);
                            images.add(image);
                            // Saving each image locally lets the next visit to this album load
                            // from the database and skip the request.
                            db.addImage(image);

                        }
                    } else {
                        Toast.makeText(getActivity(), "Something Went wrong try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
                Logger.Error("<<<<<   SIZE  >>>" + images.size());
                // Runs after every reply, parsed or not, so the progress bar is hidden and the
                // grid is rebuilt with whatever was added, which may be nothing.
                setImageAdapter(images);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());

                // A network error only hides the progress bar; the grid keeps its current
                // contents.
                pb.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to the album images url
                Map<String, String> params = new HashMap<String, String>();
                params.put("album_id", albumId);
                return params;
            }

        };


        // Volley takes the timeout in milliseconds, then the retry count, then the backoff.
        // 2,500,000 ms is about 41.7 minutes, and 0 retries means a single attempt.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                2500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public void setImageAdapter(ArrayList<ImageModel> modelArrayList) {
        pb.setVisibility(View.GONE);
        // A fresh adapter each time, so the grid shows exactly the list passed in.
        mAdapter = new GalleryAdapter(getActivity(), modelArrayList);
        recyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // True once the list holds images, so a recreated fragment keeps them and never reloads;
        // an empty list is loaded again.
        outState.putBoolean("restore", !images.isEmpty());
        outState.putString("itemId", itemId);
        outState.putString("itemName", itemName);
        outState.putParcelableArrayList(STATE_LIST, images);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An album answer that comes after the screen is gone has no activity to show it in
        AppController.getInstance().getRequestQueue().cancelAll("req_login");
    }


}
