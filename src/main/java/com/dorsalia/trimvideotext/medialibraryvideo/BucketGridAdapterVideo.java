/*
 * Shows the device's video folders (MediaStore buckets) as a RecyclerView grid of thumbnail and
 * name cells, and turns entries flagged as ads into native ad rows once an ad has been added.
 * Tapping a bucket queries that folder's videos newest first and stores the cursor on the host
 * activity. It then marks videos already in the host's videouri list as selected. Inside
 * NavigationActivity it also swaps the host's recycler view to a video grid adapter, with or
 * without ads depending on Settings. The host context must be NavigationActivity or
 * PickVideoActivity, because it is cast to one of them. The addNativeAd overloads rewrite the
 * shared mBucketEntryList and set googleAd, which then steers onCreateViewHolder and
 * onBindViewHolder.
 */
package com.dorsalia.trimvideotext.medialibraryvideo;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalia.trimvideotext.NativeAdsManagerDorsalia;
import com.dorsalia.trimvideotext.PickVideoActivity;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;
import com.dorsalia.trimvideotext.mediachooser.MediaChooserConstants;
import com.dorsalia.trimvideotext.mediachooser.MediaModel;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class BucketGridAdapterVideo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read again from display metrics on every bind, so it follows rotation.
     */
    private int mWidth;// screen width

    Context context;
    private Context mContext;

    LayoutInflater viewInflater;
    public ArrayList<BucketEntry> mBucketEntryList;// bucket entries list
    private boolean mIsFromVideo;// is from video filter is required

    /**
     * One flag per video of the last opened bucket, in the same order as the gallery model list;
     * rebuilt on each setAdapter call.
     */
    boolean[] thumbnailsselectionimage;// check the status
    /**
     * Only ever incremented in this class, once per preselected video found in setAdapter.
     */
    int numberofitems = 0;
    int BucketId = 0;
    private UnifiedNativeAd ad;
    private AdChoicesView adChoicesView;


    /**
     * View type returned for entries whose flag is set; ordinary bucket rows report 1.
     */
    private int AD_TYPE = 2;


    /**
     * Stays -1 until an ad is added, then becomes 1 for Facebook or 0 for Google. The value is
     * passed to NativeAdsManagerDorsalia as the ad kind. While it is -1, ad-flagged rows use the
     * normal bucket layout.
     */
    private int googleAd = -1;


    /**
     * Static, so its value is shared by every instance of this adapter; it is the offset of the
     * first ad inside each block of 20 entries.
     */
    public static int AD_INDEX = 2;

    public BucketGridAdapterVideo(Context c, int width, ArrayList<BucketEntry> bucketEntryList,
                                  boolean isFromVideo) {
        // Both hosts' static flags are raised as soon as any bucket adapter is built.
        NavigationActivity.isBucketload = 1;
        PickVideoActivity.isBucketload = 1;
        mBucketEntryList = bucketEntryList;
        mContext = c;
        mIsFromVideo = isFromVideo;
        viewInflater = LayoutInflater.from(mContext);
        context = c;
        // Reset to 2 only when the list has at least two entries; a shorter list keeps whatever
        // value earlier code left.
        if(mBucketEntryList.size()>=2) {
            AD_INDEX=2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // An ad-typed row gets an ad holder only after an ad is added; before that it falls
        // through to the normal bucket layout, and onBindViewHolder makes the same check.
        if (viewType == AD_TYPE) {
            if (googleAd != -1) {
                return NativeAdsManagerDorsalia.getViewHolderForRecycleView(googleAd, mContext);
            }
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_grid_bucket_item_media_chooser, parent, false);

        return new Holder(v);
    }


    @Override
    public int getItemCount() {
        // The count includes inserted ad entries, because ads live in the same list.
        return mBucketEntryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mBucketEntryList.get(position).getFlag())
            return AD_TYPE;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolders, final int position) {



        // Checks the holder's type rather than the entry, matching the holder that
        // onCreateViewHolder built.
        if (viewHolders.getItemViewType() == AD_TYPE) {
            if (googleAd != -1) {
                NativeAdsManagerDorsalia.bindViewHolderForRecycleView(googleAd, viewHolders, mBucketEntryList.get(position).getObj());
                return;
            }
        }

        // The image is set to half the screen width and 4 dp shorter in height, e.g. a 1080 px
        // wide screen at density 3 gives 540 × 528 px.
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        final Holder viewHolder = (Holder) viewHolders;

        LinearLayout layout = (LinearLayout) viewHolder.imageView.getParent();

        // Any failure while sizing or loading is swallowed, and the cell keeps its layout
        // defaults.
        try {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.imageView
                    .getLayoutParams();
            params.width = mWidth / 2;
            params.height = (mWidth / 2) - convertToDp(4);
            viewHolder.imageView.setLayoutParams(params);
            Glide.with(mContext).load(mBucketEntryList.get(position).bucketUrl.toString()).into(viewHolder.imageView);

        } catch (Exception ex) {
        }

        // on item select
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The bucket name comes from the tapped row's text view, while the id comes from
                // the position captured when the row was bound.
                TextView currentFile = (TextView) v.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
                initPhoneImages(currentFile.getText().toString(), mBucketEntryList.get(position).bucketId);
                //set title text
                if (mContext instanceof NavigationActivity) {
                    ((NavigationActivity) mContext).currentPath.setText(currentFile.getText().toString());
                    ((NavigationActivity) mContext).flag_isshowallbucekets = 0;
                } else {
                    ((PickVideoActivity) mContext).flag_isshowallbucekets = 0;
                }
                // Recorded only after initPhoneImages has already queried and replaced the grid.
                BucketId = mBucketEntryList.get(position).bucketId;


            }// on click method

        });

        viewHolder.nameTextView.setText(mBucketEntryList.get(position).bucketName);


    }// set bucket view

    /**
     * If a bucket named MediaChooserConstants.folderName exists, only its thumbnail url changes;
     * otherwise a new entry with id 0 is put at the front. No notify call is made here.
     */
    public void addLatestEntry(String url) {
        // check for uniqueness
        int ctr = 0;
        int len = mBucketEntryList.size();
        boolean isUnique = true;
        for (ctr = 0; ctr < len; ctr++) {
            if (mBucketEntryList.get(ctr).bucketName.equals(MediaChooserConstants.folderName)) {
                // same bucket name found
                mBucketEntryList.get(ctr).bucketUrl = url;
                isUnique = false;
                break;
            }// end if

        }// end for

        if (isUnique) {
            BucketEntry b = new BucketEntry(0, MediaChooserConstants.folderName, url, false);
            mBucketEntryList.add(0, b);

        }
    }// addLatest entry

    /**
     * Formats a size in 1024-based units with two decimals, e.g. 500 → "500 Byte", 1536 → "1.50
     * KB", 3145728 → "3.00 MB". The int product 1024³ = 1073741824 still fits in an int.
     */
    public String setBytes(long bytes) {

        String str = null;
        DecimalFormat precision = new DecimalFormat("0.00");

        // in KB's
        if (bytes < 1024)
            str = bytes + " Byte";

        else if (bytes < 1024 * 1024) {
            // Exact unit boundaries print without decimals.
            if (bytes == 1024) {
                str = "1 KB";
            } else {
                str = precision.format((float) ((double) bytes / 1024)) + " KB";
            }
        } else if (bytes < (1024 * 1024) * 1024) // in MB's
        {
            if (bytes == 1048576) {
                str = "1 MB";
            } else {
                str = precision.format((float) ((double) bytes / (1024 * 1024))) + " MB";
            }
        } else if (bytes == 1073741824) // in GB's
        {
            str = "1 GB";
        } else {
            str = precision.format((float) ((double) bytes / ((1024 * 1024) * 1024))) + " GB";
        }

        return str;
    }// end setBytes

    /**
     * on bucket click init images view
     *
     * @param selectedBucketName : bucket folder name
     * @param bucketId           : folder clicked bucket id
     */
    private void initPhoneImages(String selectedBucketName, int bucketId) {

        try {
            // The name is passed as a bound argument, and the numeric id is concatenated into the
            // clause.
            String searchParams = "bucket_display_name = ? And bucket_id = " + bucketId;
            String[] searchArgs = new String[]{selectedBucketName};
            String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};

            // Any host other than NavigationActivity is cast to PickVideoActivity; a failing cast
            // or query is caught and printed below.
            if (mContext instanceof NavigationActivity) {
                ((NavigationActivity) mContext).videoCursor = mContext.getContentResolver()
                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                projection, searchParams, searchArgs, MediaStore.Video.Media.DATE_TAKEN
                                        + " DESC");
                // The cursor is owned by the host activity field and is not closed here.
                setAdapter(((NavigationActivity) mContext).videoCursor, selectedBucketName, bucketId);
            } else {
                ((PickVideoActivity) mContext).videoCursor = mContext.getContentResolver()
                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                projection, searchParams, searchArgs, MediaStore.Video.Media.DATE_TAKEN
                                        + " DESC");
                setAdapter(((PickVideoActivity) mContext).videoCursor, selectedBucketName, bucketId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }// init phone images

    private void setAdapter(Cursor imagecursor, String selectedBucketName, final int bucketId) {

        final ArrayList<MediaModel> mGalleryModelList = new ArrayList<MediaModel>();

        // An empty cursor leaves the current grid and selection state untouched.
        if (imagecursor.getCount() > 0) {

            for (int i = 0; i < imagecursor.getCount(); i++) {

                imagecursor.moveToPosition(i);
                int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
                // Only the file path column is read; every model starts unselected.
                mGalleryModelList.add(new MediaModel(imagecursor.getString(dataColumnIndex).toString(), false));

            }

            thumbnailsselectionimage = new boolean[imagecursor.getCount()];

            if (mContext instanceof NavigationActivity) {

                for (int i = 0; i < imagecursor.getCount(); i++) {
                    // A video counts as selected when its path is already in the host's videouri
                    // list.
                    if (((NavigationActivity) mContext).videouri.contains(mGalleryModelList.get(i).url)) {
                        thumbnailsselectionimage[i] = true;
                        numberofitems++;
                    }
                }

                // The ad-capable grid is used only when in-bucket ads are enabled and no purchase
                // is recorded.
                if (Settings.getSettings(mContext).get_navigation_native_ads_Inside_Bucket() && !Settings.getSettings(mContext).getPurchaseFlag()) {

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {


                            // Ad rows fill both columns of the two-column grid, and videos take
                            // one column each.
                            boolean isAd = mGalleryModelList.get(position).getFlag();
                            if (isAd)
                                return 2;
                            else
                                return 1;
                        }
                    });
                    ((NavigationActivity) mContext).recyclerView.setLayoutManager(gridLayoutManager);


                    ((NavigationActivity) mContext).mGridAdapterVideo_ads = new GridViewAdapterVideo_Ads((NavigationActivity) mContext, 0, mGalleryModelList, false, this, selectedBucketName, bucketId);
                    ((NavigationActivity) mContext).recyclerView.setAdapter(((NavigationActivity) mContext).mGridAdapterVideo_ads);


                    // An ad is requested only when online and all three ad switches allow it; page
                    // 0 spreads ads over the whole list.
                    if (!Settings.getSettings(mContext).getPurchaseFlag() && isOnline() && Settings.getSettings(mContext).get_navigation_activity_native_ads_1() && Settings.getSettings(mContext).get_native_ads_on_off_flag()) {

                        Object object = NativeAdsManagerDorsalia.getNativeAdsForList("SCREEN_2", mContext);
                        if (object != null) {

                            // The returned ad is routed by its runtime type to the matching
                            // addNativeAd overload.
                            if (object instanceof NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo) {
                                ((NavigationActivity) mContext).mGridAdapterVideo_ads.addNativeAd((NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo) object, 0);
                            } else if (object instanceof NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo) {

                                ((NavigationActivity) mContext).mGridAdapterVideo_ads.addNativeAd((NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo) object, 0);
                            }
                        }
                    }

                } else {

                    ((NavigationActivity) mContext).recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                    ((NavigationActivity) mContext).mGridAdapterVideo = new GridViewAdapterVideo((NavigationActivity) mContext, 0, mGalleryModelList, false, this, selectedBucketName, bucketId);
                    ((NavigationActivity) mContext).recyclerView.setAdapter(((NavigationActivity) mContext).mGridAdapterVideo);

                }

            } else {

                // The PickVideoActivity path only records preselection; it leaves that activity's
                // grid as it is.
                for (int i = 0; i < imagecursor.getCount(); i++) {
                    if (((PickVideoActivity) mContext).videouri.contains(mGalleryModelList.get(i).url)) {
                        thumbnailsselectionimage[i] = true;
                        numberofitems++;
                    }
                }
            }
        }

    }

    /**
     * Runs under the adapter's lock. It removes earlier ad entries, then adds one every 20
     * positions, up to 18 × curntPage positions or to the whole list when curntPage is 0. Example
     * with 45 buckets, AD_INDEX 2, evenOdd 0: ads land at 2, then 23, then 42 (the list grows to
     * 48), and the loop stops at i = 60.
     */
    public void addNativeAd(final NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo object, int curntPage) {
        synchronized (this) {

            Log.e("ADS", "start");
            // A value of 1 makes ad-typed rows build and bind through NativeAdsManagerDorsalia as
            // this ad kind.
            googleAd = 1;
            for (int i = 0; i < mBucketEntryList.size(); i++) {

                if (mBucketEntryList.get(i).getFlag()) {
                    mBucketEntryList.remove(i);
                }
            }
            // Notifies after the removals so the view drops stale ad rows before the new ones are
            // added.
            notifyDataSetChanged();
            int endValue = 0;
            // Adds 18 per page, so endValue equals 18 × curntPage.
            if (curntPage != 0) {
                for (int i = 0; i < curntPage; i++) {
                    endValue = (endValue + 18);
                }
            } else {
                endValue = mBucketEntryList.size();
            }
            // The size is read again on each pass, so inserted ads extend the range being scanned.
            for (int i = 0; i < mBucketEntryList.size() && i < endValue; i += 20) {


                try {
                    // An index equal to the size is allowed and makes the add an append.
                    if (AD_INDEX + i <= mBucketEntryList.size()) {
                        // evenOdd alternates the insert point between AD_INDEX and a neighbouring
                        // slot; it is shared by both overloads and never reset, so the pattern
                        // carries over between calls.
                        if (evenOdd % 2 == 0) {
                            evenOdd++;
                             mBucketEntryList.add(AD_INDEX + i, new BucketEntry(object, true));

                        } else {
                            evenOdd++;
                            // An even AD_INDEX moves one slot later, but only inside the list; an
                            // odd one moves one slot earlier.
                            if (AD_INDEX % 2 == 0) {
                                if (AD_INDEX + i + 1 < mBucketEntryList.size())
                                     mBucketEntryList.add(AD_INDEX + i + 1, new BucketEntry(object, true));
                            } else {
                                 mBucketEntryList.add(AD_INDEX + i - 1, new BucketEntry(object, true));
                            }
                        }
                    }

                } catch (Exception e) {

                }

            }

            notifyDataSetChanged();

            Log.e("ADS", "end");
        }
    }

    /**
     * Same placement as the other overload, but googleAd becomes 0 so rows bind as the unified ad
     * kind.
     */
    public void addNativeAd(final NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo object, int curntPage) {
        synchronized (this) {

            Log.e("ADS", "start");
            googleAd = 0;
            for (int i = 0; i < mBucketEntryList.size(); i++) {

                if (mBucketEntryList.get(i).getFlag()) {
                    mBucketEntryList.remove(i);
                }
            }
            notifyDataSetChanged();
            int endValue = 0;
            if (curntPage != 0) {
                for (int i = 0; i < curntPage; i++) {
                    endValue = (endValue + 18);
                }
            } else {
                endValue = mBucketEntryList.size();
            }
            for (int i = 0; i < mBucketEntryList.size() && i < endValue; i += 20) {

                try {
                    if (AD_INDEX + i <= mBucketEntryList.size()) {
                        if (evenOdd % 2 == 0) {
                            evenOdd++;
                             mBucketEntryList.add(AD_INDEX + i, new BucketEntry(object, true));

                        } else {
                            evenOdd++;
                            if (AD_INDEX % 2 == 0) {
                                if (AD_INDEX + i + 1 < mBucketEntryList.size())
                                     mBucketEntryList.add(AD_INDEX + i + 1, new BucketEntry(object, true));
                            } else {
                                 mBucketEntryList.add(AD_INDEX + i - 1, new BucketEntry(object, true));
                            }
                        }
                    }

                } catch (Exception e) {

                }

            }
            notifyDataSetChanged();

            Log.e("ADS", "end");
        }
    }

    /**
     * Counts ad insertions across both addNativeAd overloads; its parity picks the insert offset.
     */
    int evenOdd = 0;

    /**
     * Multiplies by screen density and rounds to nearest, e.g. 4 dp at density 2.625 gives 10.5 +
     * 0.5 → 11 px.
     */
    public int convertToDp(int dp) {

        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    class ViewHolder {

        TextView nameTextView;
        ImageView imageView;
    }

    /**
     * Draws 1 to 3 at random and draws again while the value exceeds the list size, so the list
     * needs at least one entry for the loop to end.
     */
    public int setIndex() {
        int index;
        do {
            Random rn = new Random();
            index = rn.nextInt(3) + 1;
        } while (mBucketEntryList.size() < index);

        return index;
    }

    /**
     * Looks up the thumbnail and name views once by id from the bucket row layout.
     */
    public static class Holder extends RecyclerView.ViewHolder {


        TextView nameTextView;
        ImageView imageView;

        public Holder(View itemView) {

            super(itemView);
            imageView = (ImageView) itemView
                    .findViewById(R.id.imageViewFromMediaChooserBucketRowView);

            nameTextView = (TextView) itemView
                    .findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
        }
    }

    /**
     * Wraps an ad view without caching any child views.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {

        public AdHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes whenever ads are inserted or removed before
        // it.
        return position;
    }

    /**
     * Check for Internet connection
     *
     * @return true if a network connection is available
     */
    private boolean isOnline() {
        // Returns true only when an active network exists and reports itself connected.
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
