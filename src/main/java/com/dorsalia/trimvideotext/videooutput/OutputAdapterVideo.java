/*
 * Feeds a RecyclerView from a list of OutputMediaModel rows, each either a video file or an ad row
 * marked by its flag. Video rows show a thumbnail sized to half the screen width, the file name
 * and a readable size. A tap opens ShareVideoActivity, and a long press offers rename or delete
 * through the static ActivityOutputVideo.OutputVideonavigation activity. The addNativeAd overloads
 * strip flagged rows, insert new ad rows about every 20 positions and set googleAd, which decides
 * whether ad rows are created and bound by NativeAdsManagerDorsalia. shareVideo sends the file
 * named by shareFileName, preferring its media store URI over a FileProvider one.
 */
package com.dorsalia.trimvideotext.videooutput;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalia.trimvideotext.NativeAdsManagerDorsalia;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.ShareVideoActivity;
import com.dorsalia.trimvideotext.videooutput.mediachooser.OutputMediaModel;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public class OutputAdapterVideo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Offset from each slot start at which an ad row is inserted. It is static, so every adapter
     * instance reads and writes the same value.
     */
    public static int AD_INDEX = 2;
    int numberofitem = 0;
    private Context main;
    private List<OutputMediaModel> mGalleryModelList;
    private boolean mIsFromVideo;
    private int bucketId;
    private String bucketName;
    LayoutInflater viewInflater;
    private int mWidth;

    private UnifiedNativeAd ad;
    private AdChoicesView adChoicesView;
    /**
     * View type returned for flagged rows; video rows report type 1.
     */
    private int AD_TYPE = 2;

    /*
     * Ad type passed to NativeAdsManagerDorsalia; -1 when none is set.
     */
    private int googleAd = -1;
    /**
     * Path read by shareVideo; it has to be set before that call, because the FileProvider
     * fallback builds a File from it.
     */
    String shareFileName;
    /**
     * Counts ad slots across all addNativeAd calls on this adapter; its parity chooses where the
     * next ad row lands, so placement keeps alternating between calls.
     */
    int evenOdd=0;

    /**
     * Constructor
     *
     * @param main               Activity context
     * @param mGalleryModelList  List of gallery items
     * @param mIsFromVideo       (boolean) isVideo
     */
    public OutputAdapterVideo(Context main, int n,
                              List<OutputMediaModel> mGalleryModelList, boolean mIsFromVideo,
                              final String bucketName, final int bucketIds) {
        this.mGalleryModelList = mGalleryModelList;
        this.main = main;
        this.mIsFromVideo = mIsFromVideo;
        this.bucketName = bucketName;
        this.bucketId = bucketIds;



        viewInflater = LayoutInflater.from(this.main);
        // With two or more items the shared offset is put back to 2; smaller lists keep whatever
        // value AD_INDEX already has.
        if (this.mGalleryModelList.size() >= 2) {
            AD_INDEX = 2;

        }



    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // An ad view type gets the ad manager's holder only when googleAd names a type; otherwise
        // ad rows fall through to the normal video layout.
        if (viewType == AD_TYPE) {
            if (googleAd != -1) {

                return NativeAdsManagerDorsalia.getViewHolderForRecycleView(googleAd, main);

            }

        }
        // Inflated with the parent but not attached, as RecyclerView requires; Holder caches its
        // three child views.
        View v = viewInflater.inflate(R.layout.videolistitem_new, viewGroup, false);

        return new Holder(v);
    }

    @Override
    public int getItemCount() {
        return mGalleryModelList.size();

    }

    @Override
    public int getItemViewType(int position) {
        // The model's flag alone decides the type: true gives AD_TYPE (2), false gives 1.
        boolean ad = mGalleryModelList.get(position).getFlag();
        if (ad) {

            return AD_TYPE;
        }
        return 1;

    }


    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so a row's id changes whenever rows before it are
        // inserted or removed, as the ad passes do.
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Uses the holder's own type rather than recomputing it from the list, so it matches the
        // holder made in onCreateViewHolder.
        if (holder.getItemViewType() == AD_TYPE) {
            if (googleAd != -1) {

                NativeAdsManagerDorsalia.bindViewHolderForRecycleView(googleAd,
                        holder, mGalleryModelList.get(position).getObj());

                return;
            }
        }

        mWidth = main.getResources().getDisplayMetrics().widthPixels;
        final Holder holder1 = (Holder) holder;

        LinearLayout.LayoutParams param =
                (LinearLayout.LayoutParams) holder1.imageView1.getLayoutParams();
        // Two thumbnails fit across the screen: on a 1080 px wide display the width becomes 540.
        param.width = (mWidth / 2);

        // The height is the width less 4 dp in pixels, so at density 3 it is 540 - 12 = 528,
        // giving a slightly wider than tall tile.
        param.height = mWidth / 2 - convertToDp(4);

        holder1.imageView1.setLayoutParams(param);


        try {
            // File.length gives 0 for a missing file, which shows as "0 Byte"; an exception, such
            // as a null url making new File throw, shows "0 byte" instead and leaves the name as
            // it was.
            File file = new File(mGalleryModelList.get(position).url);

            holder1.sizeTextView.setText(setBytes(file.length()));
            holder1.nameTextView.setText(file.getName());
        } catch (Exception e) {

            holder1.sizeTextView.setText("0 byte");

        }
        // Glide loads the file at the item's path into the thumbnail view off the main thread and
        // replaces any earlier load on this recycled view.
        Glide.with(main)
                .load(mGalleryModelList.get(position).url.toString())
                .into(holder1.imageView1);

        /*
         * for more options
         */
        holder1.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The order of this array fixes the meaning of which below: 0 is Rename, 1 is
                // Delete.
                final CharSequence[] items = {"Rename", "Delete"};
                AlertDialog.Builder builder = new AlertDialog.Builder(main);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:

                                // The position captured at bind time is passed on, so it indexes
                                // the activity's list as it stood when this row was bound.
                                ActivityOutputVideo.OutputVideonavigation.createAlertForRename(position);


                                break;

                            case 1:

                                ActivityOutputVideo.OutputVideonavigation.alertForDelete(position);

                                break;
                        }
                    }
                });
                builder.show();

                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                return true;
            }
        });

        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches request a collection before the next activity opens; Runtime.gc
                // and System.gc request the same thing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Runtime.getRuntime().gc();
                } else {
                    System.gc();
                }
                String videofilename = mGalleryModelList.get(position).url;

                // ShareVideoActivity receives the file path under the extra key "videofilename".
                Intent intent = new Intent(ActivityOutputVideo.OutputVideonavigation, ShareVideoActivity.class);
                intent.putExtra("videofilename", videofilename);
                ActivityOutputVideo.OutputVideonavigation.startActivity(intent);
            }
        });
    }

    /**
     * Caches the thumbnail, size and name views of one videolistitem_new row so binding does not
     * search the view tree again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        ImageView imageView1;
        TextView sizeTextView, nameTextView;

        public Holder(View v) {

            super(v);
            imageView1 = (ImageView) v.findViewById(R.id.imageView1);
            sizeTextView = (TextView) v.findViewById(R.id.videoSize);
            nameTextView = (TextView) v.findViewById(R.id.videoName);

        }

    }

    /**
     * Formats a byte count with binary units and two decimals: 500 gives "500 Byte", 1024 gives "1
     * KB", 1536 gives "1.50 KB" and 3145728 gives "3.00 MB". Exact unit boundaries print as "1"
     * without decimals; anything from 1 GB up is shown in GB.
     */
    public String setBytes(long Bytes) {
        String bytes = null;
        DecimalFormat df = new DecimalFormat("0.00");

        if (Bytes < 1024L) {
            bytes = Bytes + " Byte";
        } else if (Bytes < 1024L * 1024L) {
            if (Bytes == 1024L) {
                bytes = 1 + " KB";
            } else {
                bytes = df.format((float) ((double) Bytes / 1024L)) + " KB";
            }
        } else if (Bytes < 1024L * 1024L * 1024L) {
            if (Bytes == 1024L * 1024L) {
                bytes = 1 + " MB";
            } else {
                bytes = df.format((float) ((double) Bytes / (1024L * 1024L))) + " MB";
            }
        } else {
            if (Bytes == 1024L * 1024L * 1024L) {
                bytes = 1 + " GB";
            } else {
                bytes = df.format((float) ((double) Bytes / (1024L * 1024L * 1024L))) + " GB";
            }
        }
        return bytes;
    }

    /**
     * Holder that keeps only the item view and caches no children.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {
        public AdHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Plain holder with the same three fields as Holder, unrelated to RecyclerView.
     */
    class ViewHolder {
        ImageView imageView1;
        TextView sizeTextView, nameTextView;
    }

    public void shareVideo() {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread; the share runs on a later pass of that loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                String filename = getVideoContentUriFromFilePath(ActivityOutputVideo.OutputVideonavigation, shareFileName);
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, "VideoMotion");
                intent.setType("video/mp4");
                // A video the media store has no row for is shared through the FileProvider instead.
                Uri uri = filename != null ? Uri.parse(filename) : FileProvider.getUriForFile(main, main.getPackageName() + ".provider", new File(shareFileName));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The grant lets the receiving app read a FileProvider URI it could not open
                // otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // With no app able to take the share, the ActivityNotFoundException is caught
                    // and nothing is shown.
                    ActivityOutputVideo.OutputVideonavigation.startActivity(Intent.createChooser(intent, "Upload video via:"));
                } catch (ActivityNotFoundException ex) {

                }
            }
        });

    }

    /**
     * Looks up the MediaStore id of the video whose DATA column matches videoPath, and builds the
     * content URI from the external video collection plus "/" and that id. The path is used as a
     * LIKE pattern, so any % or _ in it act as wildcards. With no matching row it returns null.
     */
    public static String getVideoContentUriFromFilePath(Context context, String videoPath) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");

        String[] projection = {MediaStore.Video.VideoColumns._ID};

        Cursor cursor = contentResolver.query(videosUri, projection, MediaStore.Video.VideoColumns.DATA + " LIKE ?", new String[]{videoPath}, null);
        // No matching item in the MediaStore
        if (cursor == null) {
            return null;
        }

        int columnIndex = cursor.getColumnIndex(projection[0]);
        // moveToFirst is false when the query returns no rows, and -1 then marks no match.
        long videoId = cursor.moveToFirst() ? cursor.getLong(columnIndex) : -1;

        cursor.close();
        if (videoId != -1)
            return videosUri.toString() + "/" + videoId;
        else
            return null;
    }

    /**
     * Places rows carrying the given pojo into the list, limited to 18 rows per page to load. The
     * whole pass runs under the adapter's monitor, so concurrent calls cannot interleave their
     * edits of the list.
     */
    public void addNativeAd(NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo object, int pageToBeLoaded) {
        synchronized (this) {
            Log.e("ADS", "start");

            // This value goes to NativeAdsManagerDorsalia when creating and binding ad rows. This
            // overload sets 1 and the Google pojo overload sets 0.
            googleAd = 1;
            int size=0;
            // Rows flagged by this scan are removed before the new ad rows are inserted.
            for(int n=0;n<mGalleryModelList.size();n++){
                boolean flag = mGalleryModelList.get(n).getFlag();
    
                if(flag){
                    mGalleryModelList.remove(n);
                }
            }
            notifyDataSetChanged();

            // Each page allows 18 positions, so pageToBeLoaded 3 limits slot starts to below 54; 0
            // lets slots run across the whole list.
            if (pageToBeLoaded != 0) {
                for (int value = 0; value < pageToBeLoaded; value++) {
                    size+=18;
                }
            } else {
                size = mGalleryModelList.size();
            }
            for (int itr = 0; itr < mGalleryModelList.size(); itr++) {
                if (itr >= size) {
                    break;
                }
                try {
                    // A slot is used only while its insert position is no further than the list
                    // end, since List.add accepts an index equal to size.
                    if (itr + AD_INDEX <= mGalleryModelList.size()) {
                       
                            // Even counts insert at itr + AD_INDEX; odd counts shift by one, to
                            // itr + 3 when AD_INDEX is 2, or to itr + AD_INDEX - 1 when it is odd.
                            if (evenOdd%2 == 0) {
                                evenOdd++;
                                mGalleryModelList.add(itr + AD_INDEX, new OutputMediaModel(object, true));
                            } else {
                                evenOdd++;
                                if (AD_INDEX % 2 == 0) {

                                    // The shifted position must lie strictly inside the list,
                                    // otherwise this slot gets no ad but still advances evenOdd.
                                    if (itr + AD_INDEX + 1 < mGalleryModelList.size())
                                        mGalleryModelList.add(itr + AD_INDEX + 1, new OutputMediaModel(object, true));
                                } else {

                                    mGalleryModelList.add(itr + AD_INDEX -1, new OutputMediaModel(object, true));
                                }
                            }
                        
                    }
                } catch (Exception e) {
                }

                // Together with the loop's own increment this moves 20 positions to the next slot
                // start, for slots at 0, 20, 40 and so on.
                itr += 19;

            }
            notifyDataSetChanged();
            Log.e("ADS", "end");
        }
    }

    /**
     * Same placement as the overload above, with googleAd set to 0 for the Google binder.
     */
    public void addNativeAd(NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo object, int pageToBeLoaded) {

        synchronized (this) {
            Log.e("ADS", "start");
            googleAd = 0;

            int size=0;
            for(int n=0;n<mGalleryModelList.size();n++){
                boolean flag = mGalleryModelList.get(n).getFlag();
               
                if(flag){
                    mGalleryModelList.remove(n);
                }
            }

            notifyDataSetChanged();
            if (pageToBeLoaded != 0) {
                for (int value = 0; value < pageToBeLoaded; value++) {
                    size+=18;
                }
            } else {
                size = mGalleryModelList.size();
            }

            int itr = 0;
            for (; itr < mGalleryModelList.size(); ) {
                if (itr >= size) {
                    break;
                }
                try {
                    if (itr + AD_INDEX <= mGalleryModelList.size()) {
                       
                            if (evenOdd%2 == 0) {
                                evenOdd++;
                                mGalleryModelList.add(itr + AD_INDEX, new OutputMediaModel(object, true));
                            } else {
                                evenOdd++;
                                if (AD_INDEX % 2 == 0) {

                                    if (itr + AD_INDEX + 1 < mGalleryModelList.size())
                                        mGalleryModelList.add(itr + AD_INDEX + 1, new OutputMediaModel(object, true));
                                } else {

                                    mGalleryModelList.add(itr + AD_INDEX -1, new OutputMediaModel(object, true));
                                }
                            }
                        
                    }

                } catch (Exception e) {
                }
                // Slot starts are 20 apart, the same spacing as the other overloads.
                itr = itr + 20;
            }
            notifyDataSetChanged();
            Log.e("ADS", "end");

        }
    }

    /**
     * Does nothing when the manager is null. Otherwise it fills a fixed four pages, a 72-position
     * limit, so slots start at 0, 20, 40 and 60, each ad row carrying the same plain Object.
     */
    public void addNativeAd(NativeAdsManager facebookNativeAdsManager) {
        synchronized (this) {


            if (facebookNativeAdsManager != null) {
                // With googleAd at -1, ad rows are not routed to NativeAdsManagerDorsalia. They
                // are built and bound with the normal video layout.
                googleAd = -1;

                int size=0;
                for(int n=0;n<mGalleryModelList.size();n++){
                    boolean flag = mGalleryModelList.get(n).getFlag();
                    if(flag){
                        mGalleryModelList.remove(n);
                    }

                }
                notifyDataSetChanged();
                final Object temp = new Object();
                int pages = 4;
                    for (int value = 0; value < pages; value++) {
                        size+=18;
                    }
                        int itr = 0;
                        for (; itr < mGalleryModelList.size(); ) {
                            if (itr >= size) {
                                break;
                            }
                            try {

                                if (itr + AD_INDEX <= mGalleryModelList.size()) {
                                  
                                    if (evenOdd%2 == 0) {
                                        evenOdd++;
                                        mGalleryModelList.add(itr + AD_INDEX, new OutputMediaModel(temp, true));
                                    } else {
                                        evenOdd++;
                                        if (AD_INDEX % 2 == 0) {

                                            if (itr + AD_INDEX + 1 < mGalleryModelList.size())
                                                mGalleryModelList.add(itr + AD_INDEX + 1, new OutputMediaModel(temp, true));
                                        } else {

                                            mGalleryModelList.add(itr + AD_INDEX -1, new OutputMediaModel(temp, true));
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            itr+=20;
                        }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A null or empty ad list leaves the rows as they are.
     */
    public void addNativeAd(List<UnifiedNativeAd> largeNativeAd) {
        synchronized (this) {


            if (largeNativeAd != null) {
                if (largeNativeAd.size() < 1) {
                    return;
                }
                // These are Google ads, so their rows go to the type 0 (Google) binder.
                googleAd = 0;
                int size=0;
                for(int n=0;n<mGalleryModelList.size();n++){
                    boolean flag = mGalleryModelList.get(n).getFlag();
                    if(flag){
                        mGalleryModelList.remove(n);
                    }

                }
                notifyDataSetChanged();
               
                // One page of 18 rows is allowed per ad in the list. Two ads give a 36-row limit.
                // Slots come every 20 rows, so the slot at itr holds ad itr / 20.
                int pages =  largeNativeAd.size();
                    for (int itr = 0; itr < pages; itr++) {
                        size+=18;
                    }


                        int itr = 0;
                        for (; itr < mGalleryModelList.size(); ) {
                            if (itr >= size) {
                                break;
                            }


                            try {
                                if (itr + AD_INDEX <= mGalleryModelList.size()) {
                                    
                                    if (evenOdd%2 == 0) {
                                        evenOdd++;
                                        mGalleryModelList.add(itr + AD_INDEX, new OutputMediaModel(largeNativeAd.get(itr / 20), true));
                                  
                                    } else {
                                        evenOdd++;
                                        if (AD_INDEX % 2 == 0) {

                                            if (itr + AD_INDEX + 1 < mGalleryModelList.size())
                                                mGalleryModelList.add(itr + AD_INDEX + 1, new OutputMediaModel(largeNativeAd.get(itr / 20), true));
                                        } else {

                                            mGalleryModelList.add(itr + AD_INDEX -1, new OutputMediaModel(largeNativeAd.get(itr / 20), true));
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            itr = itr + 20;
                        }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Picks 1 or 2 at random and draws again until the value does not exceed the list size, so 2
     * can only come back when the list has at least two items.
     */
    public int setIndex() {
        int index;

        do {
            Random random = new Random();
            index = 1 + random.nextInt(2);//for index 1 or 2
            
        } while (mGalleryModelList.size() < index);

        return index;
    }
    /**
     * Turns a dp count into pixels for this display, rounding to the nearest pixel: 4 dp at
     * density 2.625 gives 10.5 + 0.5 = 11.
     */
    private int convertToDp(int dp) {

        float scale = main.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
