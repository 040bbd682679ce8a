/*
 * Shows the progress of a media job whose state lives in static fields of MyResources,
 * AudioGeneratorMp3, MergeVideoNew and TextVideoGenerator, then lets the user open the result.
 * onCreate wires the buttons, asks for an optional native ad and starts a thread that polls that
 * state every 200 ms and posts percentages to the UI thread through a Handler. When
 * MyResources.isVideoConversionProgress turns false, the thread hides the progress panel, shows
 * the action bar and relabels the cancel button "Play", which then opens the file named by
 * MyResources.strname. Thumbnails of MyResources.strVidPath are built on AsyncTasks.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalia.trimvideotext.videotomp3.AudioGeneratorMp3;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;

public class ActivityProgressShow extends Activity {

    private ProgressBar progBar;
    private TextView text, textName, textprevPath;
    private Settings setting;
    /**
     * Created during activity construction on the main thread, so runnables posted here from the
     * polling thread touch views on the UI thread.
     */
    private Handler progressHanler = new Handler();
    private Handler mHandler = new Handler();
    private Thread progressThread;
    /**
     * Shared between the counting thread and the runnables it posts; each runnable reads the value
     * current when it runs, not when it was posted.
     */
    private int mProgressStatus = 0;
    ImageView imgIcon;
    ImageView imgSmallIcon;
    private NativeAd nativeAd;
    Button btnCancel;
    RelativeLayout progresLayout;
    LinearLayout topActionButton, listBtn, homeBtn;
    private LinearLayout nativeAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_show);

        progBar = (ProgressBar) findViewById(R.id.progressBar);
        text = (TextView) findViewById(R.id.textView1);
        setting = Settings.getSettings(ActivityProgressShow.this);
        textName = (TextView) findViewById(R.id.videoName);
        textprevPath = (TextView) findViewById(R.id.progresstitle);
        imgIcon = (ImageView) findViewById(R.id.vidIcon);

        topActionButton = (LinearLayout) findViewById(R.id.topActonButton);
        listBtn = (LinearLayout) findViewById(R.id.ListBtn);
        homeBtn = (LinearLayout) findViewById(R.id.homeBtn);
        PickVideoActivity.buttonEffect(listBtn);
        PickVideoActivity.buttonEffect(homeBtn);

        listBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityProgressShow.this, MediaList.class));
                finish();
            }
        });

        homeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgSmallIcon = (ImageView) findViewById(R.id.vidSmallIcon);
        // Screen size in pixels, passed on to size the large thumbnail.
        int pWidth = getResources().getDisplayMetrics().widthPixels;
        int pHeight = getResources().getDisplayMetrics().heightPixels;

        btnCancel = (Button) findViewById(R.id.nbtnCancel);
        progresLayout = (RelativeLayout) findViewById(R.id.progressLayout);

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's label decides its role: while it reads "Cancel" a press only raises
                // a shared flag, and once the polling thread relabels it "Play" a press opens the
                // finished file instead.
                if (btnCancel.getText().equals("Cancel")) {
                    MyResources.isCancelProgress = true;

                } else {
                    String str = MyResources.strname;
                    if (str.endsWith(".mp3")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(str);
                        // The authority is the package name plus ".provider", and the read grant
                        // lets the receiving audio player open the content URI.
                        Uri uri = FileProvider.getUriForFile(
                                ActivityProgressShow.this,
                                ActivityProgressShow.this.getApplicationContext()
                                        .getPackageName() + ".provider", file);
                        intent.setDataAndType(uri, "audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ActivityProgressShow.this.startActivity(intent);
                    } else {
                        // Files not ending in ".mp3" are treated as video and handed to ViewVideo
                        // under the "videofilename" extra.
                        Intent intent = new Intent(ActivityProgressShow.this, ViewVideo.class);
                        intent.putExtra("videofilename", str);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        showPreloadads();

        // The polling thread starts before the thumbnails are requested, so progress shows even if
        // thumbnail work is slow or fails; any thumbnail setup exception is dropped.
        updateProgressBar();
        try {
            setBitmapOnTop(MyResources.strVidPath, imgIcon, pWidth, pHeight);
            setBitmapOnTopSmall(MyResources.strVidPath, imgSmallIcon, 100);
        } catch (Exception e) {
        }

    }

    /**
     * Runs a background loop for as long as MyResources.isVideoConversionProgress stays true,
     * choosing the source of the percentage by job type, then posts one final UI switch when the
     * loop ends.
     */
    private void updateProgressBar() {
        final StringBuffer sb = new StringBuffer();
        progressThread = new Thread() {
            int inc = 0;

            public void run() {
                while (MyResources.isVideoConversionProgress) {
                    try {

                        if (MyResources.isMp3Creator) {
                            // Example: 30000 ms remaining of 120000 gives 100 - 25 = 75. A zero
                            // total throws ArithmeticException, which the outer catch swallows,
                            // skipping that tick.
                            inc = (int) (100L - AudioGeneratorMp3.remainingMillis * 100L / AudioGeneratorMp3.totalMillis);
                            // For the MP3 job the value never drops below what the bar already
                            // shows, so the displayed percentage only moves forward.
                            if (progBar.getProgress() >= inc)
                                inc = progBar.getProgress();
                        } else if (MyResources.isMergeVideo) {
                            inc = MergeVideoNew.progressPercent;
                        } else {
                            // Integer arithmetic: with 200 total frames and a processingFrame of
                            // 50 this gives 100 - 25 = 75.
                            inc = 100 - TextVideoGenerator.processingFrame * 100
                                    / TextVideoGenerator.totalFrames;
                        }
                        if (sb.length() > 0) {
                            sb.delete(0, sb.length());
                        }
                        sb.append("Processing... ").append(inc).append("%");
                        // Views may only be touched on the UI thread, so the name, path and
                        // percentage are updated in a posted runnable that captures the current
                        // inc.
                        progressHanler.post(new Runnable() {

                            @Override
                            public void run() {
                                String importVideo = MyResources.strname;
                                File f = new File(importVideo);
                                textName.setText(f.getName());
                                textprevPath.setText(importVideo);
                                try {
                                    // Values below 99 are shown as is and values above 100 are
                                    // held at 99; a value of exactly 99 or 100 leaves the bar and
                                    // label as they were.
                                    if (inc < 99) {
                                        progBar.setProgress(inc);
                                        text.setText(inc + "%");
                                    } else if (inc > 100) {
                                        progBar.setProgress(99);
                                        text.setText("99%");
                                    }
                                } catch (Exception e) {
                                }

                            }
                        });
                    } catch (Exception e) {
                    }

                    try {
                        // The 200 ms pause sets the polling rate and keeps the loop from spinning
                        // the CPU.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // do nothing
                    }

                }
                // Reached only after the job flag turns false; swaps the progress panel for the
                // action buttons with a 500 ms slide animation.
                progressHanler.post(new Runnable() {

                    @Override
                    public void run() {
                        btnCancel.setText("Play");
                        progresLayout.setVisibility(View.GONE);
                        topActionButton.setVisibility(View.VISIBLE);
                        Animation slideDown = AnimationUtils.loadAnimation(ActivityProgressShow.this, R.anim.topbottom);
                        slideDown.setDuration(500);
                        topActionButton.startAnimation(slideDown);

                    }
                });

            }
        };
        progressThread.start();
    }

    // Counts the progress bar up to 100% on a background thread.
    public void countProgressToFull() {
        // Adds one to mProgressStatus every 50 ms from its current value, so starting at 0 it
        // reaches 100 in about 5 seconds.
        new Thread(new Runnable() {
            public void run() {
                while (mProgressStatus < 100) {

                    mProgressStatus++;

                    mHandler.post(new Runnable() {
                        public void run() {
                            progBar.setProgress(mProgressStatus);
                            text.setText(mProgressStatus + "%");
                        }
                    });

                    // Sleep the thread. Just to display the progress slowly
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a missing network
        // yields false rather than an exception.
        return netInfo != null && netInfo.isConnected();
    }

    public void showPreloadads() {
        // No ad is requested for purchasers or while offline.
        if (setting.getPurchaseFlag()) {
            return;
        }
        if (!isOnline()) {
            return;
        }

        // Both settings flags must be on; the callback may deliver a Facebook or Google ad object,
        // or null when none is available.
        if (setting.get_dialog_genration_video_native_ads() && setting.get_native_ads_on_off_flag()) {
            NativeAdsManagerDorsalia.addNativeAdSingle(ActivityProgressShow.this, "YOUR_FACEBOOK_PLACEMENT_ID", "YOUR_ADMOB_AD_UNIT_ID", "SCREEN_1", new NativeAdsManagerDorsalia.Single_native_ad_callback() {
                @Override
                public void single_native_ad_callback(Object current_ad) {
                    try {

                        Log.e("kdjfgj", "dskjbc");
                        if (current_ad != null) {
                            loadProcessScreenAds(current_ad);
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Picks a layout by the ad's runtime type and binds the ad into it; objects of any other type
     * are ignored.
     */
    private void loadProcessScreenAds(Object object) {
        if (object instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) object;
            View addView = LayoutInflater.from(ActivityProgressShow.this).inflate(R.layout.facebook_exit_ads, null);
            NativeAdsManagerDorsalia.inflateAdFacebook(nativeAd, addView, ActivityProgressShow.this);
            nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
            nativeAdContainer.setVisibility(View.VISIBLE);
            // The container is cleared before adding, so it holds at most one ad view.
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(addView);
        } else if (object instanceof UnifiedNativeAd) {
            LinearLayout addView = (LinearLayout) LayoutInflater.from(ActivityProgressShow.this).inflate(R.layout.native_advance_like_facebook_for_progress, null);
            // The Google ad view sits inside the inflated wrapper under id ads; the wrapper, not
            // the inner view, goes into the container.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) addView.findViewById(R.id.ads);
            NativeAdsManagerDorsalia.inflateAdGoogle((UnifiedNativeAd) object, adView);
            nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
            nativeAdContainer.setVisibility(View.VISIBLE);
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(addView);
        }


    }

    /**
     * Rounds to the nearest pixel: 50 dp at density 3.0 gives 150.5, truncated to 150.
     */
    public int convertToDp(int dp) {
        return (int) (dp * ActivityProgressShow.this.getResources()
                .getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds a video thumbnail off the UI thread, crops it to a w by w square, then scales and
     * crops it to w by half the screen height minus 50 dp, and sets it as the view background.
     */
    public void setBitmapOnTop(final String path, final ImageView iv,
                               final int w, final int h) {
        (new AsyncTask<Void, Void, Drawable>() {

            @Override
            protected Drawable doInBackground(Void... params) {
                Drawable drawable = null;
                try {
                    Bitmap ThumbImage = ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    Bitmap ThumbImage2 = ThumbnailUtils.extractThumbnail(
                            ThumbImage, w, w);
                    // Example: w 1080, h 1920, density 3.0 gives a 1080 by 810 bitmap (960 - 150).
                    ThumbImage = ScalingUtilities.createScaledBitmap(
                            ThumbImage2, w, h / 2 - convertToDp(50),
                            ScalingUtilities.ScalingLogic.CROP);

                    drawable = new BitmapDrawable(getResources(), ThumbImage);
                } catch (Exception e) {
                }
                // Any failure, such as an unreadable video, returns null, which clears the view's
                // background.
                return drawable;
            }

            protected void onPostExecute(Drawable result) {
                super.onPostExecute(result);
                iv.setBackgroundDrawable(result);
            }
        }).execute();

    }

    /**
     * Sets a video thumbnail as the view's image, center-cropped to a fixed 100 by 100 square; a
     * failure leaves a null bitmap, clearing the image.
     */
    public void setBitmapOnTopSmall(final String path, final ImageView iv,
                                    final int w) {
        (new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap ThumbImage = null;
                try {
                    ThumbImage = ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    ThumbImage = ThumbnailUtils.extractThumbnail(ThumbImage,
                            100, 100);
                } catch (Exception e) {
                }
                return ThumbImage;
            }

            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                iv.setImageBitmap(result);
            }
        }).execute();

    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Video Editor");
        builder.setMessage("Are you sure you want to Exit?");
        // Not cancellable, so only the two buttons close the dialog.
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ok returns RESULT_OK with an empty intent to the caller before closing.
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad held in the nativeAd field and empties the ad container before the
        // activity is torn down.
        try {
            if (nativeAd != null)
                nativeAd.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nativeAdContainer != null)
            nativeAdContainer.removeAllViews();

        super.onDestroy();
    }
}
