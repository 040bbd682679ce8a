/*
 * Shows the device's video folders as a two-column grid, with ads when the app is not purchased
 * and the network is up. onCreate bumps ad counters stored in Settings, may show an interstitial
 * through MyResources and a banner, then calls initVideo. initVideo reads every video's folder id,
 * folder name and path from MediaStore, newest first, and binds the distinct BucketEntry objects
 * to a BucketGridAdapterVideo, sometimes with a native ad at position 0. The back button and the
 * back key run the same branch on isBucketload: at 1 they reload native ads and leave, otherwise
 * they rebuild the folder grid and reset the title to "Gallery".
 */
package com.dorsalia.trimvideotext.medialibraryvideo;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.trimvideotext.MyResources;
import com.dorsalia.trimvideotext.NativeAdsManagerDorsalia;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NavigationActivity extends Activity {
    Cursor videoCursor;
    Button btnBack;
    TextView currentPath;
    /**
     * Set in onCreate and cleared in onDestroy; the static helpers getDimension and convertToDp
     * read through it, so they can only be called while an instance is alive.
     */
    public static NavigationActivity navigation;
    public BucketGridAdapterVideo mBucketAdaptervideo;
    public GridViewAdapterVideo mGridAdapterVideo;
    public GridViewAdapterVideo_Ads mGridAdapterVideo_ads;
    public RecyclerView recyclerView;
    /**
     * Set back to 1 each time the folder grid is rebuilt.
     */
    public int flag_isshowallbucekets = 1;
    List<Integer> videoBucketList = new ArrayList<>();
    List<String> videouri = new ArrayList<>();
    private AdView adView;
    private Settings setting;

    public static String videoUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nevigation);
        setting = Settings.getSettings(NavigationActivity.this);
        navigation = this;
        // k starts at 0 on each creation and becomes 1 when the delayed refresh in initVideo runs.
        k = 0;
        strtTime = System.currentTimeMillis();

        recyclerView = (RecyclerView) findViewById(R.id.gridview12);
        // With a space of 5 px, each item gets 5 px at the left and right and 10 px below.
        recyclerView.addItemDecoration(new SpacesItemDecoration(5));
            // Keeps up to 18 off-screen item views bound, so scrolling back over them does not
            // rebind them.
            recyclerView.setItemViewCacheSize(18);
        currentPath = (TextView) findViewById(R.id.txt);
        btnBack = (Button) findViewById(R.id.btn);

        // The value 1 makes the back button and the back key close the activity instead of
        // reloading the grid.
        isBucketload =1;

        // Each counter goes up only while it is at or below its limit, so it stops at 100001 here
        // and at 1001 for the two below.
        if (setting.get_Navigation_activity_interstitial_counter_app() <= 100000)
            setting.set_Navigation_activity_interstitial_counter_app(setting.get_Navigation_activity_interstitial_counter_app() + 1);

        if (setting.get_Navigation_activity_init_interstitial_app() <= 1000)
            setting.set_Navigation_activity_init_interstitial_app(setting.get_Navigation_activity_init_interstitial_app() + 1);

        if (setting.get_Navigation_activity_init_banner_app() <= 1000)
            setting.set_Navigation_activity_init_banner_app(setting.get_Navigation_activity_init_banner_app() + 1);

        // All ads need both an unpurchased app and a connected network.
        if (!(setting.getPurchaseFlag()) && isOnline()) {
            MyResources.adsDisplayFlag(setting.get_Navigation_activity_interstitial(), setting.get_Navigation_activity_interstitial_counter_app(), setting.get_Navigation_activity_interstitial_counter_parse(), setting.get_Navigation_activity_init_interstitial_app(), setting.get_Navigation_activity_init_interstitial_parse(), setting.get_Navigation_activity_interstitial_app_only_once(), NavigationActivity.this, 126);
            // The banner appears only when it is enabled and the local open count has reached the
            // threshold kept in Settings.
            if (setting.get_Navigation_activity_banner() && setting.get_Navigation_activity_init_banner_app() >= setting.get_Navigation_activity_init_banner_parse()) {
                adView = (AdView) findViewById(R.id.pickadView);
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest.Builder().addTestDevice("2B9E20FF24F394AD5060700B73064EAC").addTestDevice("1A49A391395A08D79AE030A21A814B31").build());
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {

                    }
                });

            }
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branch as onBackPressed: at 1 the activity finishes, otherwise the folder
                // grid is rebuilt.
                if (isBucketload==1) {

                    if (!(setting.getPurchaseFlag()) && isOnline() && (setting.get_ActivityVideoList_activity_native_ads_1() || setting.get_navigation_activity_native_ads_1() || setting.get_ActivityImageList_activity_native_ads_1() || setting.get_ActivityAudioList_activity_native_ads_1())) {
                        NativeAdsManagerDorsalia.reloadNativeAdsInList(NavigationActivity.this);
                    }
                    NavigationActivity.this.finish();
                }
                else {
                    if (!(setting.getPurchaseFlag()) && isOnline() && (setting.get_navigation_activity_native_ads_1())) {
                        NativeAdsManagerDorsalia.reloadNativeAdsInList(NavigationActivity.this);
                    }
                    initVideo();
                    currentPath.setText("Gallery");
                    flag_isshowallbucekets = 1;

                }

            }
        });

        initVideo();
    }
    /**
     * Static, so its value carries across instances; onCreate sets it to 1 for each new screen.
     */
    public static int isBucketload=2;

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Rebuilds the folder grid from MediaStore, and every call runs a fresh query. The grid
     * adapter keeps the collected list, not the cursor, so the cursor can be closed at the end.
     */
    private void initVideo() {
        String[] proj = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};

        // A null selection returns every external video. Sorting by DATE_TAKEN descending means
        // the first row seen for a folder is its newest video.
        videoCursor = getContentResolver().
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null,
                        null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        ArrayList<BucketEntry> bucketList = new ArrayList<>();
        try {
            // A null cursor leaves the list empty and falls through to the "No Media Files" toast
            // below.
            while ((videoCursor != null) && videoCursor.moveToNext()) {
                BucketEntry object = new BucketEntry(videoCursor.getInt(0), videoCursor.getString(1), videoCursor.getString(2), false);

                // contains uses BucketEntry.equals, so that method decides which rows count as the
                // same folder. The first entry kept is the newest by DATE_TAKEN. Each check scans
                // the whole list.
                if (!bucketList.contains(object)) {
                    bucketList.add(object);
                }
            }

            flag_isshowallbucekets = 1;
            if (videoCursor != null && videoCursor.getCount() > 0) {

                    GridLayoutManager layoutManager = new GridLayoutManager(NavigationActivity.this, 2);
                    mBucketAdaptervideo = new BucketGridAdapterVideo(NavigationActivity.this, 0, bucketList, true);

                    // An entry whose getFlag is true spans both columns, and every other entry
                    // takes one. The lookup reads the adapter's live list, so entries inserted
                    // later, such as the native ad, are covered too.
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (mBucketAdaptervideo.mBucketEntryList.get(position).getFlag()) {
                                return 2;
                            }
                            return 1;
                        }
                    });

                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(mBucketAdaptervideo);

                    // The native ad needs purchase, network and two separate Settings flags. The
                    // manager may return null, and any type other than the two ad types handled
                    // here is ignored.
                    if (!(setting.getPurchaseFlag()) && isOnline() && setting.get_navigation_activity_native_ads_1() && setting.get_native_ads_on_off_flag()) {
                        Object adsObject = NativeAdsManagerDorsalia.getNativeAdsForList("SCREEN_2",NavigationActivity.this);
                        if(adsObject!=null){
                            if(adsObject instanceof NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo){
                                mBucketAdaptervideo.addNativeAd((NativeAdsManagerDorsalia.FacebookNativeAdsManagerPojo)adsObject,0);
                            }
                            else if(adsObject instanceof NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo){
                                mBucketAdaptervideo.addNativeAd((NativeAdsManagerDorsalia.GoogleUnifiedNativeAdsManagerPojo)adsObject,0);
                            }

                        }
                    }
                } else {
                Toast.makeText(NavigationActivity.this, "No Media Files available.", Toast.LENGTH_SHORT).show();
            }


            // After 1200 ms the grid is invalidated and k is set to 1. TimerTask runs on the
            // timer's own thread, so the view work is posted to the UI thread.
            if (!(setting.getPurchaseFlag()) && isOnline() && (setting.get_navigation_activity_native_ads_1())) {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (recyclerView != null) {
                                    recyclerView.invalidate();
                                    k = 1;
                                }
                            }
                        });
                        // The one task has run, so the timer's thread is ended.
                        timer.cancel();
                    }
                }, 1200);
            }


        } finally {
            // Closes the cursor even if building the adapter throws.
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
    }

    int k = 0;
    public static long strtTime;
    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        // Puts the adapter's static AD_INDEX back to -2, so the next instance starts from that
        // value.
        BucketGridAdapterVideo.AD_INDEX = -2;
        // A newer instance may already have replaced the static reference in its own onCreate, so
        // it is cleared only if it still points here.
        if (navigation == this) {
            navigation = null;
        }

        super.onDestroy();
    }


    /**
     * Returns true only when there is an active network and it is connected. getActiveNetworkInfo
     * gives null when no network is active.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Returns the shorter screen side in pixels: a 1080 by 1920 display gives 1080 in either
     * orientation.
     */
    private static int getDimension() {
        Display display = navigation.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        if (width > height)
            return height;
        else
            return width;
    }

    /**
     * Multiplies by the display density and rounds to nearest by adding 0.5 before the int cast: 5
     * at density 1.5 gives 7.5 + 0.5 = 8.
     */
    public static int convertToDp(int value) {
        float density = navigation.getResources().getDisplayMetrics().density;
        return (int) ((value * density) + 0.5f);
    }

    @Override
    public void onBackPressed() {

        // At 1 the back key reloads native ads and closes the activity. Otherwise it stays and
        // rebuilds the folder grid, as the back button does.
        if (isBucketload==1) {
            if (!(setting.getPurchaseFlag()) && isOnline() && (setting.get_ActivityVideoList_activity_native_ads_1() || setting.get_navigation_activity_native_ads_1()||setting.get_ActivityImageList_activity_native_ads_1()||setting.get_ActivityAudioList_activity_native_ads_1())) {
                NativeAdsManagerDorsalia.reloadNativeAdsInList(NavigationActivity.this);
            }
            super.onBackPressed();

        }else {
            if (!(setting.getPurchaseFlag()) && isOnline() && (setting.get_navigation_activity_native_ads_1())) {
                NativeAdsManagerDorsalia.reloadNativeAdsInList(NavigationActivity.this);
            }
            initVideo();
            currentPath.setText("Gallery");
            flag_isshowallbucekets = 1;
        }
    }

}
