/*
 * Binds each VideoList row to an item_video view: the cover picture through the shared image
 * loader, then the title, date, download status text, progress bar and size text. Row taps are
 * forwarded to the listener set with setOnItemClickListener. updateData swaps the rows in place
 * and redraws.
 */
package com.telralin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telralin.AppConfig.AppController;
import com.telralin.Model.VideoList;
import com.telralin.R;
import com.telralin.utils.OnItemClickListener;

import java.util.List;

/**
 * Rows of the Videos screen over the list that the fragment hands in, so that changes to those
 * objects show after notifyDataSetChanged.
 */
public class VideoListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<VideoList> mList;
    private OnItemClickListener<VideoList> mListener;

    public VideoListAdapter(Context context, List<VideoList> list) {
        mContext = context;
        mList = list;
    }

    /**
     * This must be set before any row is tapped, since the row click handler calls it without a
     * check.
     */
    public void setOnItemClickListener(OnItemClickListener<VideoList> listener) {
        mListener = listener;
    }

    /**
     * Refills the adapter's own list with the given rows and redraws.
     */
    public void updateData(List<VideoList> list) {
        // Because the list is cleared first, the argument must be a different list from mList, or
        // nothing is left to copy.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public VideoList getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused here, and every field below is set on each call, so
        // nothing of the row's previous item is left.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
        }
        final VideoList item = mList.get(position);
        ((NetworkImageView) convertView.findViewById(R.id.cover))
                .setImageUrl(item.getImageurl(), AppController.getInstance().getImageLoader());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getVideotitle());
        ((TextView) convertView.findViewById(R.id.date)).setText(item.getVideodate());
        ((TextView) convertView.findViewById(R.id.status)).setText(item.getStatusText());
        ((ProgressBar) convertView.findViewById(R.id.progress)).setProgress(item.getProgress());
        ((TextView) convertView.findViewById(R.id.size)).setText(item.getDownloadPerSize());
        // Replaced on every bind, so the captured position and item always match the row's current
        // content.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, position, item);
            }
        });
        return convertView;
    }
}
