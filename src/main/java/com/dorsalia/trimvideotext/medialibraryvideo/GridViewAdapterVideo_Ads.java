/*
 * Adds native ad rows to the folder grid, stored in the same list as the videos and marked by the
 * model flag. getItemViewType tells ads from videos. Ad rows get their holder and binding from
 * NativeAdsManagerDorsalia once an ad kind is known. addNativeAd rebuilds all ad rows whenever a
 * new ad arrives.
 */
package com.dorsalia.trimvideotext.medialibraryvideo;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorsalia.trimvideotext.NativeAdsManagerDorsalia;
import com.dorsalia.trimvideotext.mediachooser.MediaModel;

import java.util.ArrayList;

/**
 * The folder's videos in a two-column grid that can also hold native ad rows (models whose flag
 * is set), which span the full row.
 */
public class GridViewAdapterVideo_Ads extends GridViewAdapterVideo {

    private static final int AD_INDEX = 2;
    /**
     * Video rows report 1 and ad rows this value, so the two types always differ.
     */
    private int AD_TYPE = 2;

    /**
     * Stays -1 until an ad is added, then 1 for Facebook or 0 for Google; passed to
     * NativeAdsManagerDorsalia as the ad kind.
     */
    private int googleAd = -1;
    /**
     * Counts ads over the adapter's whole life, not per call, so the alternation carries across
     * refreshes.
     */
    int evenOdd = 0;

    public GridViewAdapterVideo_Ads(NavigationActivity context, int position, ArrayList<MediaModel> galleryModelList,
                                    boolean isFromVideo, BucketGridAdapterVideo bucketAdapter, String bucketName, int bucketId) {
        super(context, position, galleryModelList, isFromVideo, bucketAdapter, bucketName, bucketId);
    }

    @Override
    int getColumnCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (mGalleryModelList.get(position).getFlag())
            return AD_TYPE;
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Until googleAd is set, an ad row takes the ordinary video-cell path.
        if (viewType == AD_TYPE && googleAd != -1) {
            return NativeAdsManagerDorsalia.getViewHolderForRecycleView(googleAd, mContext);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == AD_TYPE && googleAd != -1) {
            NativeAdsManagerDorsalia.bindViewHolderForRecycleView(googleAd, viewHolder, mGalleryModelList.get(position).getObj());
            return;
        }
        super.onBindViewHolder(viewHolder, position);
    }

    public void addNativeAd(NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo object, int curntPage) {
        addNativeAd(object, 1, curntPage);
    }

    public void addNativeAd(NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo object, int curntPage) {
        addNativeAd(object, 0, curntPage);
    }

    /**
     * Replaces the ad rows in the list: one ad every 20 videos from AD_INDEX, within the first
     * curntPage * 18 rows (0: the whole list). Every second ad goes one slot further right, as in
     * BucketGridAdapterVideo.
     */
    private synchronized void addNativeAd(Object object, int adType, int curntPage) {
        googleAd = adType;
        // Walks backwards, so a removal never shifts an index still to be visited.
        for (int i = mGalleryModelList.size() - 1; i >= 0; i--) {
            if (mGalleryModelList.get(i).getFlag()) {
                mGalleryModelList.remove(i);
            }
        }
        // Example: curntPage 2 caps placement at 36 rows. With 50 videos and evenOdd 0, ads land
        // at 2 and then at 23, shifted by one; the next step, at 40, is past the cap.
        int endValue = curntPage != 0 ? curntPage * 18 : mGalleryModelList.size();
        for (int i = 0; i < mGalleryModelList.size() && i < endValue; i += 20) {
            // An unshifted ad may go at index size, at the very end. A shifted one needs a row
            // after it, so it is skipped there while evenOdd still advances.
            if (AD_INDEX + i <= mGalleryModelList.size()) {
                if (evenOdd % 2 == 0) {
                    mGalleryModelList.add(AD_INDEX + i, new MediaModel(object, true));
                } else if (AD_INDEX + i + 1 < mGalleryModelList.size()) {
                    mGalleryModelList.add(AD_INDEX + i + 1, new MediaModel(object, true));
                }
                evenOdd++;
            }
        }
        notifyDataSetChanged();
    }
}
