/*
 * Shows one library folder's videos, one square Glide thumbnail per cell, labelled with the file
 * name. The constructor marks NavigationActivity as inside a folder. A tap stores the path in the
 * static NavigationActivity.videoUri before setting RESULT_OK, so the caller reads the choice from
 * that field, not from an intent. Subclasses change getColumnCount and add view types, sharing the
 * list through the package-visible fields.
 */
package com.dorsalia.trimvideotext.medialibraryvideo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.mediachooser.MediaModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The videos of one library folder in a three-column grid. Tapping a video hands its path back
 * through NavigationActivity.videoUri and closes the library with RESULT_OK.
 */
public class GridViewAdapterVideo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    NavigationActivity mContext;
    /**
     * Kept by reference, so changes made by the caller or a subclass appear after the next notify.
     */
    ArrayList<MediaModel> mGalleryModelList;

    public GridViewAdapterVideo(NavigationActivity context, int position, ArrayList<MediaModel> galleryModelList,
                                boolean isFromVideo, BucketGridAdapterVideo bucketAdapter, String bucketName, int bucketId) {
        // Inside a folder, back returns to the folder grid instead of closing the library.
        NavigationActivity.isBucketload = 2;
        mContext = context;
        mGalleryModelList = galleryModelList;
    }

    int getColumnCount() {
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_grid_item_media_chooser, parent, false);
        return new Holder(v);
    }

    @Override
    public int getItemCount() {
        return mGalleryModelList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        final String path = mGalleryModelList.get(position).url;

        // Square cells: as tall as one column is wide.
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        // Example: a 1080-pixel-wide screen with 3 columns gives 360-pixel-high cells; only the
        // height is set, and the width comes from the layout.
        params.height = mContext.getResources().getDisplayMetrics().widthPixels / getColumnCount();
        holder.imageView.setLayoutParams(params);
        Glide.with(mContext).load(path).into(holder.imageView);
        holder.nameTextView.setText(new File(path).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured at bind time, so a recycled holder's listener always uses the path of
                // the row it now shows.
                NavigationActivity.videoUri = path;
                mContext.setResult(Activity.RESULT_OK);
                mContext.finish();
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameTextView;

        Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            nameTextView = (TextView) itemView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
        }
    }
}
