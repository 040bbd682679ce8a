/*
 * Acts as the app's home screen. It prepares ad, rating and version state from Settings, checks
 * free storage, and routes each feature button to the next screen. Every button handler records
 * its choice in activitySelected and checks storage permission on Android M and later. It then
 * either launches NavigationActivity for a result or opens another screen directly.
 * onActivityResult reads the chosen file from the static NavigationActivity.videoUri and forwards
 * it by request code. onRequestPermissionsResult replays the recorded button once access is
 * granted. Static fields such as instance, interstitialAd and the adapters let other classes reach
 * this activity's state.
 */
package com.dorsalia.trimvideotext;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.trimvideotext.medialibraryvideo.BucketGridAdapterVideo;
import com.dorsalia.trimvideotext.medialibraryvideo.GridViewAdapterVideo;
import com.dorsalia.trimvideotext.medialibraryvideo.GridViewAdapterVideo_Ads;
import com.dorsalia.trimvideotext.medialibraryvideo.NavigationActivity;
import com.dorsalia.trimvideotext.videooutput.OutputAdapterVideo;
import com.dorsalia.trimvideotext.videooutput.mediachooser.OutputMediaModel;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickVideoActivity extends Activity {
    static ArrayList<OutputMediaModel> mGalleryModelList;

    /**
     * Request code shared by pickVideo and memoryAlert; onActivityResult maps it to the TryAddText
     * screen.
     */
    private static final int PICK_VIDEO_REQUEST = 1012;
    public static String videoUri;
    private Button pickbutton;
    private Button helpButton;
    private LinearLayout nativeAdContainer;
    public static OutputAdapterVideo mGridAdapterVideoOutput;
    /**
     * Static, so it outlives any single instance; onCreate resets it to null on each creation.
     */
    public static View adViewLayout;
    public static View adViewExitLayout;

    private AdView adView;
    private TextView appnameText;
    public GridViewAdapterVideo mGridAdapterVideo;
    public BucketGridAdapterVideo mBucketAdaptervideo;
    public GridViewAdapterVideo_Ads mGridAdapterVideo_ads;
    public GridView imagegrid;
    static TextView emptyMsgText;
    Button btnBack;
    TextView currentPath;
    /**
     * Written only by checkMemory during onCreate and read by pickVideo and joinVideo. It stays
     * false when the storage query throws, so those buttons then fall through to memoryAlert.
     */
    private boolean isMemoryAvailable;
    /**
     * Every runtime storage request uses this code. The same value 1 is also passed as the
     * activity request code when showAlertDialogStorage opens the system settings page, and
     * onActivityResult has no branch for it.
     */
    private static final int REQUEST_STORAGE = 1;
    private Settings setting;
    public static InterstitialAd interstitialAd;
    /**
     * Each button handler assigns this from the singleton before it can request permission.
     * onRequestPermissionsResult relies on that to call setNeverAskAgain without a null check.
     */
    GetterSetterForPermissions permissionflag;
    /**
     * Starts true and is cleared after the first onAdLoaded decision or by onPause. Nothing sets
     * it back, so an interstitial load after that no longer reaches MyResources.adsDisplayFlag.
     */
    public boolean adflag = true;

    /**
     * Loading dialog opened by openDialog and dismissed by the four-second timer set up in
     * onCreate.
     */
    Dialog dialogFirst;
    Timer timer;
    public Cursor videoCursor;
    private Button hideProgressBarBtn;
    public static int isBucketload = 2;
    static int count;

    private View dialogView;
    private RelativeLayout primaryLayout;
    /**
     * False while the progress view is showing and true once handleProgressDialog has hidden it.
     */
    private boolean progressHidden;

    /**
     * Guards progressBar so ActivityProgressShow is launched at most once until a button handler
     * or onCreate clears it again.
     */
    boolean startactivity = false;
    private Thread progressThread;
    public int flag_isshowallbucekets = 1;
    List<Integer> videoBucketList = new ArrayList<>();
    public static int listFirstPos;
    public List<String> videouri = new ArrayList<>();

    /**
     * Set in onCreate; convertToDp reads it to get display density without a Context argument.
     */
    public static PickVideoActivity instance;

    static Cursor videoCursorOutput;
    List<Integer> videoBucketListOutput = new ArrayList<>();

    /**
     * Codes for the last button tapped: 0 pickVideo, 1 displayList, 2 joinVideo, 3 grabFrame, 4
     * pickMp4File. onRequestPermissionsResult uses it to resume the right action, and memoryAlert
     * uses it to tell a join from a pick.
     */
    int activitySelected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_video);

        MyResources.activity = true;

        // Loaded first because nearly every later step in onCreate reads or writes ad, rating,
        // version or purchase values through it.
        setting = Settings.getSettings(this);


        adViewLayout = null;
        startactivity = false;

        // Assigned before any view work so static helpers such as convertToDp already have an
        // instance to use.
        instance = this;
        pickbutton = (Button) findViewById(R.id.buttonPickVideo);
        helpButton = (Button) findViewById(R.id.HelpButton);

        hideProgressBarBtn = (Button) findViewById(R.id.buttonhideProgress);
        appnameText = (TextView) findViewById(R.id.appName);

        Typeface face = Typeface.createFromAsset(this.getAssets(),
                "gordon_.ttf");

        appnameText.setTypeface(face);
        // These IDs are handed to the audience network ad settings so that the listed devices
        // receive test ads.
        List<String> testDevices = new ArrayList<String>();

        testDevices.add("f39b79a6-7a56-4f98-a8ad-b9a2725c7e0a");
        testDevices.add("79315e7d9b191b9efd406ae92434ae19");
        testDevices.add("309afbd6b72125f64b44b3b24214c64c");
        testDevices.add("d7d23b145e1ad8cd9acfb193215da849");
        testDevices.add("3aec110f1cfeab1b0285ff36324d3b53");
        testDevices.add("58338c6fc558b0c5c8f898f661c072a5");
        testDevices.add("c85fbae2d52f5f06efed08d19b36f795");
        testDevices.add("11a5f6e738bba103b273897f50e8d86c");
        testDevices.add("93dd1a661b36db7872d4da588b80c1d5");
        testDevices.add("af237ba7af2723d510be0b7e5ded78e5");
        testDevices.add("35af4d627beb7bf68efcdc6867a5118d");
        testDevices.add("1e0e237abf183ac6a4974a65f1a655e0");
        testDevices.add("0a2978c908713a8ca147e2d41959b2b3");
        testDevices.add("3908bbc835bd0f4b912b60017567df44");
        testDevices.add("b83901635b68501254fc26d48d89f0b0");
        testDevices.add("ae7b5c7dcc451746175823ed729fb3cf");

        testDevices.add("5bd2dc43808e9c46f718c329c563f6c5");

        AdSettings.addTestDevices(testDevices);
        // Gives the help and hide-progress buttons a pressed-state tint; see buttonEffect.
        buttonEffect(helpButton);

        buttonEffect(hideProgressBarBtn);


        //Native Ad Initialize load
        if (!setting.getPurchaseFlag() && isOnline()) {
            // Native ads are prepared only for users without a purchase, with a network
            // connection, and with at least one of the four native ad flags enabled.
            if (setting.get_ActivityVideoList_activity_native_ads_1() || setting.get_navigation_activity_native_ads_1() || setting.get_ActivityImageList_activity_native_ads_1() || setting.get_ActivityAudioList_activity_native_ads_1()) {
                NativeAdsManagerDorsalia.initialize(getApplicationContext());
                // Registers two native ad lists, tagged screen_2 and screen_3, for later screens
                // to draw from.
                NativeAdsManagerDorsalia.addNativeAdList("YOUR_FACEBOOK_PLACEMENT_ID_1", "YOUR_ADMOB_NATIVE_UNIT_ID_1", "screen_2", 4,this);
                NativeAdsManagerDorsalia.addNativeAdList("YOUR_FACEBOOK_PLACEMENT_ID_2", "YOUR_ADMOB_NATIVE_UNIT_ID_2", "screen_3", 4,this);

                // The loading dialog is skipped while a conversion runs, because the end of
                // onCreate opens the progress screen instead.
                if (!MyResources.isVideoConversionProgress) {
                    openDialog();
                    timer = new Timer();
                    // The task runs once on the timer's own thread after 4000 ms, that is four
                    // seconds. It dismisses the dialog and cancels the timer so the thread does
                    // not linger.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (dialogFirst != null) {
                                dialogFirst.dismiss();
                                timer.cancel(); //this will cancel the timer of the system
                            }
                        }
                    }, 4000);
                }
            }

        }

        // The previous version is recorded only once, while the set-unset flag is still true. For
        // example, a first launch on version A stores A as previous and A as new. After an update
        // to B, the previous value stays A and the next block stores B as new.
        if (setting.getVersionCodeSetUnset()) {
            PackageManager m = getPackageManager();
            String s = getPackageName();
            try {
                PackageInfo p = m.getPackageInfo(s, 0);
                s = p.versionName;
                setting.setPrevVersionCode(s);
                setting.setVersionCodeSetUnset(false);
            } catch (PackageManager.NameNotFoundException e) {
                /**
                 Nothing to do.
                 */
            }
        }

        // Runs on every launch, so the stored new version always matches the installed one. A
        // NameNotFoundException leaves the stored value unchanged.
        PackageManager m = getPackageManager();
        String s = getPackageName();
        try {
            PackageInfo p = m.getPackageInfo(s, 0);
            s = p.versionName;
            setting.setNewVersionCode(s);
        } catch (PackageManager.NameNotFoundException e) { /**
         Nothing to do.
         */ }

        // Each counter grows by one per launch only while it is at or under its limit. At 100000
        // it becomes 100001 and then stops; the two init counters stop at 1001 the same way.
        if (setting.get_PickVideoActivity_activity_interstitial_counter_app() <= 100000) {
            setting.set_PickVideoActivity_activity_interstitial_counter_app(setting.get_PickVideoActivity_activity_interstitial_counter_app() + 1);
        }
        if (setting.get_PickVideoActivity_activity_init_interstitial_app() <= 1000) {
            setting.set_PickVideoActivity_activity_init_interstitial_app(setting.get_PickVideoActivity_activity_init_interstitial_app() + 1);
        }
        if (setting.get_PickVideoActivity_activity_init_banner_app() <= 1000) {
            setting.set_PickVideoActivity_activity_init_banner_app(setting.get_PickVideoActivity_activity_init_banner_app() + 1);
        }
        // The interstitial is created only for users without a purchase. It is kept in a static
        // field so other screens can show the loaded ad.
        if (!setting.getPurchaseFlag()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.adMobIdInterstitial));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    // The display decision takes the configured counters and thresholds from
                    // Settings and runs only once per instance, because adflag is cleared right
                    // after.
                    if (adflag) {
                        MyResources.adsDisplayFlag(setting.get_PickVideoActivity_activity_interstitial(),
                                setting.get_PickVideoActivity_activity_interstitial_counter_app(),
                                setting.get_PickVideoActivity_activity_interstitial_counter_parse(),
                                setting.get_PickVideoActivity_activity_init_interstitial_app(),
                                setting.get_PickVideoActivity_activity_init_interstitial_parse(),
                                setting.get_PickVideoActivity_activity_interstitial_app_only_once(),
                                PickVideoActivity.this, 102);
                        adflag = false;
                    }
                }

                @Override
                public void onAdClosed() {
                    // Requests a fresh ad as soon as one is closed so the next one is ready. That
                    // reload does not show anything here once adflag is false.
                    interstitialAd.loadAd(new AdRequest.Builder().
                            addTestDevice("E4C7D9414C50E01BD7A133CD3BF5B665").
                            addTestDevice("2B9E20FF24F394AD5060700B73064EAC").
                            addTestDevice("E4C7D9414C50E01BD7A133CD3BF5B665").
                            addTestDevice("1A49A391395A08D79AE030A21A814B31").
                            build());
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().
                    addTestDevice("E4C7D9414C50E01BD7A133CD3BF5B665").
                    addTestDevice("2B9E20FF24F394AD5060700B73064EAC").
                    addTestDevice("E4C7D9414C50E01BD7A133CD3BF5B665").
                    addTestDevice("1A49A391395A08D79AE030A21A814B31").
                    build());

            // The banner appears only when it is enabled and the app's launch counter has reached
            // the threshold returned by the paired parse getter. Otherwise adView stays null,
            // which is why the lifecycle methods check it for null.
            if (setting.get_PickVideoActivity_activity_banner() && (setting.get_PickVideoActivity_activity_init_banner_app() >= setting.get_PickVideoActivity_activity_init_banner_parse())) {

                adView = (AdView) findViewById(R.id.pickadView);
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest.Builder().
                        addTestDevice("E4C7D9414C50E01BD7A133CD3BF5B665").
                        addTestDevice("2B9E20FF24F394AD5060700B73064EAC").
                        addTestDevice("E4C7D9414C50E01BD7A133CD3BF5B665").
                        addTestDevice("1A49A391395A08D79AE030A21A814B31").
                        build());

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {}
                });
            }

        }


        // Counts this launch toward the rating prompt and may show rateAlert.
        setRatePlan();

        // Shown only while both flags are set; tapping OK in updateAlert clears the update flag so
        // it does not appear again.
        if (setting.getonlyOneFlag() && setting.getUpdateAppFlag()) {
            updateAlert();

        }

        // The purchase flag selects the stricter free-space threshold; see checkMemory.
        checkMemory(setting.getPurchaseFlag());

        MyTracker application = (MyTracker) getApplication();
        application.getTracker(MyTracker.TrackerName.APP_TRACKER);

        // If a conversion is still running, the progress screen reopens as soon as the home screen
        // is created.
        if (MyResources.isVideoConversionProgress) {
            progressBar();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).
                reportActivityStart(this);
    }


    /**
     * Opens MediaList, either directly or after storage permission is granted. Each branch of the
     * purchase and ad checks builds the same MediaList intent.
     */
    public void displayList(View view) {
        activitySelected = 1;


        Intent intent = null;
        if (!setting.getPurchaseFlag()) {

            if (setting.get_navigation_activity_native_ads_1() || setting.get_ActivityImageList_activity_native_ads_1() || setting.get_ActivityAudioList_activity_native_ads_1() || setting.get_ActivityVideoList_activity_native_ads_1()) {
                intent = new Intent(this, MediaList.class);
            } else {
                intent = new Intent(this, MediaList.class);
            }
        } else {
            intent = new Intent(this, MediaList.class);
        }

        permissionflag = GetterSetterForPermissions.getInstance();
        // Runtime permission checks apply only from Android M. Earlier versions get storage access
        // at install time, so the intent starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // Only WRITE_EXTERNAL_STORAGE is requested. On a grant, onRequestPermissionsResult
                // calls this method again through activitySelected.
                if (!permissionflag.isNeverAskAgain()) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        startActivity(intent);
                    else
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                } else {
                    // Once never-ask-again is recorded, the dialog sends the user to the app's
                    // settings page instead of asking again.
                    showAlertDialogStorage(this, "Allow Permission", "Storage Permission is Required for this app", false);
                }
            }else{
                startActivity(intent);
            }
        }else{
            startActivity(intent);
        }
    }


    /**
     * Starts a video pick for the text editor. On a first use it shows the help screen instead and
     * sets onlyOneFlag, so onResume taps the pick button again when the user comes back. Otherwise
     * it needs free storage and no running conversion before launching NavigationActivity with
     * PICK_VIDEO_REQUEST.
     */
    public void pickVideo(View view) {//perform click action
        activitySelected = 0;
        permissionflag = GetterSetterForPermissions.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (!permissionflag.isNeverAskAgain()){
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            // Clearing this lets progressBar open the progress screen again on a
                            // later resume.
                            startactivity = false;
                            if (setting.getFirstUseFlag()) {
                                setting.setonlyOneFlag(true);
                                startActivity(new Intent(this, HelpForApp.class));
                            } else if (isMemoryAvailable) {
                                // A new pick is refused while a conversion runs, because the
                                // shared static editing state is still in use.
                                if (!MyResources.isVideoConversionProgress) {


                                    if (!setting.getPurchaseFlag() && (setting.get_ActivityAudioList_activity_native_ads_1() || setting.get_navigation_activity_native_ads_1() || setting.get_ActivityImageList_activity_native_ads_1() || setting.get_ActivityVideoList_activity_native_ads_1())) {
                                        Intent intent1 = new Intent(this, NavigationActivity.class);
                                        startActivityForResult(intent1, PICK_VIDEO_REQUEST);

                                    } else {
                                        Intent intent1 = new Intent(this, NavigationActivity.class);
                                        startActivityForResult(intent1, PICK_VIDEO_REQUEST);

                                    }
                                } else {
                                    Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // The low-memory dialog still lets the user continue to the picker
                                // through its Continue Anyway button.
                                memoryAlert();
                            }

                        } else
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);

                    }else {
                    showAlertDialogStorage(this, "Allow Permission", "Storage Permission is Required for this app", false);
                }

            }else {
                // Same sequence as above, for when both storage permissions are already granted.
                startactivity = false;
                if (setting.getFirstUseFlag()) {
                    setting.setonlyOneFlag(true);
                    startActivity(new Intent(this, HelpForApp.class));
                } else if (isMemoryAvailable) {
                    if (!MyResources.isVideoConversionProgress) {


                        if (!setting.getPurchaseFlag() && (setting.get_ActivityAudioList_activity_native_ads_1() || setting.get_navigation_activity_native_ads_1() || setting.get_ActivityImageList_activity_native_ads_1() || setting.get_ActivityVideoList_activity_native_ads_1())) {
                            Intent intent1 = new Intent(this, NavigationActivity.class);
                            startActivityForResult(intent1, PICK_VIDEO_REQUEST);

                        } else {
                            Intent intent1 = new Intent(this, NavigationActivity.class);
                            startActivityForResult(intent1, PICK_VIDEO_REQUEST);

                        }
                    } else {
                        Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
                    }

                } else {
                    memoryAlert();
                }
            }
        }else {
            // Before Android M no runtime check is needed, so the same first-use, memory and
            // conversion sequence runs directly.
            startactivity = false;
            if (setting.getFirstUseFlag()) {
                setting.setonlyOneFlag(true);
                startActivity(new Intent(this, HelpForApp.class));
            } else if (isMemoryAvailable) {
                if (!MyResources.isVideoConversionProgress) {


                    if (!setting.getPurchaseFlag() && (setting.get_ActivityAudioList_activity_native_ads_1() || setting.get_navigation_activity_native_ads_1() || setting.get_ActivityImageList_activity_native_ads_1() || setting.get_ActivityVideoList_activity_native_ads_1())) {
                        Intent intent1 = new Intent(this, NavigationActivity.class);
                        startActivityForResult(intent1, PICK_VIDEO_REQUEST);

                    } else {
                        Intent intent1 = new Intent(this, NavigationActivity.class);
                        startActivityForResult(intent1, PICK_VIDEO_REQUEST);

                    }
                } else {
                    Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
                }

            } else {
                memoryAlert();
            }
        }
    }

    /**
     * The picked file comes from the static NavigationActivity.videoUri, not from the data intent.
     * It is routed by request code: PICK_VIDEO_REQUEST goes to TryAddText, 121 to ActivityMp3 and
     * 121212 to ActivityGrabFrame. Each target reads a differently cased extra key, so the keys
     * must match the receivers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO_REQUEST && resultCode == RESULT_OK) {
            String vfName = NavigationActivity.videoUri;
            // A null path means nothing was chosen. Returning early is harmless because each
            // request code matches at most one branch.
            if (vfName == null) {
                return;
            } else {
                Intent intent = new Intent(PickVideoActivity.this, TryAddText.class);
                intent.putExtra("videoUri", vfName);
                startActivity(intent);
            }
        }

        if (requestCode == 121 && resultCode == RESULT_OK) {
            String vfName = NavigationActivity.videoUri;
            if (vfName == null) {
                return;
            } else {
                Intent intent1 = new Intent(PickVideoActivity.this, ActivityMp3.class);
                intent1.putExtra("VideoUri", vfName);
                startActivity(intent1);
            }
        }

        if (requestCode == 121212 && resultCode == RESULT_OK) {
            String vfName = NavigationActivity.videoUri;
            if (vfName == null) {
                return;
            } else {
                Intent intent1 = new Intent(PickVideoActivity.this, ActivityGrabFrame.class);
                intent1.putExtra("videofilename", vfName);
                startActivity(intent1);
            }
        }
        // Both ActivityProgressShow and ActivityExitApp are started with 3231, so RESULT_OK from
        // either one closes the home screen.
        if (requestCode == 3231 && resultCode == RESULT_OK) {

            finish();
        }
    }

    /**
     * Looks up the file path in the content URI's DATA column. Any exception gives null, including
     * a null cursor or an empty result where getString throws.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        } finally {
            // The cursor is closed on every path, including when the value has already been
            // returned.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onDestroy() {


        // The banner is released before super.onDestroy; it exists only when the banner branch in
        // onCreate ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();

        // The static editing data is cleared only when no conversion is running, because a
        // background conversion may still be reading these lists and bitmaps.
        if (!MyResources.isVideoConversionProgress) {
            if (TryAddText.cutList != null && !TryAddText.cutList.isEmpty()) {
                TryAddText.cutList.clear();
                TryAddText.cutList = null;
            }

            if (TextWriteActivity.userBitmap != null && !TextWriteActivity.userBitmap.isEmpty()) {
                // Recycling frees each bitmap's pixel memory, and a recycled bitmap can no longer
                // be drawn. That is why this happens only when nothing is still processing.
                for (Bitmap bit : TextWriteActivity.userBitmap) {
                    if (bit != null) {
                        bit.recycle();
                    }
                }
                TextWriteActivity.userBitmap.clear();
            }

            if (EditCutsNew.textList != null && !EditCutsNew.textList.isEmpty()) {
                EditCutsNew.textList.clear();
                EditCutsNew.textList = null;
            }
            // Only a hint to the runtime to reclaim the memory just released.
            System.gc();
        }
    }

    public void upgrade(View view) {
        Intent intent = new Intent(this, InAppActivity.class);
        startActivity(intent);
    }

    public void shareAppLink(View view) {
        // A plain-text ACTION_SEND shown through a chooser, so the user picks the target app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = "Start Editing your Videos : Add Text, Trim, Merge, Get Mp3, Get Image Snapshot and more! Get it today." + "\n\nhttps://play.google.com/store/apps/details?id=com.dorsalia.trimvideotext";
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share Video Editor with your friends."));
    }

    /**
     * Sends the picked video to ActivityGrabFrame through request code 121212. Unlike pickVideo
     * and joinVideo it has no free-storage check and no first-use help step.
     */
    public void grabFrame(View view) {//perform click action

        activitySelected = 3;

        permissionflag = GetterSetterForPermissions.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (!permissionflag.isNeverAskAgain()) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                if (!MyResources.isVideoConversionProgress) {
                                    Intent intent1 = new Intent(this, NavigationActivity.class);
                                    startActivityForResult(intent1, 121212);
                                } else {
                                    Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
                                }
                        } else
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);

                } else {
                    showAlertDialogStorage(this, "Allow Permission", "Storage Permission is Required for this app", false);
                }
            }else {

            if (!MyResources.isVideoConversionProgress) {
                Intent intent1 = new Intent(this, NavigationActivity.class);
                startActivityForResult(intent1, 121212);
            } else {
                Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
            }
        }
        }else {
                if (!MyResources.isVideoConversionProgress) {
                    Intent intent1 = new Intent(this, NavigationActivity.class);
                    startActivityForResult(intent1, 121212);
                } else {
                    Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
                }
            }
        }


    @Override
    protected void onResume() {
        super.onResume();
        // A purchase made while away hides the banner. Otherwise the banner resumes to match the
        // pause in onPause.
        if (setting.getPurchaseFlag() && adView != null) {
            adView.setVisibility(View.GONE);
        } else if (adView != null) {
            adView.resume();
        }

        // pickVideo sets this flag on a first use before opening help. It is cleared before the
        // simulated tap so that one return triggers only one click.
        if (setting.getonlyOneFlag()) {
            setting.setonlyOneFlag(false);
            pickbutton.performClick();
        }

        // If the hide button is invisible, the progress view is not in its hidden state, so the
        // progress screen is reopened. Otherwise the hide button stays visible for the user to
        // bring it back.
        if (MyResources.isVideoConversionProgress) {
            if (hideProgressBarBtn.getVisibility() == View.INVISIBLE) {
                progressBar();
            } else {
                hideProgressBarBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // Stops an interstitial that finishes loading after the user leaves from being passed to
        // the display decision.
        adflag = false;
        super.onPause();
    }

    public void moreApps(View view) {
        try {
            // Tries the store app's market scheme first and falls back to the web page when no
            // store app can handle it.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:DorsaLia+Technologies")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:"
                            + "DorsaLia+Technologies")));
        }
    }

    /**
     * Tapping Rate Now or Never sets a flag that stops future prompts. Later changes nothing, so
     * setRatePlan goes on counting from zero. The dialog cannot be dismissed without choosing a
     * button.
     */
    public void rateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rating!");
         builder.setIcon(R.drawable.ic_launcher);
        builder.setCancelable(false);
        builder.setMessage("If you enjoy using Video Editor, would  you mind taking a moment to rate it?\n\nThanks for your support.!!!");
        builder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setting.setRatingFlag(true);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.dorsalia.trimvideotext")));
                } catch (android.content.ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.dorsalia.trimvideotext")));
                }
            }
        });
        builder.setNeutralButton("Never", new DialogInterface.OnClickListener() {    //No Flag
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setting.setNeverFlag(true);
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {  // Later Flag
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }

    /**
     * Counts launches until the user has rated or chosen Never. The prompt needs more than 10
     * launches for purchasers or more than 20 for others, plus more than 5 videos. For example, a
     * non-purchaser at 20 moves to 21, and with 6 videos rateAlert shows and the count resets to
     * 0. With 5 videos or fewer the count keeps rising, and the prompt appears on the first launch
     * after a sixth video.
     */
    private void setRatePlan() {
        if (setting.getPurchaseFlag()) {
            if (!setting.getNeverFlag() && !setting.getRatingFlag()) {
                int count = setting.getAppUse();
                setting.setAppUse(++count);
            }

            if (setting.getAppUse() > 10 && !setting.getRatingFlag() && !setting.getNeverFlag()) {
                if (setting.getVideoCount() > 5) {
                    rateAlert();
                    setting.setAppUse(0);
                }
            }
        } else {
            if (!setting.getNeverFlag() && !setting.getRatingFlag()) {
                int count = setting.getAppUse();
                setting.setAppUse(++count);
            }

            if (setting.getAppUse() > 20 && !setting.getRatingFlag() && !setting.getNeverFlag()) {
                if (setting.getVideoCount() > 5) {
                    rateAlert();
                    setting.setAppUse(0);
                }
            }
        }
    }

    /**
     * Free space is the available block count times the block size. Both are cast to long before
     * multiplying so large volumes do not overflow int. For example, 100000 blocks of 4096 bytes
     * give 409600000 bytes, or 390 MB after integer division by 1048576. That passes the 30 MB
     * limit for free users but also the 225 MB limit for purchasers.
     */
    private void checkMemory(boolean ManageInternal) {
        isMemoryAvailable = false;
        StatFs stat = null;
        try {
            stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
            long megAvailable = bytesAvailable / (1024 * 1024);
            if (ManageInternal) {
                if (megAvailable > 225) {
                    isMemoryAvailable = true;
                } else {
                    isMemoryAvailable = false;
                    memoryAlert();
                }
            } else {
                if (megAvailable > 30) {
                    isMemoryAvailable = true;
                } else {
                    isMemoryAvailable = false;
                    memoryAlert();
                }
            }

        } catch (Exception e) {
            // An error leaves the flag false without showing the alert, so the warning appears
            // later when a button is tapped.
            isMemoryAvailable = false;
        }
    }

    /**
     * "Continue Anyway" opens the join screen when Join raised the alert, and otherwise the video
     * picker with PICK_VIDEO_REQUEST. "Cancel" closes this activity.
     */
    public void memoryAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning!");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setCancelable(false);
        builder.setMessage("Low Memory.\n\nPlease create more space in your device.");

        builder.setPositiveButton("Continue Anyway", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The conversion state is checked again at the moment of the tap, since it may
                // have changed while the dialog was open.
                if (!MyResources.isVideoConversionProgress) {
                    if (activitySelected == 2) {
                        startActivity(new Intent(PickVideoActivity.this, JoinSelectionNew.class));
                    } else {
                        Intent intent1 = new Intent(PickVideoActivity.this, NavigationActivity.class);
                        startActivityForResult(intent1, PICK_VIDEO_REQUEST);
                    }
                } else {
                    Toast.makeText(PickVideoActivity.this, "Video is in process,Please check your notification.", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the home screen itself, not only the dialog.
                finish();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Applies a translucent dark filter to the view's background on press and removes it on
     * release. Returning false leaves the touch unconsumed, so the button's normal click handling
     * still runs.
     */
    public static void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(Color.parseColor("#880f0f10"), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Opens JoinSelectionNew directly rather than for a result. It needs storage permission, free
     * space and no running conversion. Setting activitySelected to 2 makes memoryAlert's Continue
     * Anyway open the join screen.
     */
    public void joinVideo(View view) {//perform click action

        activitySelected = 2;
        permissionflag = GetterSetterForPermissions.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (!permissionflag.isNeverAskAgain()){
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            startactivity = false;
                            if (isMemoryAvailable) {
                                if (!MyResources.isVideoConversionProgress) {
                                    startActivity(new Intent(this, JoinSelectionNew.class));
                                } else {
                                    Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                memoryAlert();
                            }

                        } else
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                }else {
                    showAlertDialogStorage(this, "Allow Permission", "Storage Permission is Required for this app", false);
                }

            }else {
                startactivity = false;
                if (isMemoryAvailable) {
                    if (!MyResources.isVideoConversionProgress) {
                        startActivity(new Intent(this, JoinSelectionNew.class));
                    } else {
                        Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    memoryAlert();
                }
            }
        }else{
            startactivity = false;
            if (isMemoryAvailable) {
                if (!MyResources.isVideoConversionProgress) {
                    startActivity(new Intent(this, JoinSelectionNew.class));
                } else {
                    Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
                }
            } else {
                memoryAlert();
            }
        }
    }

    public void openHelp(View view) {
        startActivity(new Intent(this, HelpForApp.class));

    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).
                reportActivityStop(this);
    }

    /**
     * Picks a video for MP3 extraction using request code 121; onActivityResult forwards the path
     * to ActivityMp3. There is no free-storage check here.
     */
    public void pickMp4File(View view) {//perform click action

        activitySelected = 4;
        permissionflag = GetterSetterForPermissions.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (!permissionflag.isNeverAskAgain()){
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            startactivity = false;
                            if (!MyResources.isVideoConversionProgress) {
                                Intent intent1 = new Intent(this, NavigationActivity.class);
                                startActivityForResult(intent1, 121);
                            } else {
                                Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                        }
                }else {
                    showAlertDialogStorage(this, "Allow Permission", "Storage Permission is Required for this app", false);
                }

            }else {
                startactivity = false;
                if (!MyResources.isVideoConversionProgress) {
                    Intent intent1 = new Intent(this, NavigationActivity.class);
                    startActivityForResult(intent1, 121);
                } else {
                    Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
                }
            }
        }else{
            startactivity = false;
            if (!MyResources.isVideoConversionProgress) {
                Intent intent1 = new Intent(this, NavigationActivity.class);
                startActivityForResult(intent1, 121);
            } else {
                Toast.makeText(this, "Video is getting processed, Please check your notification.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The startactivity guard keeps repeated resumes from stacking several progress screens. A
     * RESULT_OK from that screen finishes this activity through the 3231 branch.
     */
    public void progressBar() {
        if (!startactivity) {
            Intent intent = new Intent(this, ActivityProgressShow.class);
            startActivityForResult(intent, 3231);
            startactivity = true;
        }
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 at density 2.75
     * gives 27.5 + 0.5 = 28. This needs instance, which is set in onCreate, so it fails if
     * called before any instance exists.
     */
    public static int convertToDp(int number) {
        return (int) (number * instance.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The first tap hides the progress view and shows the hide button. The next tap stops the
     * progress thread and reopens the progress screen. progressHidden tracks which of these
     * two states the screen is in.
     */
    public void handleProgressDialog(View view) {
        view.setVisibility(View.INVISIBLE);
        if (progressHidden) {
            progressHidden = false;
            try {
                if (progressThread != null) {
                    progressThread.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar();
        } else {
            progressHidden = true;

            hideProgressBarBtn.setVisibility(View.VISIBLE);
            try {
                if (dialogView != null) {

                    Animation myanimation = AnimationUtils.makeOutAnimation(PickVideoActivity.this, true);
                    myanimation.setDuration(300);
                    dialogView.startAnimation(myanimation);
                    primaryLayout.removeView(dialogView);
                    dialogView = null;
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Not cancelable, so the user must tap OK, which clears the update flag and keeps the alert
     * from returning.
     */
    public void updateAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New Feature!");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setCancelable(false);
        builder.setMessage("You will be glad to know that we have introduced Video to Mp3 feature. Enjoy!");

        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                setting.setUpdateAppFlag(false);
            }
        });

        builder.create().show();
    }

    /**
     * Shows the show_progress layout as a dialog with no title that cannot be dismissed by the
     * user; only the timer started in onCreate closes it.
     */
    public void openDialog() {
        dialogFirst = new Dialog(PickVideoActivity.this);
        dialogFirst.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFirst.setContentView(R.layout.show_progress);
        dialogFirst.setCancelable(false);
        dialogFirst.show();

    }

    /**
     * Runs a single ping as a child process and blocks until it exits. Exit code 0 returns true;
     * any other code or an exception returns false.
     */
    public Boolean isAvailable() {
        boolean active = false;
        try {
            Process ipProcess = Runtime.getRuntime().exec("ping -c 1    www.google.com");
            int exitValue = ipProcess.waitFor();
            if (exitValue == 0) {
                active = true;
            } else {
                active = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return active;
    }


    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Replaces the default back action. It opens the exit screen with request code 3231, and a
     * RESULT_OK from that screen finishes this activity.
     */
    @Override
    public void onBackPressed() {

        Intent intentinter = new Intent(this, ActivityExitApp.class);
        startActivityForResult(intentinter, 3231);
    }
    /**
     * The dialog cannot be dismissed without a button, and Cancel only closes it. After the
     * settings page is opened, nothing here rechecks the permission; the user has to tap the
     * feature button again.
     */
    public void showAlertDialogStorage(final Activity context, String title, CharSequence message, final boolean askAgain) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null)
            builder.setTitle(title);

        builder.setMessage(message);
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                // True repeats the runtime request, and false opens this app's details page in
                // system settings.
                if(askAgain){
                    ActivityCompat.requestPermissions(PickVideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                }else{
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                    context.startActivityForResult(intent, 1);
                }
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The first requests and the retry in showAlertDialogStorage all use REQUEST_STORAGE, so
     * every storage prompt ends up here. A cancelled request delivers
     * empty arrays, and the length check sends that case to the denial branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // A grant clears any earlier never-ask-again mark. The button the user
                        // first tapped then runs again, this time past the permission check.
                        permissionflag.setNeverAskAgain(false);
                        if(activitySelected == 0){
                            pickVideo(null);
                        }else if (activitySelected == 1){
                            displayList(null);
                        }else if (activitySelected == 2){
                            joinVideo(null);
                        }else if (activitySelected == 3){
                            grabFrame(null);
                        }else if (activitySelected == 4){
                            pickMp4File(null);
                        }
                } else {
                    // After a denial, a false rationale result means the user chose not to be
                    // asked again. The flag is recorded so later taps go straight to the settings
                    // dialog; otherwise the dialog offers a repeat request.
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(PickVideoActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        permissionflag.setNeverAskAgain(true);
                        showAlertDialogStorage(this, "Allow Permission", "Storage Permission is Required for this app", false);
                    }else {
                        showAlertDialogStorage(this, "Allow Permission", "Storage Permission is Required for this app", true);
                    }
                }
                return;
            }
        }
    }
}
