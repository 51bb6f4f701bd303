/*
 * Fills a RecyclerView grid with one thumbnail per ImageModel, each loaded by URL through the
 * app-wide Volley image loader. It also offers a touch listener that turns taps and long presses
 * on the grid into callbacks that carry the adapter position. The adapter keeps the caller's list
 * as given, so changes to that list show once the adapter is notified. The touch listener is added
 * to the RecyclerView on its own and does not depend on this adapter.
 */
package com.telralin.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.telralin.AppConfig.AppController;
import com.telralin.Model.ImageModel;
import com.telralin.R;

import java.util.List;

/**
 * Thumbnails of an album's pictures.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * Held as given, not copied, so getItemCount and binding read the caller's list directly.
     */
    private final List<ImageModel> images;

    public GalleryAdapter(Context context, List<ImageModel> images) {
        mContext = context;
        this.images = images;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView thumbnail;

        MyViewHolder(View view) {
            super(view);
            thumbnail = (NetworkImageView) view.findViewById(R.id.thumbnail);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.gallery_thumbnail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each bind sets the URL again, so a recycled holder switches to the picture at its new
        // position.
        holder.thumbnail.setImageUrl(images.get(position).getUrl(), AppController.getInstance().getImageLoader());
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Reports a tap and a long press on a child of the RecyclerView with the child's position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // The detector is fed every intercepted event. Returning true from onSingleTapUp makes
            // onTouchEvent return true on the ACTION_UP that ends a tap, which is what triggers
            // onClick below. Long presses are reported from the detector's own callback instead.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // This is the child under the press point, or null when the press lands
                    // between items.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false lets the RecyclerView go on handling the gesture, so scrolling and
            // flinging still work while taps are being watched.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
