/*
 * Shows an album's pictures one per page in a full-screen dialog, paging with a ViewPager whose
 * adapter inflates a NetworkImageView page for each picture. The list and the start page come from
 * the fragment arguments, which are read once in onCreateView. The count and name labels are
 * updated each time a page is selected.
 */
package com.telralin.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telralin.AppConfig.AppController;
import com.telralin.Model.ImageModel;
import com.telralin.R;

import java.util.ArrayList;

/**
 * Full-screen pictures of an album, opened at the argument "position" of the list "images", with
 * a count such as "2 of 5" and the picture's name.
 */
public class SlideshowDialogFragment extends DialogFragment {

    private ArrayList<ImageModel> images;
    private TextView lblCount, lblTitle;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style applies to the dialog built after this, making it fill
        // the screen without a title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        lblCount = (TextView) v.findViewById(R.id.lbl_count);
        lblTitle = (TextView) v.findViewById(R.id.title);

        // The arguments must hold both keys, and images is cast to ArrayList, so the caller must
        // put an ArrayList of ImageModel.
        images = (ArrayList<ImageModel>) getArguments().getSerializable("images");
        int position = getArguments().getInt("position");

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayMetaInfo(position);
            }
        });
        viewPager.setCurrentItem(position, false);
        // Called directly because setCurrentItem does not fire onPageSelected when the page is
        // already current, as happens for position 0.
        displayMetaInfo(position);
        return v;
    }

    private void displayMetaInfo(int position) {
        // Adds one to the zero-based position: position 1 of 5 shows "2 of 5".
        lblCount.setText((position + 1) + " of " + images.size());
        lblTitle.setText(images.get(position).getImageName());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.image_fullscreen_preview, container, false);
            ((NetworkImageView) view.findViewById(R.id.image_preview))
                    .setImageUrl(images.get(position).getUrl(), AppController.getInstance().getImageLoader());
            // The page view is added to the container and returned as its own key, which
            // isViewFromObject compares by identity and destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
