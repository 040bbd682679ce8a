/*
 * Lists the app's own output videos in a two-column grid and lets the user rename or delete them.
 * It asks MediaStore for videos whose path contains "VideoText" and whose size is above zero,
 * newest first by date taken, and copies each path into a model list that backs the adapter.
 * Nearly all state is static: the running activity, the RecyclerView, the model list, the adapter
 * and the settings. This lets the static initVideo be rerun from the static handler whenever a
 * worker thread or a media-scan callback posts a message. onCreate must run before any of the
 * static methods, because they read OutputVideonavigation, recyclerViewVideo, setting and
 * emptyMsgText. Rename and delete change the file and its MediaStore row, then rescan, and the
 * scan callback reloads the list.
 */
package com.dorsalia.trimvideotext.videooutput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.trimvideotext.MyResources;
import com.dorsalia.trimvideotext.NativeAdsManagerDorsalia;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;
import com.dorsalia.trimvideotext.medialibraryvideo.SpacesItemDecoration;
import com.dorsalia.trimvideotext.videooutput.mediachooser.OutputMediaModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityOutputVideo extends Activity
{
    public static int listFirstPos;
    /**
     * Cursor from the latest query; initVideo closes it in its finally block, so the adapter works
     * only from the copied path strings.
     */
    static Cursor videoCursorOutput;
    static Settings setting;
    /**
     * The live instance, set in onCreate; the static methods use it as Context, for findViewById,
     * and for UI-thread posting.
     */
    public static ActivityOutputVideo OutputVideonavigation;
    public static OutputAdapterVideo mGridAdapterVideoOutput;
    // empty msg
    static TextView emptyMsgText;
    // for recyclerview video
    public static RecyclerView recyclerViewVideo;
    /**
     * Row count of the last query; it decides whether the empty message shows and is also saved
     * through setting.setVideoCount.
     */
    static int count;
    public static int isBucketload = 2;
    /**
     * One model per query row, in query order; the positions given to createAlertForRename and
     * alertForDelete index into it, and the span lookup reads its flags.
     */
    static ArrayList<OutputMediaModel> mGalleryModelList;
    public int flag_isshowallbuceketsOutput = 1;
    List<Integer> videoBucketListOutput = new ArrayList<>();
    /**
     * A Handler built without a Looper takes the Looper of the thread that initializes the class.
     * Any message, whatever its what, reruns initVideo, so this is how the polling thread and the
     * scan callbacks refresh the list.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            initVideo();
        }
    };
    Button btnBack;
    TextView currentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.videolist_new);
        // get settings
        setting = Settings.getSettings(this);
        // Must be assigned before initVideo runs, since initVideo and setAdapter use it as their
        // Context.
        OutputVideonavigation = ActivityOutputVideo.this;
        recyclerViewVideo = (RecyclerView) findViewById(R.id.PhoneVideoList);
        recyclerViewVideo.addItemDecoration(new SpacesItemDecoration(5));
        // Keeps up to 18 off-screen item views bound, so they are not rebound when scrolled back
        // into view.
        recyclerViewVideo.setItemViewCacheSize(18);
        currentPath = (TextView) findViewById(R.id.txt);
        isBucketload = 2;
        /*
         * Interstitial Ads Check
         */
        // counter for number of activity openings
        if (setting.get_ListActivity_activity_interstitial_counter_app() <= 100000)
        {
            setting.set_ListActivity_activity_interstitial_counter_app(setting
                    .get_ListActivity_activity_interstitial_counter_app() + 1);
        }
        // counter for number of initial activity openings
        if (setting.get_ListActivity_activity_init_interstitial_app() <= 1000)
        {
            setting.set_ListActivity_activity_init_interstitial_app(setting
                    .get_ListActivity_activity_init_interstitial_app() + 1);
        }
        // counter for number of initial activity openings
        if (setting.get_ListActivity_activity_init_banner_app() <= 1000)
        {
            setting.set_ListActivity_activity_init_banner_app(setting
                    .get_ListActivity_activity_init_banner_app() + 1);
        }
        // Populating interstitial ads
        if (!setting.getPurchaseFlag())
        {
            // Skipped once the purchase flag is set; it runs after the counters above, so the call
            // sees this opening already counted.
            MyResources
                    .adsDisplayFlag(
                            setting.get_ListActivity_activity_interstitial(),
                            setting.get_ListActivity_activity_interstitial_counter_app(),
                            setting.get_ListActivity_activity_interstitial_counter_parse(),
                            setting.get_ListActivity_activity_init_interstitial_app(),
                            setting.get_ListActivity_activity_init_interstitial_parse(),
                            setting.get_ListActivity_activity_interstitial_app_only_once(),
                            ActivityOutputVideo.this, 106);
        }
        // empty message while no video found
        emptyMsgText = (TextView) findViewById(R.id.textVideoList);
        // Runs the MediaStore query synchronously on the UI thread, because initVideo calls
        // loadInBackground directly.
        initVideo();
        if (count < 1)
            emptyMsgText.setVisibility(View.VISIBLE);
        else
            emptyMsgText.setVisibility(View.GONE);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // While a conversion is running, a worker thread polls the flag every 2 s and posts to the
        // handler once it clears, so the new video shows up. For example, if the conversion ends 5
        // s in, the list reloads at about 6 s. Each onStart during a conversion starts its own
        // poller.
        if (MyResources.isVideoConversionProgress)
        {
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    while (MyResources.isVideoConversionProgress)
                    {
                        try
                        {
                            // An interrupted sleep is ignored, and the loop simply checks the flag
                            // again.
                            Thread.sleep(2000);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    // initialize video
    private static void initVideo()
    {
        // Column order matters: the loop below reads the bucket id at 0, the bucket name at 1 and
        // the path at 2.
        String[] proj = {
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA
        };
        // Drops the previous query's cursor, adapter and list before building new ones.
        count = 0;
        videoCursorOutput = null;
        mGridAdapterVideoOutput = null;
        mGalleryModelList = null;
        recyclerViewVideo.setVisibility(View.VISIBLE);
        // The LIKE pattern matches any path that contains VideoText anywhere. "> 0" leaves out
        // empty files, and ordering by DATE_TAKEN DESC puts the newest video at position 0.
        videoCursorOutput = new CursorLoader(OutputVideonavigation,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Media.DATA
                + " like ? AND "
                + MediaStore.Video.Media.SIZE + " > ?",
                new String[] {
                        "%VideoText%", "0"
                }, MediaStore.Video.Media.DATE_TAKEN + " DESC")
                .loadInBackground();
        count = videoCursorOutput.getCount();
        setting.setVideoCount(count);
        ArrayList<OutPutBucketEntry> cameraBucketsVideo = new ArrayList<>();
        try
        {
            // OutPutBucketEntry equality is by bucket id only, so contains keeps just the first
            // row of each bucket. For rows in buckets 7, 7, 3 the list becomes [7, 3], and because
            // rows run newest first, entry 0 is the bucket of the newest video.
            while (videoCursorOutput != null && videoCursorOutput.moveToNext())
            {
                OutPutBucketEntry entryVideo = new OutPutBucketEntry(
                        videoCursorOutput.getInt(0),
                        videoCursorOutput.getString(1),
                        videoCursorOutput.getString(2));
                if (!cameraBucketsVideo.contains(entryVideo))
                {
                    cameraBucketsVideo.add(entryVideo);
                }
            }
            recyclerViewVideo = (RecyclerView) OutputVideonavigation
                    .findViewById(R.id.PhoneVideoList);
            // With at least one row, the bucket list has an entry 0. setAdapter uses
            // moveToPosition, so reading the cursor again after the loop left it at the end still
            // works.
            if (videoCursorOutput != null && videoCursorOutput.getCount() > 0)
            {
                count = videoCursorOutput.getCount();
                if (count < 1)
                    emptyMsgText.setVisibility(View.VISIBLE);
                else
                    emptyMsgText.setVisibility(View.GONE);
                setAdapter(videoCursorOutput, cameraBucketsVideo.get(0).bucketName,
                        cameraBucketsVideo.get(0).bucketId);
            }
            else
            {
                // No matching videos: the grid is hidden, the empty message is shown and a toast
                // is raised.
                if (count < 1 || videoCursorOutput == null)
                    emptyMsgText.setVisibility(View.VISIBLE);
                else
                    emptyMsgText.setVisibility(View.GONE);
                recyclerViewVideo.setVisibility(View.GONE);
                Toast.makeText(OutputVideonavigation, "No Media Files available.",
                        Toast.LENGTH_SHORT).show();
            }
            // Native ads
            if (!setting.getPurchaseFlag())
            {
                if (isOnline())
                {
                    if (setting.get_ActivityVideoList_activity_native_ads_1())
                    {
                        if (count > 0)
                        {
                            // A one-shot Timer fires after 1 s on its own thread and redraws the
                            // grid through runOnUiThread. It is scheduled only when not purchased,
                            // online, the list ad flag is on and there are videos.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run()
                                {
                                    OutputVideonavigation.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            if (recyclerViewVideo != null)
                                            {
                                                recyclerViewVideo.invalidate();
                                            }
                                        }
                                    });
                                }
                            }, 1000);
                        }
                    }
                }

            }
        }
        finally
        {
            // Close the cursor
            if (videoCursorOutput != null)
            {
                // Runs even if setAdapter throws; closing is safe because the adapter holds path
                // strings, not the cursor.
                videoCursorOutput.close();
            }
        }
    }

    /**
     * True only when there is an active network and it reports itself connected;
     * getActiveNetworkInfo returns null when there is none.
     */
    private static boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) OutputVideonavigation
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * bucketName and bucketId are used only to build the adapter.
     */
    private static void setAdapter(Cursor cursor, String bucketName, int bucketId)
    {
        boolean flag = false;
        if (cursor.getCount() > 0)
        {
            // Every model is created with flag false, in cursor order, so list position i is query
            // row i.
            mGalleryModelList = new ArrayList<OutputMediaModel>();
            for (int i = 0; i < cursor.getCount(); i++)
            {
                cursor.moveToPosition(i);
                // Looked up by name; with the projection in initVideo this is column 2.
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                mGalleryModelList.add(new OutputMediaModel(cursor.getString(dataColumnIndex)
                        .toString(), flag));
            }
            count = mGalleryModelList.size();
            mGridAdapterVideoOutput = new OutputAdapterVideo(OutputVideonavigation, 0,
                    mGalleryModelList, flag, bucketName, bucketId);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(
                    OutputVideonavigation, 2);
            // Uses a two-column grid: an item whose flag is true spans both columns, and one whose
            // flag is false takes one. For example, four false items lay out as two rows of two.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position)
                {
                    return mGalleryModelList.get(position).getFlag() ? 2 : 1;
                }
            });
            recyclerViewVideo.setLayoutManager(gridLayoutManager);
            recyclerViewVideo.setAdapter(mGridAdapterVideoOutput);
            // Native ads
            if (!setting.getPurchaseFlag())
            {
                if (isOnline())
                {
                    // native ad
                    if (setting.get_ActivityVideoList_activity_native_ads_1())
                    {
                        if (setting.get_native_ads_on_off_flag())
                        {
                            // Only a Facebook or Google unified pojo is handed to addNativeAd at
                            // position 0; null or any other type adds nothing.
                            Object nativeAdsForList = NativeAdsManagerDorsalia
                                    .getNativeAdsForList("SCREEN_3",
                                            OutputVideonavigation);
                            if (nativeAdsForList != null)
                            {
                                if (nativeAdsForList instanceof NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo)
                                {
                                    mGridAdapterVideoOutput
                                            .addNativeAd((NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo) nativeAdsForList, 0);
                                }
                                else
                                {
                                    if (nativeAdsForList instanceof NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo)
                                    {
                                        mGridAdapterVideoOutput
                                                .addNativeAd((NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo) nativeAdsForList, 0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * pos indexes mGalleryModelList. On OK, the video is copied to a new name under the external
     * storage's VideoText folder, the old file and its MediaStore row are removed, and both paths
     * are rescanned so the handler reloads the list.
     */
    public void createAlertForRename(final int pos)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOutputVideo.this);
        final EditText input = new EditText(ActivityOutputVideo.this);
        input.setHint("hint");
        builder.setTitle("Rename");
        builder.setMessage("Enter a new video name");
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // A blank name closes the dialog and leaves the file untouched.
                if (input.getText().toString().equals("") || input.getText() == null)
                {
                    return;
                }
                // The typed text goes into the path as is, with ".mp4" appended.
                String s = Environment.getExternalStorageDirectory().getPath()
                        + "/VideoText/" + input.getText() + ".mp4";
                int m = 1;
                // pick a name that is not already used by another output video
                for (int i = 0; i < mGalleryModelList.size(); i++)
                {
                    try
                    {
                        if (mGalleryModelList.get(i).url.equals(s))
                        {
                            s = Environment.getExternalStorageDirectory().getPath() + "/VideoText/"
                                    + input.getText() + "(" + m + ")" + ".mp4";
                            // Setting i to -1 restarts the scan, so each new candidate is checked
                            // against every entry. For example, typing "clip" when clip.mp4 and
                            // clip(1).mp4 are listed gives clip(1).mp4 and then clip(2).mp4. Only
                            // listed paths count, so giving the current name back also adds "(1)".
                            i = -1;
                            m += 1;
                        }
                    } catch (Exception e)
                    {
                    }
                }
                // Read after the name check; pos still refers to the list as it was when the
                // dialog opened.
                String videoURl = mGalleryModelList.get(pos).url;
                final File file = new File(videoURl);
                final File nfile = new File(s);
                // The original is kept when the copy fails, e.g. a name with a "/" or full storage.
                if (!copyFile(file, nfile))
                {
                    Toast.makeText(ActivityOutputVideo.this, "Error!!!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Reached only after a full copy, so the video is never left without a file.
                deleteFileFromSDCard(videoURl);
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Both paths are scanned: the new one so MediaStore adds it and the old
                        // one so its stale entry goes. The listener fires once per path, so the
                        // list can reload twice.
                        MediaScannerConnection
                                .scanFile(
                                        getApplicationContext(),
                                        new String[] {
                                                nfile.getAbsolutePath(), file.getAbsolutePath()
                                        }, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri)
                                            {
                                                handler.sendEmptyMessage(0);
                                            }
                                        });
                    }
                }).start();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                //Do Nothing
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * pos indexes mGalleryModelList. On OK, the MediaStore row and the file are removed on the UI
     * thread, then the deleted path is scanned and its completion posts to the handler to reload
     * the list.
     */
    public void alertForDelete(final int pos)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOutputVideo.this);
        builder.setTitle("Delete");
        builder.setMessage("Do you really want to delete this video");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                String videoUrl = mGalleryModelList.get(pos).url;
                deleteFileFromSDCard(videoUrl);
                final String fileToDelete = videoUrl;
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // The outer thread only starts this inner one, which asks for the scan.
                        new Thread(new Runnable() {
                            @Override
                            public void run()
                            {
                                MediaScannerConnection.scanFile(getApplicationContext(),
                                        new String[] {
                                                fileToDelete
                                        }, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri)
                                            {
                                                handler.sendEmptyMessage(0);
                                            }
                                        });
                            }
                        }).start();
                    }
                }).start();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // Do Nothing
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Copies file1 byte for byte into file2, creating or overwriting it. Returns false when the
     * source is missing or the copy fails or stops short.
     */
    private boolean copyFile(File file1, File file2)
    {
        FileChannel inC = null;
        FileChannel outC = null;
        try
        {
            if (!file1.exists())
            {
                return false;
            }

            // The input is opened before the output, so a missing or unreadable source fails
            // before file2 is created or truncated.
            inC = new FileInputStream(file1).getChannel();
            outC = new FileOutputStream(file2).getChannel();

            if (outC != null && inC != null)
            {
                // transferFrom returns the number of bytes it moved; anything less than the full
                // size counts as failure. For example, 8 MB moved of a 10 MB source returns false.
                return outC.transferFrom(inC, 0, inC.size()) == inC.size();
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            // outC is opened only after inC succeeds, so a non-null outC means inC is non-null,
            // and checking inC first still reaches both.
            if (inC != null)
            {
                try
                {
                    inC.close();
                    if (outC != null)
                    {
                        outC.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    // Delete video from sdcard
    private static void deleteFileFromSDCard(String filePath)
    {
        // The MediaStore row is removed by an exact path match first, then the file itself if it
        // still exists.
        OutputVideonavigation.getContentResolver().delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?",
                new String[] {
                        filePath
                });
        File file = new File(filePath);
        if (file.exists())
        {
            file.delete();
        }
    }

    // Get the smaller side of the screen
    private static int getDimension()
    {
        Display display = OutputVideonavigation.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int Height = size.y;
        // Gives the shorter screen side whatever the orientation, e.g. 1080 for a 1080×1920
        // screen.
        if (width <= Height)
        {
            return width;
        }
        return Height;
    }

    // Convert dp to pixels
    private static int convertToDp(int sizeInDp)
    {
        float scale = OutputVideonavigation.getResources().getDisplayMetrics().density;
        // Turns dp into pixels, rounded to the nearest one: 5 dp at density 2.75 is 13.75 + 0.5 =
        // 14.25, which gives 14.
        return (int) (sizeInDp * scale + 0.5f);
    }

    // ON back pressed
    @Override
    public void onBackPressed()
    {
        if (!setting.getPurchaseFlag())
        {
            if (isOnline())
            {
                // The ad list is reloaded if either the list flag or the navigation flag is on,
                // before super ends the activity.
                if (setting.get_ActivityVideoList_activity_native_ads_1()
                        || setting.get_navigation_activity_native_ads_1())
                {
                    NativeAdsManagerDorsalia.reloadNativeAdsInList(this);
                }
            }
        }
        super.onBackPressed();
    }

    // on resume
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    // ON destroy
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
